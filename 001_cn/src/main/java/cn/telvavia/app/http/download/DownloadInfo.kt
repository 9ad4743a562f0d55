/*
 * Identifies one download by its URL and output path for DownloadHttpClient's registry.
 */
package cn.telvavia.app.http.download

import java.io.File

data class DownloadInfo(
    val url: String,
    val output: File,
    val currentLength: Long,
    val totalLength: Long,
){
    val key: Int = "${url}_${output.absolutePath}".hashCode()
}
