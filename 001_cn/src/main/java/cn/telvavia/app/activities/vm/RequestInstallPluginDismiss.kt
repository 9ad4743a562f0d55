/*
 * Dismisses the shared LoadingDialogKit dialog on the VmsSettingActivity.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.LoadingDialogKit

private suspend fun VmsSettingActivity.requestInstallPluginDismiss() {
    LoadingDialogKit.dismiss()
}
