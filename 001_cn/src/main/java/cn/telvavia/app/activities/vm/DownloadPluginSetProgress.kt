/*
 * Passes the progress value unchanged to ProgressDialogKit.setProgress, without switching threads
 * itself.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.ProgressDialogKit

internal suspend fun VmsSettingActivity.downloadPluginSetProgress(progress: Int) {
    ProgressDialogKit.setProgress(progress)
}
