/*
 * Uninstalls a plugin from a VM and then refreshes the screen, in one version for SynoTixActivity
 * and one as an extension on VmsSettingActivity. Both may stop the VM, call uninstallPlugin, and
 * on success mark the plugin disabled in the view model. They finish by closing the loading dialog
 * and restarting any VM they stopped. The settings version also clears that VM's preference flag
 * for the plugin and unticks its checkbox.
 */
package cn.telvavia.app.activities.vm

import android.util.Log
import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.ktx.uninstallPlugin
import cn.telvavia.app.utils.PreferenceUtils
import com.galtator.sdk.PluginType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uninstallPluginAndRefresh(
    pluginType: PluginType,
    activity: SynoTixActivity,
    vmId: Int
) {
    // Every plugin except root is removed with the VM shut down
    val isNeedShutdown = pluginType != PluginType.ROOT
    if (isNeedShutdown) {
        activity.shutdownVmAndRender(vmId, true)
    }
    // If the uninstall fails, the view model keeps the plugin marked enabled.
    if (uninstallPlugin(pluginType, vmId)) {
        activity.viewModel.postPluginEnabled(pluginType, false)
    }
    withContext(Dispatchers.Main) {
        hideUninstallLoading(isNeedShutdown, activity, vmId)
    }
}

internal suspend fun VmsSettingActivity.uninstallPluginAndRefresh(
    type: PluginType,
    vmId: Int
) {
    val needFlushPlugin = PluginType.ROOT != type
    if (needFlushPlugin) {
        // This version passes false as the second argument, where the SynoTixActivity version
        // passes true.
        shutdownVmAndRender(vmId, false)
    }

    if (uninstallPlugin(type, vmId)) {
        when (type) {
            PluginType.ROOT -> {
                // Each preference key ends with the VM id, so for VM 3 this clears
                // vm_super_user_key_3.
                PreferenceUtils.getInstance(this@uninstallPluginAndRefresh).setBoolean("vm_super_user_key_$vmId", false)
                binding.checkSuperUser.isChecked = false
            }

            PluginType.XPOSED -> {
                PreferenceUtils.getInstance(this@uninstallPluginAndRefresh).setBoolean("vm_xposed_key_$vmId", false)
                binding.checkXposed.isChecked = false
            }

            PluginType.GOOGLE_SERVICE -> {
                PreferenceUtils.getInstance(this@uninstallPluginAndRefresh).setBoolean("vm_google_server_key_$vmId", false)
                binding.checkGoogleServer.isChecked = false
            }

            else -> {
                Log.e(TAG, "requestUnInstallPlugin: 其他类型")
            }
        }

        viewModel.postPluginEnabled(type, false)
    }

    // The UI is refreshed on the main thread whether or not the uninstall succeeded
    withContext(Dispatchers.Main) {
        updatePluginSwitches(needFlushPlugin, this@uninstallPluginAndRefresh, vmId)
    }
}

/** The loading closes, and a VM shut down for the uninstall starts again. */
fun updatePluginSwitches(needFlushPlugin: Boolean, activity: VmsSettingActivity, vmId: Int) {
    LoadingDialogKit.dismiss()
    if (needFlushPlugin) {
        activity.startVmAndRender(vmId)
    }
}
