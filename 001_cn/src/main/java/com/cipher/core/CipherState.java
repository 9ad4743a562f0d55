/*
 * Holds only static fields: one lock object to synchronize on, plus the index, characters and row
 * and column counters. Nothing here guards them.
 */
package com.cipher.core;

/** Shared state of a string decoder: its monitor and its position. */
public final class CipherState {
    public static final Object lock = new Object();
    public static int index;
    public static char first;
    public static char second;
    public static int firstRow;
    public static int firstColumn;
    public static int secondRow;
    public static int secondColumn;
}
