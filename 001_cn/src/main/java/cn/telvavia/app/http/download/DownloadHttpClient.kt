/*
 * Downloads a URL with a blocking OkHttp call into a sibling .tmp file, and renames it to the
 * target only when the written length matches the server's Content-Length. Each call keeps a
 * DownloadInfo in a shared map while it runs and reports progress through a suspend callback
 * throttled by callbackInterval.
 */
package cn.telvavia.app.http.download

import android.os.SystemClock
import android.util.SparseArray
import java.io.File
import java.io.FileOutputStream
import java.nio.channels.Channels
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@Suppress("BlockingMethodInNonBlockingContext")
object DownloadHttpClient {

    /**
     * Keyed by DownloadInfo.key, with entries added when download starts and removed after its try
     * block finishes.
     */
    private val infos: SparseArray<DownloadInfo> = SparseArray()

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .build()

    suspend fun download(
        url: String,
        output: File,
        onProgress: suspend (progress: Int, downloadedBytes: Long, totalSize: Long, speed: Long) -> Unit,
        callbackInterval: Long = 500
    ): Boolean {
        val info = DownloadInfo(url, output, 0, 0).apply {
            infos.put(key, this)
        }
        var success = false

        // Writing to the .tmp sibling keeps a partial download from appearing at the output path.
        val tmpFile = File(output.parent, output.name + ".tmp")
        var downloadBytes = 0L
        var totalBytes = 0L
        var response: Response? = null
        var outputStream: FileOutputStream? = null

        try {
            // 先删除临时文件
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            val request = Request.Builder().get().url(url)
            response = okHttpClient.newCall(request.build()).execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // 下载
                totalBytes = body.contentLength()
                val readableByteChannel = Channels.newChannel(body.byteStream())
                outputStream = FileOutputStream(tmpFile)
                val channel = outputStream.channel
                var lastSpeedTime = SystemClock.uptimeMillis()
                var downloadSinceLastSpeedTime = 0L
                var speedBytes = 0L
                var lastOnCallbackTime = 0L
                // Each pass copies at most 80 KiB at the current file offset. A body of length 0
                // skips the loop, leaves an empty tmp file, and still counts as a success.
                while (downloadBytes < totalBytes) {
                    downloadBytes += channel.transferFrom(
                        readableByteChannel,
                        downloadBytes,
                        (1024 * 80).toLong()
                    )
                    // Speed is the bytes gained over the last window of at least one second; for
                    // example, 3,000,000 bytes now against 1,800,000 at the last sample gives
                    // 1,200,000.
                    if (SystemClock.uptimeMillis() - lastSpeedTime >= 1000) {
                        lastSpeedTime = SystemClock.uptimeMillis()
                        speedBytes = downloadBytes - downloadSinceLastSpeedTime
                        downloadSinceLastSpeedTime = downloadBytes
                    }
                    // Progress is the integer percent; for example, 40,960 of 409,600 bytes gives
                    // 10.
                    if (SystemClock.uptimeMillis() - lastOnCallbackTime >= callbackInterval) {
                        lastOnCallbackTime = SystemClock.uptimeMillis()
                        onProgress(
                            (downloadBytes.toFloat() / totalBytes * 100).toInt(),
                            downloadBytes,
                            totalBytes,
                            speedBytes,
                        )
                    }
                }

                // 下载完毕判断是否成功
                if (tmpFile.length() == totalBytes) {
                    // 下载成功
                    tmpFile.renameTo(output)
                    success = true
                }

                channel.close()
                readableByteChannel.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            outputStream?.close()
            response?.close()
        }

        // 清理
        infos.remove(info.key)
        // A successful rename leaves nothing at the tmp path, so this removes only what a failed
        // or partial download left behind.
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        return success
    }

    /**
     * 取消所有请求
     */
    suspend fun cancelConnect() {
        // Cancels every queued and running call on the shared client, including downloads started
        // by other callers.
        okHttpClient.dispatcher().cancelAll()
    }

}
