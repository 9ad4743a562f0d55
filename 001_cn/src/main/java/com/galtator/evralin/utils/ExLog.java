package com.galtator.evralin.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. i and w always use the EXVMOS tag, while e and d take a tag.
 */
public class ExLog
{
    private static final String TAG = "EXVMOS";

    public static void e(String paramString1, String paramString2)
    {
        Log.e(paramString1, paramString2);
    }

    public static void d(String paramString1, String paramString2)
    {
        Log.d(paramString1, paramString2);
    }

    public static void i(String paramString)
    {
        Log.i("EXVMOS", paramString);
    }

    public static void w(String paramString)
    {
        Log.w("EXVMOS", paramString);
    }
}
