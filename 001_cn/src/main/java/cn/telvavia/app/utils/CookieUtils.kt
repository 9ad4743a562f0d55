/*
 * Writes one key=value cookie for a URL through the WebView CookieManager. The three-argument
 * overload uses the shared instance and flushes it to storage. The four-argument one only sets the
 * cookie and does not flush.
 */
package cn.telvavia.app.utils

import android.webkit.CookieManager

object CookieUtils {
    fun setCookie(
        cookieManager: CookieManager,
        key: String,
        value: String?,
        cloudUrl: String
    ) {
        cookieManager.setAcceptCookie(true)
        // A null value is written as the text "key=null" by the string template.
        cookieManager.setCookie(cloudUrl, "${key}=${value}")
    }

    fun setCookie(
        key: String,
        value: String?,
        cloudUrl: String
    ) {
        val cookieManager = CookieManager.getInstance()
        setCookie(cookieManager, key, value, cloudUrl)
        cookieManager.flush()
    }
}
