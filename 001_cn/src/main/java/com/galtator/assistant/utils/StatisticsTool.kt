/*
 * Sends analytics events through MobclickAgent with the application context, so
 * MainApplication.app must be set before any call or the !! throws. Plain events carry only an id,
 * while the activation events attach a string map.
 */
package com.galtator.assistant.utils

import android.os.Build
import android.util.Log

import cn.telvavia.app.MainApplication

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

object StatisticsTool {

    fun onEvent(eventId: String) {
        MobclickAgent.onEvent(
            MainApplication.app!!.applicationContext, eventId
        )
    }

    /** The activation took: the event the other activation pages send, with the line that showed it. */
    fun onActivationSuccessEvent(result: String?) {
        val map = HashMap<String, String>()
        map["result"] = result ?: "empty"
        MobclickAgent.onEvent(
            MainApplication.app!!.applicationContext, "activation_success", map
        )
    }

    /**
     * Records the error code and the info ("empty" when null), the ROM name and version
     * ("exception" if RomUtils throws), the Android release and the Wi-Fi state. The developer and
     * wireless-debugging flags are added only on Android 11 and up, and the map is logged before
     * it is sent.
     */
    fun onActivationFailEvent(errorCode: Int, errorInfo: String?) {
        val map = HashMap<String, String>()
        map["error_code"] = errorCode.toString()
        map["error_info"] = errorInfo ?: "empty"
        var romInfo = "exception"
        try {
            romInfo = RomUtils.getRomInfo().name + "_" + RomUtils.getRomInfo().version
        } catch (e: Exception) {
        }
        map["rom_info"] = romInfo
        map["android_version"] = android.os.Build.VERSION.RELEASE
        map["wifi_connected"] = NetworkUtils.isWifiConnected().toString()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            map["developer_open"] = checkDeveloperSettingIsOpen().toString()
            map["wireless_debugging_open"] = checkWDIsOpen().toString()
        }
        Log.e("激活失败", "onActivationFailEvent: $map")
        MobclickAgent.onEvent(
            MainApplication.app!!.applicationContext, "activation_fail", map
        )
    }
}
