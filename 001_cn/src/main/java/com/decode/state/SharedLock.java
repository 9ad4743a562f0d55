/*
 * Holds a lock object and one static index, shared by all callers.
 */
package com.decode.state;

/** Shared state of a string decoder: its monitor and its position. */
public final class SharedLock {
    public static final Object lock = new Object();
    public static int index;
}
