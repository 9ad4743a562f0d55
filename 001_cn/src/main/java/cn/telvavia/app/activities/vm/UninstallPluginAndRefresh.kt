package cn.telvavia.app.activities.vm

import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.ktx.uninstallPlugin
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
        // Shutdown finishes before uninstalling starts, and the VM is restarted afterwards.
        shutdownVmAndRender(activity, vmId, true)
    }
    // On failure the plugin stays marked enabled; loading still closes below.
    if (uninstallPlugin(pluginType, vmId)) {
        activity.viewModel.postPluginEnabled(pluginType, false)
    }
    withContext(Dispatchers.Main) {
        hideUninstallLoading(isNeedShutdown, activity, vmId)
    }
}
