/*
 * Login screen that offers one-tap phone verification through the Umeng SDK, WeChat authorization
 * and a fixed-credential login, each allowed only after the agreement checkbox is ticked. Every
 * path ends in toLogin with a type string: "1" for a phone verification token, "2" for a WeChat
 * code that arrives through onNewIntent, and "3" for the fixed account. The shared uMVerifyHelper
 * is created in onAfterViews through initUmeng and must exist before UMVerify runs, because
 * UMVerify dereferences it with !!. Phone login also needs READ_PHONE_STATE. A successful response
 * stores the user and closes the screen.
 */
package cn.telvavia.app.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.MainApplication
import cn.telvavia.app.R
import cn.telvavia.app.activities.mine.WebViewActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.data.UserInfo
import cn.telvavia.app.databinding.ActivityLoginBinding
import cn.telvavia.app.dialog.StandardForTxtDialog
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.manager.UmengManager
import cn.telvavia.app.request.LoginRequest
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PhoneUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.WebUtils
import cn.telvavia.app.uverify.BaseUIConfig
import cn.telvavia.clone.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.umverify.UMVerifyHelper
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    private val TAG = "LoginActivity"
    /**
     * Stays null until initUmeng runs. UMVerify needs it non-null, and toLogin uses it for type
     * "1" to close the Umeng auth page.
     */
    var uMVerifyHelper: UMVerifyHelper? = null

    companion object {
        /**
         * Logs and prints the caller's stack trace before starting the activity from any context.
         */
        fun launch(context: Context) {
            Log.e("LoginActivity====>", "launch")
            Thread.dumpStack()
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    /**
     * initUmeng runs here, during view setup, so the helper is already set by the time a
     * phone-login click can reach UMVerify.
     */
    override fun onAfterViews() {
        initListener()
        initUmeng()
    }

    fun initUmeng() {
        uMVerifyHelper = UmengManager.preInit(this)
        UmengManager.init(this)
    }

    /**
     * Styles the Umeng auth page through BaseUIConfig with the same helper, then requests a token.
     * The callback hands that token to toLogin as type "1".
     */
    private fun UMVerify() {
        BaseUIConfig.init(this, uMVerifyHelper).configAuthPage()
        UmengManager.getLoginToken(uMVerifyHelper!!, this,
            object : UmengManager.UMVerifyToken {
                override fun getUMMobileToken(token: String) {
                    Log.e("Umeng getUMMobileToken", "token received")
                    toLogin(token, "1")
                }
            })
    }

    /**
     * Returns silently when the application is not a MainApplication, because the WeChat API
     * object is read from it.
     */
    fun wxLogin() {

        val application = application
        if (application !is MainApplication) {
            return
        }
        // Both WXEntryActivity classes, from two packages, are flagged through setIsFromLogin
        // before the request is sent.
        WXEntryActivity.setIsFromLogin(true)
        cn.telvavia.app.wxapi.WXEntryActivity.setIsFromLogin(true)
        application.getWx_api()?.isWXAppInstalled!!.let {

            if (!it) {
                ToastUtil.showShort(this, resources.getString(R.string.your_device_no_install_wechat))
            } else {
                val req = SendAuth.Req()
                // "snsapi_userinfo" asks WeChat for profile authorization. The state value is sent
                // with the request and returned with the WeChat response.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                application.getWx_api()!!.sendReq(req)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val code = intent.getStringExtra("code");
        Log.e(TAG, "onNewIntent")
        // A missing or empty "code" extra ends here without a login attempt. Any other value is
        // sent as a type "2" login.
        if (TextUtils.isEmpty(code)) {
            return
        }
        Log.e(TAG, "onNewIntent code received")
        toLogin(code!!, "2")
    }

    private fun initListener() {
        binding.tvUserAgreement.setOnClickListener {
            // The same number picks both the web resource and the launchFromLogin mode: 2 for the
            // user agreement and 1 for the privacy policy.
            val webResource = WebUtils.getWebResource(this, 2)
            WebViewActivity.launchFromLogin(
                this,
                webResource,
                2
            )
        }
        binding.tvPrivacyPolicy.setOnClickListener {
            val webResource = WebUtils.getWebResource(this, 1)
            WebViewActivity.launchFromLogin(this, webResource, 1)
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.ivAgree.setOnClickListener {
            // The selected state of this view is the only record of consent. All three login
            // buttons check it first.
            binding.ivAgree.isSelected = binding.ivAgree.isSelected.not()
        }
        binding.tvWxLogin.setOnClickListener {
            if (!binding.ivAgree.isSelected) {
                Toast.makeText(this, resources.getString(R.string.please_agree_user_agreement), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            wxLogin()
        }
        binding.tvUserPassword.setOnClickListener {
            if (!binding.ivAgree.isSelected) {
                Toast.makeText(this, resources.getString(R.string.please_agree_user_agreement), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The "123" passed here never reaches the request, because toLogin replaces the
            // account for type "3".
            toLogin("123", "3")
        }
        binding.tvPhoneLogin.setOnClickListener {
            if (!binding.ivAgree.isSelected) {
                Toast.makeText(this, resources.getString(R.string.please_agree_user_agreement), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (PermissionUtil.checkedPermission(this, permissions)) {
                // SIM presence is checked only after the phone-state permission is held.
                if (PhoneUtils.isSimCard(this)) {
                    UMVerify()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.check_your_sim_card),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // On the "huawei" channel the explanation dialog appears until the user confirms
                // it once. After that, a missing permission only shows a toast. Other channels
                // request the permission directly with code 1030.
                if (ApplicationAgent.getChannel(this) == "huawei") {
                    if (PreferenceUtils.getInstance(this)
                            .getBoolean("phone_state_permission", false)
                    ) {
                        ToastUtil.showShort(
                            this,
                            resources.getString(R.string.need_phone_state_permission)
                        )
                    } else {
                        showPermissionBefore()
                    }
                } else {
                    PermissionUtil.applyPermissions(this, permissions, 1030)
                }
            }
        }
    }

    /**
     * Reacts only to request code 1030. If any result is denied, it shows a hint and opens this
     * app's system settings page. When everything is granted nothing happens, and the user must
     * tap phone login again.
     */
    override fun onRequestPermissionsResult(requestCode: Int,permissions: Array<out String>,grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1030 && !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(
                this,
                resources.getString(R.string.app_need_permission_to_open_hint),
                Toast.LENGTH_LONG
            ).show()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.parse("package:$packageName"))
            startActivity(intent)
            return
        }
    }

    /**
     * The single permission used both by the check and by every request in this class.
     */
    var permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * Returns false on the first DENIED entry, so [GRANTED, DENIED] gives false. An empty array
     * gives true, so a request that returns no results shows no settings prompt.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    // 登录
    private fun toLogin(account: String, type: String) {

        // The work runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // the response arrives. Type "2" puts the value into code, and every other type puts it
        // into account.
        lifecycleScope.launch {
            ToastUtil.showShort(this@LoginActivity.application, resources.getString(R.string.logining))
            val service = SimpleHttpClient.service()
            val request = LoginRequest().apply {
                if (type == "2") {
                    this@apply.code = account;
                } else {
                    this@apply.account = account;
                }
                // For type "3", fixed account and password values overwrite the account set just
                // above.
                if (type == "3") {
                    this@apply.passWord = "PASSWORD_PLACEHOLDER";
                    this@apply.account = "13800000000";
                }
                this.type = type
            }
            val response = service.Login(request)

            // The Umeng auth page is closed for type "1" after every response, whether the login
            // succeeded or not.
            if (type == "1") {
                uMVerifyHelper?.quitLoginPage()
            }
            // Code 0 stores data cast to UserInfo under "userInfo_key" and finishes. Any other
            // code shows the server's msg. A null response throws here.
            if (response!!.code == 0) {
                PreferenceUtils.getInstance(this@LoginActivity)
                    .setUserBean("userInfo_key", response.data as UserInfo?)
                finish()
            } else {
                Toast.makeText(this@LoginActivity, response.msg, Toast.LENGTH_SHORT).show()
            }


        }
    }

    // 提示权限的对话框
    fun showPermissionBefore() {
        // The title and content are set before show, and the button labels after it. Only confirm
        // has a handler: it saves "phone_state_permission" as true and then requests with code
        // 1030. Cancel leaves the flag unset, so the dialog appears again on the next tap.
        val standardForTxtDialog = StandardForTxtDialog(this)
        standardForTxtDialog.setTitle(resources.getString(R.string.notice))
        standardForTxtDialog.setContent(resources.getString(R.string.before_permission_phone_state))
        standardForTxtDialog.show()
        standardForTxtDialog.setCancelStr(resources.getString(R.string.cancel))
        standardForTxtDialog.setSureStr(resources.getString(R.string.agree))
        standardForTxtDialog.setListener(object : StandardForTxtDialog.OnClickedListener {
            override fun onConfirm() {
                PreferenceUtils.getInstance(this@LoginActivity)
                    .setBoolean("phone_state_permission", true)
                PermissionUtil.applyPermissions(this@LoginActivity, permissions, 1030)

            }
        })
    }

}
