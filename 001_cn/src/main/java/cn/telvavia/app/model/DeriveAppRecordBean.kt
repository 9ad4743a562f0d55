package cn.telvavia.app.model

/**
 * 复制应用
 */
data class DeriveAppRecordBean(
    var appName:String,
    var filePath:String,
)
