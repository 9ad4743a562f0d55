/*
 * Sets the status bar white with dark icons. Assigning the flag replaces any other system UI flags
 * on the decor view.
 */
package cn.telvavia.app.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

/** The app's status bar: white, with dark icons. */
object StatusBarUtil {
    @JvmStatic
    fun statusBarSettingProxy(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
