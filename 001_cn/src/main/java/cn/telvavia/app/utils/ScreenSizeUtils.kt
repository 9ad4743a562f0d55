/*
 * Reads the screen size and converts dp to pixels from the context's display metrics, giving 0 or
 * density 1 without a context.
 */
package cn.telvavia.app.utils

import android.content.Context

object ScreenSizeUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    @JvmStatic
    fun dp2px(context: Context?, dp: Double): Int {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
        return (dp * density + 0.5).toInt()
    }
}
