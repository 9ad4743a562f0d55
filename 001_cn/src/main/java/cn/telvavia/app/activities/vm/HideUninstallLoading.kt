/*
 * Closes the loading dialog after an uninstall, restarting the VM if it was shut down.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.LoadingDialogKit

fun hideUninstallLoading(
    isNeedShutdown: Boolean,
    activity: SynoTixActivity,
    vmId: Int
) {
    LoadingDialogKit.dismiss()
    if (isNeedShutdown) {
        activity.startVmAndRender(vmId)
    }
}
