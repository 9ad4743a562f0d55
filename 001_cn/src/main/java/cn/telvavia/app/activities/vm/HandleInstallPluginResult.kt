/*
 * Finishes a plugin install by first closing the loading dialog. On success it marks the plugin
 * enabled and restarts the VM if it was shut down, and on failure it shows a toast.
 */
package cn.telvavia.app.activities.vm

import android.widget.Toast
import cn.telvavia.app.R
import cn.telvavia.app.dialog.LoadingDialogKit
import com.galtator.sdk.PluginType

fun handleInstallPluginResult(
    succeed: Boolean,
    activity: SynoTixActivity,
    pluginType: PluginType,
    isNeedShutdown: Boolean,
    vmId: Int
) {
    LoadingDialogKit.dismiss()
    if (succeed) {
        activity.viewModel.postPluginEnabled(pluginType, true)
        if (isNeedShutdown) {
            activity.startVmAndRender(vmId)
        }
    } else {
        Toast.makeText(activity, R.string.message_failure_install_plugin, Toast.LENGTH_SHORT).show()
    }
}
