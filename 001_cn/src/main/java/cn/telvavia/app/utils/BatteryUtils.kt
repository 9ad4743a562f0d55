/*
 * Passes the call to SensorUtil.getBatteryLevel and returns its answer unchanged.
 */
package cn.telvavia.app.utils

import android.content.Context
import com.galtator.core.utils.SensorUtil

object BatteryUtils {
    /** The phone's battery level in percent. */
    @JvmStatic
    fun getBatteryLevel(context: Context): Int = SensorUtil.getBatteryLevel(context)
}
