/*
 * Closes the download progress dialog by delegating to ProgressDialogKit.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.ProgressDialogKit

fun dismissDownloadProgressDialog() {
    ProgressDialogKit.dismiss()
}
