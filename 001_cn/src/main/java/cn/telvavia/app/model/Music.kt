/*
 * Mutable record for one audio track, with a check selection flag.
 */
package cn.telvavia.app.model

data class Music(
    var name: String,
    var path: String,
    var album: String,
    var artist: String,
    var size: Long,
    var duration: Int,
    var pinyin: String,
    var check: Boolean
)
