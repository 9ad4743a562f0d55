/*
 * Creates the WeChat SDK API object for whichever of two known package names the app runs under,
 * and registers it under the matching app ID. Any other package gets null, so callers must handle
 * a missing API.
 */
package cn.telvavia.app.utils

import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxUtils {
    companion object {
        fun initWx(context: Context): IWXAPI? {
            val packageName = context.packageName
            return when (packageName) {
                "cn.telvavia.app" -> {
                    // Registration uses the same ID the API object was created with.
                    WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, false).also {
                        it.registerApp(Constants.WX_APP_ID)
                    }
                }
                "cn.telvavia.clone" -> {
                    WXAPIFactory.createWXAPI(context, Constants.WX_CLONE_ID, false).also {
                        it.registerApp(Constants.WX_CLONE_ID)
                    }
                }
                else -> {
                    null
                }
            }
        }
    }
}
