/*
 * Receives WeChat's callbacks through the application's API object. A successful auth response
 * reaches LoginActivity as the code extra only if the static flag was set beforehand. Every
 * response resets the flag and closes the activity.
 */
package cn.telvavia.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.telvavia.app.MainApplication
import cn.telvavia.app.activities.LoginActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/** WeChat's answer to the app: a sign-in started from the login page hands its code back there. */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = (application as? MainApplication)?.getWx_api()
        // Without the API, or with an intent it can't handle, no callback will come, so the
        // activity closes at once.
        if (api == null || !api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        (application as? MainApplication)?.getWx_api()?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (fromLogin() && resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Clear top and single top bring back the waiting login page with the code instead of
            // stacking a new one.
            startActivity(Intent(this, LoginActivity::class.java).putExtra("code", resp.code)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        setIsFromLogin(false)
        finish()
    }

    protected open fun fromLogin() = isFromLogin

    companion object {
        private var isFromLogin = false

        @JvmStatic
        fun setIsFromLogin(fromLogin: Boolean) {
            isFromLogin = fromLogin
        }
    }
}
