/*
 * Describes one app that can be derived, with its file path, size, version, icon, a selection flag
 * and its derive status.
 */
package cn.telvavia.app.model

data class DeriveAppInfo(
    val appName: String?,
    val filePath: String?,
    val length: Long?,
    val packageName: String?,
    val versionCode: Long?,
    val versionName: String?,
    var icon: String?,
    var status: Int? = STATUS_NOT_DERIVE,
    var checked: Boolean = false,
    var type: Int?,
) {
    companion object {
        /**
         * Status is nullable and starts at zero, meaning not yet derived.
         */
        const val STATUS_NOT_DERIVE = 0
        const val STATUS_DERIVING = 1
        const val STATUS_DERIVED = 2
        const val STATUS_DERIVED_FAILURE = 3
    }
}
