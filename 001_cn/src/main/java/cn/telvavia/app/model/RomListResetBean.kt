/*
 * Mutable holder for a DeviceRomBean list plus three nullable display flags, each defaulting to
 * false.
 */
package cn.telvavia.app.model

import java.util.ArrayList

class RomListResetBean {
    var local: Boolean? = false;//是否显示本地
    var showAll: Boolean? = false;//是否显示全部
    var showMore: Boolean? = false;//是否显示查看更多
    var data = ArrayList<DeviceRomBean>();
}
