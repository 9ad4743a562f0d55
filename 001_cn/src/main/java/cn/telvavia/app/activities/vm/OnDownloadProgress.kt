package cn.telvavia.app.activities.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Only the percentage is shown; the byte counts are part of the callback shape
suspend fun onDownloadProgress(progress: Int, read: Long, total: Long, speed: Long) {
    // Switches to Main so the dialog update runs on the UI thread.
    withContext(Dispatchers.Main) {
        setDownloadProgress(progress)
    }
}
