/*
 * Mutable record for one video file, with a check selection flag.
 */
package cn.telvavia.app.model

data class MyVideoInfo(
    var id: Int,
    var path: String?,
    var name: String?,
    var resolution: String?,
    var size: Long,
    var date: Long,
    var duration: Long,
    var check: Boolean
)
