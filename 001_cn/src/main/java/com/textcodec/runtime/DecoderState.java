/*
 * Holds a static monitor and index shared by a string decoder across calls.
 */
package com.textcodec.runtime;

/** Shared state of a string decoder: its monitor and its position. */
public final class DecoderState {
    public static final Object lock = new Object();
    public static int index;
}
