package com.galtator.adbshellhelperlib;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/** Stand-in: the helper library's small utilities. */
public class utils {
    /** The phone's developer options, where wireless debugging is turned on. */
    public static void gotoDeveloperOption(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void printlnLog(String message) {
        Log.d("AdbShellHelper", message);
    }
}
