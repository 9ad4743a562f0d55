/*
 * Wraps NotificationManager and PackageManager for the calling app. It looks up a package uid,
 * reports whether notifications are enabled, logs the active notifications and cancels them. Each
 * call fetches the NotificationManager again through getNotificationManager, and no state is
 * stored.
 */
package cn.telvavia.app.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationManagerUtils {
    public static void setNotificationsEnabledForPackage (Context context, String pkgName, boolean enable) {
    }

    /**
     * Returns the package's uid, or -1 when the package is not installed.
     */
    public static int getUidForPackage (String packageName, Context context) {
        PackageManager mPackageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, 0);
            return appInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }

    /**
     * 应用是否开启推送
     */
    public static boolean areNotificationsEnabled (Context context) {
        // Below API 24 this returns false without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getNotificationManager(context).areNotificationsEnabled();
        }
        return false;
    }

    /**
     * 应用是否开启推送（与 areNotificationsEnabled 相同）
     */
    public static boolean areNotificationsEnabledForPackage (Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getNotificationManager(context).areNotificationsEnabled();
        }
        return false;
    }

    /**
     * 通知管理器
     */
    private static NotificationManager getNotificationManager (Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 获取状态栏的全部通知
     */
    public static void getStatusBarNotifications (Context context) {
        // Starts as an empty array so that below API 23 the loop runs zero times.
        StatusBarNotification[] statusBarNotifications = new StatusBarNotification[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActiveNotifications lists only the notifications posted by this app, not all
            // notifications in the status bar.
            statusBarNotifications = getNotificationManager(context).getActiveNotifications();
        }
        for (StatusBarNotification item : statusBarNotifications) {
            // Logging happens only on API 26 and above, and the method returns nothing, so its
            // only effect is log output.
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O){
                Log.e("zh", "getPackageImportance: " + item.getNotification().toString());
                Log.e("zh", "item = " + item.toString());
                Log.e("zh", "getKey = " + item.getKey());
                Log.e("zh", "getTag = " + item.getTag());
            }
        }
    }
    /**
     * 取消全部通知
     */
    public static void cancelAllNotifications (Context context) {
        // Cancels only the notifications this app has posted.
        getNotificationManager(context).cancelAll();
    }
}
