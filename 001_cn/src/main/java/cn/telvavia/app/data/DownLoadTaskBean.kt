/*
 * Ties a list position and version name to a download task id, which may be null.
 */
package cn.telvavia.app.data

data class DownLoadTaskBean(
    var position: Int,
    var versionName: String,
    var taskId: Long?
)
