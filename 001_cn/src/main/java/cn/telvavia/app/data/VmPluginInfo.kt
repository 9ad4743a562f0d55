/*
 * Mutable record of a plugin name and URL, either possibly null.
 */
package cn.telvavia.app.data

data class VmPluginInfo(
    var pluginName:String?,
    var pluginUrl:String?
)
