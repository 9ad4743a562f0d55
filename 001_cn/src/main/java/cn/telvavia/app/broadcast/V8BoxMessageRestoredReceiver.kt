/*
 * Listens for a broadcast whose action is the app package name plus a fixed suffix, and copies its
 * "token" extra into the Preference-delegated token property; broadcasts with any other action
 * change nothing.
 */
package cn.telvavia.app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import cn.telvavia.app.utils.AppUtils
import cn.telvavia.app.utils.Constants
import cn.telvavia.app.utils.Preference

/**
 * 接收消息 token 广播并保存 token
 */
class V8BoxMessageRestoredReceiver: BroadcastReceiver() {

    private val INSTALL_SHORTCUT =".custom.message.action"

    private var token by Preference(Constants.TOKEN, "")
    override fun onReceive(context: Context, intent: Intent) {
        // 广播 action 为 "应用包名 + .custom.message.action"
        val action = "${AppUtils.getAppPackageName(context)}$INSTALL_SHORTCUT"
        Log.e("TAG", " V8BoxMessageRestoredReceiver --> onReceive: "+intent.dataString )
        if (intent.action == action) {
            // A missing extra is stored as the text "null", because toString on a null String?
            // returns that.
            token = intent.getStringExtra("token").toString()
        }
    }

}
