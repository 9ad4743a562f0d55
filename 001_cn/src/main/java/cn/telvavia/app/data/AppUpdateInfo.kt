/*
 * Holds one app update description; every field is nullable, so callers must handle a missing URL,
 * version or flag.
 */
package cn.telvavia.app.data

data class AppUpdateInfo(
    var apkName: String?,//文件包名
    var downloadUrl: String?,//下载地址
    var versionCode: Int?,//版本编号
    var versionName: String?,//版本名
    var versionSize: Long?,//apk大小
    var packageName: String?,//应用包名
    var filename: String?,//文件名
    var updateContent: String?,//更新内容
    var forceUpdate: Int?//是否强制更新
)
