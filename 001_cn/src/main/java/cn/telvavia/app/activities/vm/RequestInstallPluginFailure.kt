/*
 * Shows a short toast with the get-plugin failure string, using the activity as context.
 */
package cn.telvavia.app.activities.vm

import android.widget.Toast
import cn.telvavia.app.R

private suspend fun VmsSettingActivity.requestInstallPluginFailure() {
    Toast.makeText(this, R.string.message_failure_get_plugin, Toast.LENGTH_SHORT).show()
}
