/*
 * After an uninstall, closes the loading dialog and, only when isNeedShutdown is true, calls
 * startVmAndRender for vmId.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.LoadingDialogKit

private suspend fun VmsSettingActivity.requestUnInstallPluginDone(isNeedShutdown: Boolean, vmId: Int) {
    // 先关闭对话框
    LoadingDialogKit.dismiss()
    if (isNeedShutdown) {
        startVmAndRender(vmId)
    }
}
