/*
 * Reacts to the system broadcast sent when system dialogs close, branching on its "reason" extra.
 * The home-key, recent-apps and gesture branches all run the same two steps. When the untagged
 * EasyFloat window is showing, it puts VmFloatingWindowManager into home state and calls
 * showVmWindow with null and 2. It then dismisses the window tagged "VM_SHOW" if that one is
 * visible. A null reason is ignored, and other reasons are only logged.
 */
package cn.telvavia.app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import cn.telvavia.app.manager.VmFloatingWindowManager
import com.lzf.easyfloat.EasyFloat

class VmHomeReceiver : BroadcastReceiver() {

    val SYSTEM_DIALOG_REASON_KEY = "reason"

    val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"

    val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"

    val SYSTEM_DIALOG_REASON_GESTURE = "fs_gesture"

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here, and a null context throws at the showVmWindow calls.
        if (intent!!.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            if (reason != null) {
                Log.e("TAG", "onReceive: $reason")
                if (reason == SYSTEM_DIALOG_REASON_HOME_KEY) {
                    Log.e("TAG", "onReceive: ------------>短按home键")
                    // The untagged isShow() and the "VM_SHOW" check look at different windows: the
                    // first is shown again through the manager, the second is only closed.
                    if (EasyFloat.isShow()) {
                        VmFloatingWindowManager.setIsHome(true)
                        VmFloatingWindowManager.showVmWindow(context!!, null, 2)
                    }
                    if (EasyFloat.isShow("VM_SHOW")) {
                        EasyFloat.dismiss("VM_SHOW")
                    }
                } else if (reason == SYSTEM_DIALOG_REASON_RECENT_APPS) {
                    Log.e("TAG", "onReceive: ------------>长按home键")
                    if (EasyFloat.isShow()) {
                        VmFloatingWindowManager.setIsHome(true)
                        VmFloatingWindowManager.showVmWindow(context!!,null,2)
                    }
                    if(EasyFloat.isShow("VM_SHOW")){
                        EasyFloat.dismiss("VM_SHOW")
                    }
                } else if (reason == SYSTEM_DIALOG_REASON_GESTURE) {
                    Log.e("TAG", "onReceive: ------------>SYSTEM_DIALOG_REASON_GESTURE")
                    if (EasyFloat.isShow()) {
                        VmFloatingWindowManager.setIsHome(true)
                        VmFloatingWindowManager.showVmWindow(context!!,null,2)
                    }
                    if(EasyFloat.isShow("VM_SHOW")){
                        EasyFloat.dismiss("VM_SHOW")
                    }
                }
            }
        }
    }
}
