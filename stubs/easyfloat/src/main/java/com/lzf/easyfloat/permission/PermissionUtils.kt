/*
 * Checks with Settings.canDrawOverlays. A request opens the settings page only when the permission
 * is off, yet answers at once with the state before the user acts, unlike EasyFloat, which answers
 * when the user comes back from that page.
 */
package com.lzf.easyfloat.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

/** Stand-in: the overlay ("draw over other apps") permission. */
object PermissionUtils {
    @JvmStatic
    fun checkPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Opens the system page for it; the answer is the permission as it stands now. */
    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult) {
        if (!checkPermission(activity)) {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
        }
        onPermissionResult.permissionResult(checkPermission(activity))
    }
}
