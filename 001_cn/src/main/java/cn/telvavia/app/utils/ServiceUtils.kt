/*
 * Makes a low-importance channel and an ongoing notification with the given title, text and icon.
 * It then puts the service in the foreground under one fixed id.
 */
package cn.telvavia.app.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import androidx.core.app.NotificationCompat

/** Keeps a service in the foreground with its notification on its own channel. */
object ServiceUtils {
    private const val NOTIFICATION_ID = 0x7f01

    @JvmStatic
    fun startForeground(service: Service, channelId: String, title: String, icon: Int, content: String) {
        val manager = service.getSystemService(NotificationManager::class.java)
        // Creating a channel with an id that already exists reuses it, so every start can call
        // this.
        manager.createNotificationChannel(NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW))
        val notification = NotificationCompat.Builder(service, channelId)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(content)
            .setOngoing(true)
            .build()
        // Because the id is fixed, calling this again replaces the notification instead of adding
        // a second one.
        service.startForeground(NOTIFICATION_ID, notification)
    }
}
