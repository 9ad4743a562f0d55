/*
 * Mutable data record for a tool entry, holding its download details and local and install status.
 */
package cn.telvavia.app.model

data class ToolBean(
    var id: Int,
    var type: Int,
    var name: String,
    var icon: String,
    var size: Float,
    var introduce: String,
    var source: String,
    var downloadUrl: String,
    var downNub: Int,
    var isLocal: Boolean,
    var isInstall: Boolean
)
