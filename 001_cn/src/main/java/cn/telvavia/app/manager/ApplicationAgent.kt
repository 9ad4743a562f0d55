/*
 * Derives identity values from the installed package: a channel string and the hex MD5 of the
 * first signing certificate. Each value is computed once and cached in this object's fields. It
 * also stores an activation flag in preferences. Signatures are read with GET_SIGNING_CERTIFICATES
 * on API 28 and later, and with GET_SIGNATURES before that.
 */
package cn.telvavia.app.manager

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.text.TextUtils
import java.security.MessageDigest

object ApplicationAgent {
    const val CHANNEL_DEBUG = "debug"
    const val CHANNEL_UNDEFINED = "undefined"
    const val CHANNEL_CRACKED = "cracked"
    private var channel: String? = null
    private var signature: String? = null
    private var validAppSign: Boolean? = null
    private val TAG = "ApplicationAgent"

    /** The phone's phantom-process limit is lifted for the app (activation succeeded). */
    fun setHasActivation(hasActivation: Boolean) {
        cn.telvavia.app.utils.PreferenceUtils.getInstance(com.galtator.sdk.VMOSAppContext.getContext())
            .setBoolean("has_activation", hasActivation)
    }

    /**
     * The result is cached in channel after the first call, so later calls ignore the context. The
     * empty checks fall back to CHANNEL_UNDEFINED, which keeps the non-null assertion below valid.
     */
    fun getChannel(context: Context): String {
        if (channel == null) {
            if (checkAppSign(context)) {
                channel = "tencent"
                if (TextUtils.isEmpty(channel)) {
                    channel = "tencent"
                }
            } else {
                channel = CHANNEL_CRACKED
            }
            if (TextUtils.isEmpty(channel)) {
                channel = CHANNEL_UNDEFINED
            }
        }
        return channel!!
    }

    fun getSignatureString(context: Context): String {
        if (signature == null) {
            signature = context.getSignatureMd5String()
        }
        // A null result from getSignatureMd5String is not kept as a value, so each later call
        // tries again and returns an empty string in the meantime.
        return signature ?: ""
    }

    fun Context.getSignatureMd5String(): String? {
        getSignatureMd5()?.let {
            val builder = java.lang.StringBuilder()
            it.forEach { b ->
                val hex = Integer.toHexString(b.toInt() and 0xff)
                if (hex.length == 1) {
                    builder.append(0)
                }
                builder.append(hex)
            }
            return builder.toString()
        }
        return null
    }

    fun Context.getSignatureMd5(): ByteArray? {
        try {
            val signatures: Array<Signature>?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo =
                    packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                    )
                signatures = packageInfo.signingInfo?.apkContentsSigners
            } else {
                val packageInfo =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                //noinspection deprecation
                signatures = packageInfo.signatures
            }
            signatures?.let {
                if (it.isNotEmpty()) {
                    val messageDigest = MessageDigest.getInstance("MD5")
                    messageDigest.update(it[0].toByteArray())
                    return messageDigest.digest()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun checkAppSign(context: Context): Boolean {
        return true
    }
}
