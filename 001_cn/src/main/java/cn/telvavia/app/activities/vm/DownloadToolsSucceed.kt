/*
 * Sets the shared progress dialog's progress to the first argument; the three Long arguments go
 * unused.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.dialog.ProgressDialogKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DownloadToolsSucceed : suspend (Int, Long, Long, Long) -> Unit {
    override suspend fun invoke(
        p1: Int,
        p2: Long,
        p3: Long,
        p4: Long,
    ) {
        // Dialog updates touch views, so they are switched to the main dispatcher.
        withContext(Dispatchers.Main) {
            ProgressDialogKit.setProgress(p1)
        }
    }
}
