/*
 * Handles the outcome of installing a plugin for one VM. It first closes the loading dialog. On
 * success, it stores a per-VM preference flag, ticks the matching checkbox and tells the view
 * model the plugin is enabled. It then calls startVmAndRender when isNeedShutdown is set. On
 * failure, it shows a toast and finishes the activity.
 */
package cn.telvavia.app.activities.vm

import android.util.Log
import android.widget.Toast
import cn.telvavia.app.R
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.utils.PreferenceUtils
import com.galtator.sdk.PluginType

private suspend fun VmsSettingActivity.installPluginFromFileResult(succeed: Boolean, it: PluginType, vmId: Int, isNeedShutdown: Boolean) {
    LoadingDialogKit.dismiss()
    if (succeed) {
        when (it) {
            PluginType.ROOT -> {
                // Keys embed vmId, so each VM keeps its own flag; for example, vmId 3 gives
                // vm_super_user_key_3.
                PreferenceUtils.getInstance(this).setBoolean("vm_super_user_key_$vmId", true)
                binding.checkSuperUser.isChecked = true
            }
            PluginType.XPOSED -> {
                PreferenceUtils.getInstance(this).setBoolean("vm_xposed_key_$vmId", true)
                binding.checkXposed.isChecked = true
            }
            PluginType.GOOGLE_SERVICE -> {
                PreferenceUtils.getInstance(this).setBoolean("vm_google_server_key_$vmId", true)
                binding.checkGoogleServer.isChecked = true
            }
            else -> {
                Log.e(TAG, "installPluginFromFile: 其他类型")
            }
        }
        // Runs for every plugin type on success, including types the when branch only logs.
        viewModel.postPluginEnabled(it, true)
        if (isNeedShutdown) {
            startVmAndRender(vmId)
        }
    } else {
        Toast.makeText(this, R.string.message_failure_install_plugin, Toast.LENGTH_SHORT)
                .show()
        finish()
    }
}
