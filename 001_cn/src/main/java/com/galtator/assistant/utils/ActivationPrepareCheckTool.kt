package com.galtator.assistant.utils

import android.content.pm.ApplicationInfo
import android.provider.Settings
import cn.telvavia.app.MainApplication
import com.blankj.utilcode.util.RomUtils

/**
 * Absent settings default to 0 and read as off; throws if getApp() is null.
 */
fun checkWDIsOpen(): Boolean =
    Settings.Global.getInt(MainApplication.app!!.contentResolver, "adb_wifi_enabled", 0) == 1

fun checkDeveloperSettingIsOpen(): Boolean =
    Settings.Global.getInt(MainApplication.app!!.contentResolver, "development_settings_enabled", 0) == 1

fun checkUsbDebuggingIsOpen(): Boolean =
    Settings.Global.getInt(MainApplication.app!!.contentResolver, "adb_enabled", 0) == 1

fun shouldShowUsbInstallWarnTip(): Boolean = RomUtils.isXiaomi()

/**
 * True only when the FLAG_DEBUGGABLE bit is set.
 */
fun isAppDebuggable(): Boolean =
    MainApplication.app!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
