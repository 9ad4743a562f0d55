/*
 * Set the fields, then call start. start builds and enqueues an OkDownload task and keeps it so
 * that cancel can stop it. cancel before start does nothing, and start throws if fileDir is null.
 */
package com.galtator.assistant.net.download

import com.liulishuo.okdownload.DownloadTask
import java.io.File

/** A file that OkDownload fetches from url into fileDir as fileName, reported to the listener on the main thread. */
class FileDownloadTask {
    var url: String = ""
    var fileDir: File? = null
    var fileName: String = ""
    var listener: SimpleDownloadListener? = null
    private var task: DownloadTask? = null

    fun start() {
        task = DownloadTask.Builder(url, fileDir!!).setFilename(fileName).build()
            .also { it.enqueue(listener) }
    }

    fun cancel() {
        task?.cancel()
    }
}
