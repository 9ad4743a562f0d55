/*
 * Each start command calls ServiceUtils.startForeground, with the app_keep_alive string as both
 * title and text, and a no-op onBind keeps it a started-only service.
 */
package cn.telvavia.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import cn.telvavia.app.R
import cn.telvavia.app.utils.ServiceUtils

/** The keep-alive the settings switch on: a foreground service that holds the app's process. */
class JobWakeUpService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title = getString(R.string.app_keep_alive)
        ServiceUtils.startForeground(this, "keep_alive", title, R.mipmap.logo_start, title)
        // START_STICKY asks the system to recreate the service after killing it. onStartCommand
        // then runs again, possibly with a null intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
