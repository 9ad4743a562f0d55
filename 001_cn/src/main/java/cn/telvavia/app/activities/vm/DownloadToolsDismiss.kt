/*
 * Closes the shared progress dialog when run as a coroutine block; the scope argument goes unused.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.ProgressDialogKit
import kotlinx.coroutines.CoroutineScope

internal class DownloadToolsDismiss : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        ProgressDialogKit.dismiss()
    }
}
