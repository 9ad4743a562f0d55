/*
 * Shows a short toast with the message for failing to get a plugin.
 */
package cn.telvavia.app.activities.vm

import android.widget.Toast
import cn.telvavia.app.R

fun showGetPluginFailure(activity: SynoTixActivity) {
    Toast.makeText(activity, R.string.message_failure_get_plugin, Toast.LENGTH_SHORT).show()
}
