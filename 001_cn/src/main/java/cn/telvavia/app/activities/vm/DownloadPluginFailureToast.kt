/*
 * Shows a short toast with the plugin download failure string, using the activity as context.
 */
package cn.telvavia.app.activities.vm

import android.widget.Toast
import cn.telvavia.app.R

private suspend fun VmsSettingActivity.downloadPluginFailureToast() {
    Toast.makeText(this, R.string.message_failure_download_plugin, Toast.LENGTH_SHORT).show()
}
