/*
 * Dismisses the shared ProgressDialogKit dialog, as a suspend extension on VmsSettingActivity.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.ProgressDialogKit

private suspend fun VmsSettingActivity.downloadPluginDismiss() {
    ProgressDialogKit.dismiss()
}
