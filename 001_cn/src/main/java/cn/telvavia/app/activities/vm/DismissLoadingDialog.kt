/*
 * Closes the loading dialog by delegating to LoadingDialogKit, taking no arguments.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.LoadingDialogKit

fun dismissLoadingDialog() {
    LoadingDialogKit.dismiss()
}
