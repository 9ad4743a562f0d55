/*
 * Builds and posts a single status-bar notification inside the constructor, from a JSON
 * description and a numeric rom index. The JSON is parsed into a RomNotification whose content,
 * label, title and key fill the text and the tap action. Tapping starts ExEngineService with the
 * rom and key as extras.
 */
package com.galtator.evralin.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.RomNotification;
import com.galtator.evralin.engine.ExEngineService;

public class EngineNotificationBuilder {
    /**
     * A fixed ID means each new notification replaces the one already shown instead of adding
     * another.
     */
    private static final int Engine_NOTIFICATION_ID = 2455;
    private NotificationManager mNotificationManager;

    public EngineNotificationBuilder(Context context, int rom, String romName, String regExp) {
        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", rom + " EngineNotificationBuilder regExp " + regExp);
        mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        System.currentTimeMillis();
        NotificationCompat.Builder mBuilder;

        // On Android 8.0 and later a notification needs a channel, so one is created with the
        // package name as its ID and high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 必须设置
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(context.getPackageName()),
                    "channel_name", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(context, String.valueOf(context.getPackageName()));
        } else
            mBuilder = new NotificationCompat.Builder(context);

        Intent msgIntent = new Intent(context, ExEngineService.class);
        msgIntent.setAction("com.galtator.evralin.engine.ACTION_ENGINE_NOTIFICATION");
        msgIntent.putExtra("rom", rom);

        // The regExp argument is parsed as JSON. The key it yields serves both as an intent extra
        // and as the last path segment below.
        RomNotification romNotification = RomNotification.fromJson(regExp);
        String key = romNotification.getKey();
        msgIntent.putExtra("key", key);
        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", rom + " EngineNotificationBuilder " + romNotification.getContent() + ">>>>>" + romNotification.getTitle() + ">>>>>>" + key);
        mBuilder.setContentText(romNotification.getContent());
        mBuilder.setContentTitle((romNotification.getLable() + " " + romNotification.getTitle()));

        // The rom index is written as at least two lowercase hex digits, so rom 10 gives "ot0a"
        // and rom 255 gives "otff".
        StringBuilder sb = new StringBuilder(context.getApplicationInfo().dataDir);
        sb.append("/osimg/r/ot");
        sb.append(String.format("%02x", rom));
        sb.append("/sdcard/note/");
        sb.append(key);
        String iconPath = sb.toString();
        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", rom + " EngineNotificationBuilder iconPath " + iconPath);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent, and
        // the latest rom and key extras replace earlier ones.
        mBuilder.setContentIntent(PendingIntent.getService(context, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setWhen(System.currentTimeMillis()).setSmallIcon(context.getApplicationInfo().icon);
        Notification notification = mBuilder.build();
        // FLAG_AUTO_CANCEL makes the system dismiss the notification once it is tapped.
        notification.flags |= notification.FLAG_AUTO_CANCEL;
        // 通过通知管理器来发起通知。如果id不同，则每click，在statusBar上都会多一个icon
        mNotificationManager.notify(Engine_NOTIFICATION_ID, notification);
    }
}
