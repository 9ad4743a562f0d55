/*
 * Chooses the analytics app key and the phone-verification secret from the package name, then
 * initialises analytics and builds a one-tap login helper. It also reports install and boot
 * outcomes as analytics events. appKey, secretKey and isInFun are shared mutable state. The helper
 * returned by preInit is the one getLoginToken expects. getLoginToken installs its own token
 * listener before it requests a token, and isInFun limits a failed request to one toast.
 */
package cn.telvavia.app.manager

import android.content.Context
import android.util.Log
import android.widget.Toast

import cn.telvavia.app.R

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.galtator.model.Result
import com.galtator.sdk.VMOSAppContext

object UmengManager {
    val TAG = "UmengManager"

    const val appKey_app = "YOUR_UMENG_APP_KEY_APP"
    /**
     * Starts as the app key; a package matching neither name checked below keeps whatever value
     * was last assigned.
     */
    var appKey = appKey_app
    const val appKey_clone = "YOUR_UMENG_APP_KEY_CLONE"

    val secretKey_app =
        "YOUR_UMENG_VERIFY_SECRET_APP"
    var secretKey = secretKey_app
    val secretKey_clone =
        "YOUR_UMENG_VERIFY_SECRET_CLONE"

    /**
     * getLoginToken sets this to true, and only the failure callback clears it. So after a
     * failure, later failures stay silent until the next getLoginToken call.
     */
    var isInFun: Boolean = false

    /**
     * Runs preInit and then init with an empty push secret. It then creates the verification
     * helper, whose constructor listener only logs, and hands it the chosen secret.
     */
    fun preInit(context: Context): UMVerifyHelper {
        if (context.getPackageName().equals("cn.telvavia.app")) {
            Log.i(TAG, "preInit: cn.telvavia.app umeng")
            appKey = appKey_app
            secretKey = secretKey_app
        } else if (context.getPackageName().equals("cn.telvavia.clone")) {
            Log.i(TAG, "preInit: cn.telvavia.clone umeng")
            appKey = appKey_clone
            secretKey = secretKey_clone
        }
        val Channel = ApplicationAgent.getChannel(context)
        Log.e(TAG, "UmengManager, preInit() ------------------")
        UMConfigure.preInit(context, appKey, Channel);

        // Logging is turned off here, while init() turns it on.
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, appKey, Channel, UMConfigure.DEVICE_TYPE_PHONE, "");

        //获取UMVerifyHelper实例
        val phoneNumAuthHelper = UMVerifyHelper.getInstance(context, object : UMTokenResultListener {
                override fun onTokenSuccess(token: String?) {
                    Log.e("UmengManager", "获取token成功：$token")
                }

                override fun onTokenFailed(token: String?) {
                    Log.e("UmengManager", "获取token失败：$token")
                }
            })

        //配置log是否开启
        phoneNumAuthHelper.setLoggerEnable(true)
        phoneNumAuthHelper.setAuthSDKInfo(secretKey)

        return phoneNumAuthHelper
    }

    /**
     * Repeats the key choice, so calling only init still uses the right key. Unlike preInit, it
     * skips preInit and passes a null push secret.
     */
    fun init(context: Context) {
        Log.e(TAG, "UmengManager, init() ------------------")
        if (context.packageName.equals("cn.telvavia.app")) {
            appKey = appKey_app
            secretKey = secretKey_app
        } else if (context.packageName.equals("cn.telvavia.clone")) {
            appKey = appKey_clone
            secretKey = secretKey_clone
        }
        // 友盟组件初始化
        // 设备类型:DEVICE_TYPE_BOX;DEVICE_TYPE_PHONE
        // 统计使用push功能设置的message_secret
        UMConfigure.init(
            context,
            appKey,
            ApplicationAgent.getChannel(context),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        // 日志开关根据版本自行设置
        UMConfigure.setLogEnabled(true)
    }

    /**
     * Receives the login token, called only when the token result code is "600000".
     */
    interface UMVerifyToken {
        fun getUMMobileToken(token: String)
    }

    /**
     *  app 安装结束.
     */
    fun installFinished(cost: Long, result: Result?) {
        // A null result counts as a failure; the event map then carries null code and message
        // values.
        if (result != null && result.isSucceed()) {
            MobclickAgent.onEventObject(VMOSAppContext.getContext(), "install_succeed", mapOf("cost" to cost))
        } else {
            MobclickAgent.onEventObject(VMOSAppContext.getContext(), "install_failure", mapOf("cost" to cost, "code" to result?.code, "message" to result?.message))
        }
    }

    /**
     * boot 虚拟机完成.
     */
    fun bootFinished(cost: Long, result: Result?) {
        // Same split as installFinished, but with the boot event names.
        if (result != null && result.isSucceed()) {
            MobclickAgent.onEventObject(VMOSAppContext.getContext(), "boot_succeed", mapOf("cost" to cost))
        } else {
            MobclickAgent.onEventObject(VMOSAppContext.getContext(), "boot_failure", mapOf("cost" to cost, "code" to result?.code, "message" to result?.message))
        }
    }

    /**
     * 获取loginToken
     */
    fun getLoginToken(helper: UMVerifyHelper, context: Context, umVerifyToken: UMVerifyToken) {
        isInFun = true
        helper.checkEnvAvailable(UMVerifyHelper.SERVICE_TYPE_LOGIN)

        // Installed before getLoginToken below, so this request's result reaches these callbacks.
        helper.setAuthListener(object : UMTokenResultListener {
            override fun onTokenSuccess(s: String) {
                Log.e("UmengManager", "获取Login token成功xxx  ：$s")
                try {
                    val ret = UMTokenRet.fromJson(s)
                    // Any other code, or JSON that fails to parse, is dropped after logging, and
                    // the caller is not notified.
                    if ("600000" == ret.code) {
                        val token: String = ret.token
                        umVerifyToken.getUMMobileToken(token)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTokenFailed(s: String?) {
                Log.e("UmengManager", "获取Login token失败---》login--：$s ")
                if (isInFun) {
                    isInFun = false
                    Toast.makeText(
                        context,
                        context.getResources().getString(R.string.check_phone_net_enabled),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        // 30000 is the timeout value passed to the helper for this request.
        helper.getLoginToken(context, 30000)
    }
}
