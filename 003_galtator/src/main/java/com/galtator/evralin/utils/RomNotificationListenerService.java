/*
 * Manages whether this listener service is in the secure setting that lists enabled notification
 * listeners. That setting is a colon-separated list of flattened component names. The code reads
 * the list, then adds or removes an entry and writes the whole list back. Toggling the component
 * forces the system to bind the listener again once access is in place.
 */
package com.galtator.evralin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

/**
 * The guest's notification listener. The guest service turns it on or off by the property
 * persist.noti.enable: access is granted through the secure setting that lists enabled
 * listeners, which a system app may write.
 */
public class RomNotificationListenerService extends NotificationListenerService {
    private static final String ENABLED_LISTENERS = "enabled_notification_listeners";

    private static ComponentName component(Context context) {
        return new ComponentName(context, RomNotificationListenerService.class);
    }

    public static boolean isNotificationListenersEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_LISTENERS);
        // A substring test on the flattened list; a null setting counts as not enabled.
        return flat != null && flat.contains(component(context).flattenToString());
    }

    /**
     * Grants access to any component given by package and class, not only this service.
     */
    public static void grantNotificationListenerAccess(Context context, String pkg, String cls) {
        String listener = new ComponentName(pkg, cls).flattenToString();
        String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_LISTENERS);
        // Returns early when the entry is already there, so repeated calls do not add duplicates.
        if (flat != null && flat.contains(listener)) {
            return;
        }
        // Appends with a colon, so "a/.A" becomes "a/.A:pkg/cls"; a null or empty setting becomes
        // just "pkg/cls".
        String value = TextUtils.isEmpty(flat) ? listener : flat + ":" + listener;
        Settings.Secure.putString(context.getContentResolver(), ENABLED_LISTENERS, value);
    }

    /** Disabling and enabling the component makes the system bind the listener again. */
    public static void toggleNotificationListenerService(Context context) {
        PackageManager pm = context.getPackageManager();
        // The order matters: the component is disabled first and then enabled. DONT_KILL_APP keeps
        // this process alive through both changes.
        pm.setComponentEnabledSetting(component(context),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component(context),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disabledNotificationListenerService(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_LISTENERS);
        // When nothing is listed there is nothing to remove, and the setting is left as it is.
        if (TextUtils.isEmpty(flat)) {
            return;
        }
        String listener = component(context).flattenToString();
        StringBuilder kept = new StringBuilder();
        // Keeps every other entry in its order, so "a/.A:me/.R:b/.B" becomes "a/.A:b/.B"; if this
        // was the only entry, an empty string is written.
        for (String entry : flat.split(":")) {
            if (!entry.equals(listener)) {
                if (kept.length() > 0) kept.append(':');
                kept.append(entry);
            }
        }
        Settings.Secure.putString(context.getContentResolver(), ENABLED_LISTENERS, kept.toString());
    }
}
