/*
 * Switches to the main dispatcher before passing the progress value to downloadPluginSetProgress,
 * so dialog updates run on the UI thread.
 */
package cn.telvavia.app.activities.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun VmsSettingActivity.downloadPluginProgress(progress: Int) {
    withContext(Dispatchers.Main) {
        downloadPluginSetProgress(progress)
    }
}
