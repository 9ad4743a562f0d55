/*
 * Subclasses implement the three callbacks, and OkDownload's other notices are ignored. Progress
 * is reported as the whole percent of bytes done. When a task ends, its cause decides between
 * success with the file and failure.
 */
package com.galtator.assistant.net.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File

/** OkDownload's listener reduced to what a caller of FileDownloadTask hears: the percent, the file, or the failure. */
abstract class SimpleDownloadListener : DownloadListener1() {
    abstract fun onSuccess(file: File?)

    abstract fun onProgress(percentProgress: Int)

    abstract fun onFail(cause: EndCause, realCause: Exception?)

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
    }

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // An unknown length of 0 or less reports nothing. 512 of 2048 bytes gives 25, rounded down
        // by integer division.
        if (totalLength > 0) onProgress((currentOffset * 100 / totalLength).toInt())
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        // Cancelling and every other cause except COMPLETED go to onFail.
        if (cause == EndCause.COMPLETED) onSuccess(task.file) else onFail(cause, realCause)
    }
}
