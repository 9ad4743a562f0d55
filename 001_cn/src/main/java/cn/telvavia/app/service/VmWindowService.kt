/*
 * Keeps a foreground service running for a VM and, when asked, shows that VM's floating window.
 * Each start first re-enters the foreground with a notification built from string resources. It
 * then reads "show_window" and, only when that is true, shows the window for the "vmId" extra.
 * onDestroy dismisses the window through the same manager, so stopping the service also removes
 * the window.
 */
package cn.telvavia.app.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import cn.telvavia.app.R
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.utils.ServiceUtils

import com.galtator.logger.VMOSLogger

class VmWindowService : Service() {
    val TAG: String = "VmWindowService"
    private var vmId:Int? = 0;
    override fun onCreate() {
        super.onCreate()
        VMOSLogger.d("$javaClass onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent leaves vmId null, and a missing extra gives 0.
        vmId = intent?.getIntExtra("vmId", 0)

        Log.e(TAG, "onStartCommand: vm$vmId", )

        val foregroundTitle = getString(R.string.x8_vm)
        ServiceUtils.startForeground(
            this,
            "vm_window",
            foregroundTitle,
            R.mipmap.window_floating_icon, foregroundTitle + resources.getString(R.string.current_running)
        )

        // 按需显示悬浮窗
        val showWindow = intent?.getBooleanExtra("show_window", false)
        VMOSLogger.d("$javaClass onStartCommand showWindow = $showWindow")
        if (showWindow == true) {
            // The !! cannot throw here: showWindow is true only when the intent is non-null, and
            // then vmId came from getIntExtra.
            VmFloatingWindowManager.showVmWindow(this,vmId!!)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        Log.e(TAG, "onDestroy:--> vm$vmId", )
        // No id is passed, so whatever window the manager currently holds is dismissed.
        VmFloatingWindowManager.dismissVmWindow()
        super.onDestroy()

    }
}
