/*
 * A file entry with its path, icon id and name, unchecked by default.
 */
package cn.telvavia.app.model

data class FileBean(
    var path: String,
    var iconId: Int,
    var name: String,
    var checked: Boolean = false,
)
