/*
 * Shows a web page in a WebView, taken either from a URL passed in the launching intent or, when
 * none is given, from a server-fetched set of web resources looked up by a numeric id. The
 * companion launch helpers write the intent extras. onAfterViews then configures the WebView,
 * reads those extras and starts loading in initData, and sets the title in initView. initView must
 * run after initData because the title depends on the id and title that initData reads. The back
 * button goes to the login screen when the page was opened through launchFromLogin.
 */
package cn.telvavia.app.activities.mine

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.Button
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import cn.telvavia.app.R
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityWebviewBinding
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.utils.AppUtils
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.LockProxy
import cn.telvavia.app.utils.StatusBarUtil

import kotlinx.coroutines.launch

import java.io.IOException

class WebViewActivity : BaseActivity<ActivityWebviewBinding>() {
    /**
     * When this is null or empty, initData fetches the page list from the server instead of
     * loading a URL directly.
     */
    private var mUrl: String? = null
    /**
     * Stays 0 when the extra is absent. It picks the title in initView and the entry loaded in
     * getWebResource.
     */
    private var mWebResId = 0
    var perTitle: String? = null
    /**
     * Only launchFromLogin sets this to true.
     */
    private var isFromLogin = false
    /**
     * Defaults to true when the extra is absent, so the plain launch helpers leave it on.
     */
    private var isShowCustomerService = false

    companion object {
        const val INTENT_KEY_URL = "key_url"
        const val INTENT_KEY_ID = "key_id"
        const val INTENT_KEY_IS_FROM_LOGIN = "key_from_login"
        const val INTENT_KEY_IS_SHOW_CUSTOMER_SERVICE = "key_from_service"
        const val INTENT_KEY_TITLE = "key_title"

        /**
         * Passes only the URL and id; initData fills the other flags with their defaults.
         */
        fun launch(context: Context, url: String?, id: Int) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_URL, url)
            intent.putExtra(INTENT_KEY_ID, id)
            context.startActivity(intent)
        }

        fun launch(
            context: Context,
            url: String?,
            id: Int,
            isShowCustomerService: Boolean
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_URL, url)
            intent.putExtra(INTENT_KEY_ID, id)
            intent.putExtra(INTENT_KEY_IS_SHOW_CUSTOMER_SERVICE, isShowCustomerService)
            context.startActivity(intent)
        }

        fun launch(
            context: Context,
            url: String?,
            id: Int,
            title: String?
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_URL, url)
            intent.putExtra(INTENT_KEY_ID, id)
            intent.putExtra(INTENT_KEY_TITLE, title)
            context.startActivity(intent)
        }

        /**
         * Marks the page as opened from login, so the back button later returns to the login
         * screen.
         */
        fun launchFromLogin(context: Context, url: String?, id: Int) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_URL, url)
            intent.putExtra(INTENT_KEY_ID, id)
            intent.putExtra(INTENT_KEY_IS_FROM_LOGIN, true)
            context.startActivity(intent)
        }
    }



    override fun inflateViewBinding(inflater: LayoutInflater): ActivityWebviewBinding {
        return ActivityWebviewBinding.inflate(layoutInflater)
    }

    /**
     * Settings are applied before initData so the first loadUrl already has JavaScript and DOM
     * storage enabled.
     */
    override fun onAfterViews() {
        StatusBarUtil.statusBarSettingProxy(this)
        initSetting()
        initViewModel()
        initListener()
        initData()
        initView()
    }

    private fun initView() {
        // The passed title is applied first, but a matching id below replaces it. For example, id
        // 3 with title "Help" shows about_us. Ids outside 1 to 10 keep the passed title or the
        // layout's default text.
        if (!TextUtils.isEmpty(perTitle)) {
            binding.tvTitle.text = "" + perTitle
        }
        if (mWebResId == 1) {
            binding.tvTitle.text = resources.getString(R.string.web_title_private_agreement)
        } else if (mWebResId == 2) {
            binding.tvTitle.text = resources.getString(R.string.user_agreement)
        } else if (mWebResId == 3) {
            binding.tvTitle.text = resources.getString(R.string.about_us)
        } else if (mWebResId == 4) {
            binding.tvTitle.text = resources.getString(R.string.web_title_vip_service_agreement)
        } else if (mWebResId == 5) {
            binding.tvTitle.text = resources.getString(R.string.web_title_tutorials)
        } else if (mWebResId == 6) {
            binding.tvTitle.text = resources.getString(R.string.x8_vm_vip_auto_buy_agreement)
        } else if (mWebResId == 9) {
            binding.tvTitle.text = resources.getString(R.string.disclaimer)
        } else if (mWebResId == 7) {
            binding.tvTitle.text = resources.getString(R.string.other_share_list)
        } else if (mWebResId == 8) {
            binding.tvTitle.text = resources.getString(R.string.personal_msg_get_list)
        } else if (mWebResId == 10) {
            binding.tvTitle.text = resources.getString(R.string.use_tutorial)
        }
    }

    private fun initListener() {
        val noFollowBtn = binding.msvBottom.findViewById<Button>(R.id.no_follow_discover)
        noFollowBtn.setOnClickListener {
        }
        // Both branches finish this activity; only the login flow also opens the login screen
        // first.
        binding.flBack.setOnClickListener { v: View? ->
            if (isFromLogin) {
                AppUtils.startToLogin(this)
                finish()
            } else {
                finish()
            }
        }
    }

    private fun initData() {
        mUrl = intent.getStringExtra(INTENT_KEY_URL)
        mWebResId = intent.getIntExtra(INTENT_KEY_ID, 0)
        perTitle = intent.getStringExtra(INTENT_KEY_TITLE)
        isFromLogin = intent.getBooleanExtra(INTENT_KEY_IS_FROM_LOGIN, false)
        isShowCustomerService = intent.getBooleanExtra(INTENT_KEY_IS_SHOW_CUSTOMER_SERVICE, true)
        Log.e("加载的url", "url  $mUrl")
        // isEmpty is true for both null and "", so the !! in the else branch cannot meet null.
        if (TextUtils.isEmpty(mUrl)) {
            getWebResource()
        } else {
            binding.webView.loadUrl(mUrl!!)
        }
    }

    private fun initSetting() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.databaseEnabled = true
        // LOAD_DEFAULT lets the WebView use its cache according to the HTTP cache headers.
        binding.webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
    }

    private fun initViewModel() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Passes the current time to LockProxy each time this screen leaves the foreground.
        LockProxy.setLockTimestamp(System.currentTimeMillis())
    }

    private fun getWebResource() {
        // The coroutine is tied to the activity's lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            // Only IOException is caught here. On a network failure the page stays blank and only
            // a log entry is written.
            val result = try {
                SimpleHttpClient.service().getWebResource()
            } catch (e: IOException) {
                Log.e("WebViewActivity", "getWebResource failed", e)
                return@launch
            }
            // A code of 0 is treated as success. Any other code shows the server's message as a
            // toast.
            if (result.code == 0) {
                if (result.data != null) {
                    if (result.data!!.isNotEmpty()) {
                        // The whole list is stored first, and the entry for mWebResId is then read
                        // back from that store and loaded.
                        DataUtils.saveWebResource(this@WebViewActivity, result.data)
                        val data = DataUtils.getWebResource(this@WebViewActivity, mWebResId)
                        binding.webView.loadUrl(data)
                    } else {
                        // 2: empty state
                        binding.msvBottom.setViewState(2)
                    }
                } else {
                    // Null data gets the same empty state as an empty list.
                    binding.msvBottom.setViewState(2)
                }
            } else {
                Toast.makeText(this@WebViewActivity, result.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
