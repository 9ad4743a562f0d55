/*
 * Shows a short toast with the plugin download failure message on the given activity; the
 * coroutine scope goes unused.
 */
package cn.telvavia.app.activities.vm

import android.widget.Toast
import cn.telvavia.app.R
import kotlinx.coroutines.CoroutineScope

internal class DownloadToolsFailureToast(
    private val activity: RealPhoneFileActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        Toast.makeText(activity, R.string.message_failure_download_plugin, Toast.LENGTH_SHORT).show()
    }
}
