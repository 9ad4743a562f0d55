/*
 * Holds a static monitor and position shared by a string decoder across calls.
 */
package com.strings.runtime;

/** Shared state of a string decoder: its monitor and its position. */
public final class DecryptState {
    public static final Object lock = new Object();
    public static int position;
}
