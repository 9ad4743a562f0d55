/*
 * Describes one package offered for import, carrying its file and version metadata plus a mutable
 * status code, supported ABI list and selection flag.
 */
package cn.telvavia.app.model

import java.util.UUID

data class ImportAppInfo(
    val id: Int = UUID.randomUUID().toString().hashCode(),
    val appName: String?,
    val length: Long,
    val packageName: String,
    val filepath: String,
    val versionCode: Long,
    val versionName: String,
    val minSdkVersion: Int?,
    var icon: String? = null,
    //安装状态
    var status: Int = STATUS_NOT_IMPORTED,
    //支持的abi
    var abi: List<String>? = null,
    var checked: Boolean = false
) {
    companion object {
        //未安装
        const val STATUS_NOT_IMPORTED = 0
        //安装成功
        const val STATUS_IMPORTED = 1
        //等待安装
        const val STATUS_IMPORT_QUEUE = 2
        //安装中
        const val STATUS_IMPORTING = 3
        //安装失败
        const val STATUS_IMPORT_FAILURE = 4
        //安装类型不支持
        const val STATUS_NOT_SUPPORTED = 5
    }

    /**
     * Null or empty abi yields false here and below; otherwise every entry must match.
     */
    val isOnlySupportArm32 get() = abi.isNullOrEmpty().not() && abi!!.all { it == "armeabi-v7a" }

    val isOnlySupportArm64 get() = abi.isNullOrEmpty().not() && abi!!.all { it == "arm64-v8a" }
}
