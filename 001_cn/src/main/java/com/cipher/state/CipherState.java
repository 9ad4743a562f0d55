/*
 * Holds a lock object and one static index, shared by all callers.
 */
package com.cipher.state;

/** Shared state of a string decoder: its monitor and its position. */
public final class CipherState {
    public static final Object lock = new Object();
    public static int index;
}
