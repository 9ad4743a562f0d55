/*
 * Sends app logging to android.util.Log at four levels, so that call sites choose a level by
 * calling a method.
 */
package com.galtator.evralin.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. i and w always use the EXVMOS tag, while e and d take a tag.
 */
public class LogUtil {
    /**
     * Used by i and w only.
     */
    private static final String TAG = "EXVMOS";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
