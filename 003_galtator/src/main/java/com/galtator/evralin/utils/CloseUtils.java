/*
 * Lets cleanup code close a resource with one call, without its own null check or try block.
 */
package com.galtator.evralin.utils;

import java.io.Closeable;

/**
 * Closes quietly: null is skipped and a failure to close is ignored.
 */
public class CloseUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
