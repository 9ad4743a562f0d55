/*
 * Mutable holder for a VM's status and id, both null until set.
 */
package cn.telvavia.app.data

class VMOSSaveBean {
    var vmStatus: Int? = null
    var vmId: Int? = null
}
