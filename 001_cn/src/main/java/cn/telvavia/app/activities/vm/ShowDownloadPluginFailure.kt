/*
 * Shows a short toast with the plugin download failure message.
 */
package cn.telvavia.app.activities.vm

import android.widget.Toast
import cn.telvavia.app.R

fun showDownloadPluginFailure(activity: SynoTixActivity) {
    Toast.makeText(activity, R.string.message_failure_download_plugin, Toast.LENGTH_SHORT).show()
}
