/*
 * Holds app configuration switches as integers, any of which may be null.
 */
package cn.telvavia.app.response

data class AppConfigData(

    var xposed:Int?,
    var googleSwitch:Int?,
    var root:Int?,
    var moreOpen:Int?,
    var showSystemSetting:Int?,
    var yunPhone:Int?
)
