/*
 * Passes a download percentage straight to ProgressDialogKit without any range check.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.ProgressDialogKit

fun setDownloadProgress(progress: Int) {
    ProgressDialogKit.setProgress(progress)
}
