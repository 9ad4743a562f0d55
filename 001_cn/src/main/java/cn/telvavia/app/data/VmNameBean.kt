/*
 * Mutable record of a VM id, name and current-selection flag.
 */
package cn.telvavia.app.data

data class VmNameBean(
    var vmId:Int,
    var vmName:String,
    var currentSelect:Boolean
)
