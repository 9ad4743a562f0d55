/*
 * Shows toasts of short or long length, or a short one raised from the bottom. Empty text counts
 * as null.
 */
package cn.telvavia.app.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/** The app's toasts; a null context or text shows nothing. */
object ToastUtil {
    @JvmStatic
    fun showShort(context: Context?, text: CharSequence?) {
        if (context != null && !text.isNullOrEmpty()) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLong(context: Context?, text: CharSequence?) {
        if (context != null && !text.isNullOrEmpty()) Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    /** A short toast at the bottom of the screen. */
    @JvmStatic
    fun showBottomStaticShortToast(context: Context?, text: CharSequence?) {
        if (context == null || text.isNullOrEmpty()) return
        // Gravity is set before show. The y offset of 100 is in pixels, so its height on screen
        // changes with density.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).apply { setGravity(Gravity.BOTTOM, 0, 100) }.show()
    }
}
