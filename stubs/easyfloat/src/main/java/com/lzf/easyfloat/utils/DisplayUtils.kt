/*
 * Returns only the height that Display.getSize reports for the default display, with no separate
 * subtraction for a navigation bar.
 */
package com.lzf.easyfloat.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/** Stand-in: screen measures for floats. */
object DisplayUtils {
    /** The screen height less the navigation bar. */
    @JvmStatic
    fun rejectedNavHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getSize(size)
        return size.y
    }
}
