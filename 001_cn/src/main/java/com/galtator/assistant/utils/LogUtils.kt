/*
 * Logs the assistant's debug messages under one tag and builds the intent for the Android 12
 * restriction page from any context.
 */
package com.galtator.assistant.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.telvavia.app.activities.mine.Android12RestrictActivity

fun printLog(message: String) {
    Log.d("VMOSAssistant", message)
}

/** The page that tells the other ways to lift the Android 12 process limit. */
fun Context.getMoreActivationWayPageIntent(): Intent = Intent(this, Android12RestrictActivity::class.java)
