/*
 * scale divides by 1024 until the value is below 1024 or the unit is TB. All three size helpers
 * use it, so the number and the unit always agree.
 */
package cn.telvavia.app.utils

import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode

/** Sizes for display, and dp to pixels. */
object CommonUtils {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    private fun scale(bytes: Double): Pair<Double, String> {
        var value = bytes
        var unit = 0
        // For 5000 bytes, one division gives 4.8828125 KB, which getFormatSize shows as 4.88KB.
        // Beyond TB the loop stops, so 2048 TB stays 2048TB.
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return value to UNITS[unit]
    }

    /** "1.5MB" for 1572864 bytes. */
    @JvmStatic
    fun getFormatSize(bytes: Number): String {
        val (value, unit) = scale(bytes.toDouble())
        return calcNumberFloat(value.toFloat()) + unit
    }

    /** The number part of getFormatSize. */
    @JvmStatic
    fun getFormatSizeNumber(bytes: Long): Float = scale(bytes.toDouble()).first.toFloat()

    /** The unit part of getFormatSize. */
    @JvmStatic
    fun getFormatSizeNumberUnit(bytes: Long): String = scale(bytes.toDouble()).second

    /** Two decimals at most: 1.505 gives "1.51", 2.0 gives "2". */
    @JvmStatic
    fun calcNumberFloat(value: Float): String =
        BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px. Without a context, density 1 is used.
        return (dp * density + 0.5f).toInt()
    }
}
