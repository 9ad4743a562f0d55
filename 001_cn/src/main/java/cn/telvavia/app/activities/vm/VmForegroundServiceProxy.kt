/*
 * Lets the VM library's foreground service show a running notification on each start command and
 * remove it on destroy; the binding callbacks do nothing.
 */
package cn.telvavia.app.activities.vm

import android.app.Service
import android.content.Intent
import cn.telvavia.app.R
import cn.telvavia.app.utils.ServiceUtils
import com.galtator.sdk.interfaces.ForegroundServiceProxy

/** Keeps a running VM's container in the foreground, with a notification that it runs. */
class VmForegroundServiceProxy : ForegroundServiceProxy {
    override fun onBind(service: Service, intent: Intent) {
    }

    override fun onUnbind(service: Service, intent: Intent) {
    }

    override fun onRebind(service: Service, intent: Intent) {
    }

    override fun onStartCommand(service: Service, intent: Intent, flags: Int, startId: Int) {
        val title = service.getString(R.string.x8_vm)
        // The notification text is the VM title followed by the running string, and it uses the
        // floating-window icon.
        ServiceUtils.startForeground(service, "vm_container", title, R.mipmap.window_floating_icon,
            title + service.getString(R.string.current_running))
    }

    override fun onDestroy(service: Service) {
        // REMOVE takes the notification down along with the foreground state.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
}
