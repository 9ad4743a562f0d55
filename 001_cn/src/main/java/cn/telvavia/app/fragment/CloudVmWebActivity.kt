/*
 * Shows a web page in a WebView whose address comes from the "url" intent extra. onAfterViews
 * reads the extra, and then initSetting sets up the WebView and cookies. It also installs a client
 * that keeps navigation inside the view, then loads the page. A back press steps through WebView
 * history before closing. Two helpers store a cookie string in preferences and write it back into
 * CookieManager for a given URL.
 */
package cn.telvavia.app.fragment

import android.content.Context
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityCloudVmWebBinding
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.StatusBarUtil

class CloudVmWebActivity : BaseActivity<ActivityCloudVmWebBinding>(){

    /**
     * This is the base address from the intent; onPageFinished compares against it, so it must be
     * set before initSetting runs.
     */
    var cloudUrl = ""

    override fun inflateViewBinding(inflater: LayoutInflater) =
        ActivityCloudVmWebBinding.inflate(inflater)

    override fun onAfterViews() {
        StatusBarUtil.statusBarSettingProxy(this)
        cloudUrl = intent.getStringExtra("url").toString()

        initSetting()
    }

    private fun initSetting() {
        // 基本配置
        binding.cloudWv.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = false
            setSupportZoom(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            supportMultipleWindows()
            allowFileAccess = true
            setNeedInitialFocus(true)
            builtInZoomControls = true
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            mixedContentMode = 0
            loadsImagesAutomatically = true
        }

        // 扩展配置
        binding.cloudWv.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            mixedContentMode = 0
            loadWithOverviewMode = true
            setSaveFormData(true)
            domStorageEnabled = true
            setSupportZoom(false)
            displayZoomControls = false
            javaScriptCanOpenWindowsAutomatically = false
            loadsImagesAutomatically = true
            defaultTextEncodingName = Charsets.UTF_8.name()
            // LOAD_NO_CACHE makes every load go to the network instead of the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = true
            allowContentAccess = true
        }

        // 允许Cookie
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are enabled per WebView, so cloudWv is named here.
            setAcceptThirdPartyCookies(binding.cloudWv, true)
        }
        binding.cloudWv.webViewClient = object :WebViewClient(){
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Loading the URL in the same view and returning true keeps every link inside
                // cloudWv instead of handing it to another app.
                view.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Cancelling stops the load on any certificate error, so the page is not shown.
                handler.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // With cloudUrl "X/", finishing "X/pages/Home/user" sends the view back to "X/";
                // any other URL is left alone.
                if(url == "${cloudUrl}pages/Home/user"){
                    view!!.loadUrl(cloudUrl)
                }
            }
        }

        binding.cloudWv.loadUrl(cloudUrl)
    }

    private fun saveCookies(cookieString:String){
        // The string is stored under the key cloudVmCook, which syncCookie reads back.
        PreferenceUtils.getInstance(this).setString("cloudVmCook",cookieString)
    }

    private fun syncCookie(context: Context,url: String) {
        try {
            CookieSyncManager.createInstance(context)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            val oldCookie =
                cookieManager.getCookie(url)
            if (oldCookie != null) {
                Log.i("zxy", "getCookie oldCookie")
            }
            // The saved string is split on ';' and each trimmed piece is set as one cookie for
            // url; an empty string sets nothing.
            val content = PreferenceUtils.getInstance(this).getString("cloudVmCook","")
            val cookieList = content.split(";")
            if (!TextUtils.isEmpty(content)) {
                for (i in cookieList) {
                    cookieManager.setCookie(url, i.trim())
                }
            }
            CookieSyncManager.getInstance().sync()
            val newCookie = cookieManager
                .getCookie(url)
            if (newCookie != null) {
                Log.i("zxy", "getCookie newCookie")
            }
        } catch (e: Exception) {
            // Any failure is only logged, so the caller gets no signal.
            Log.i("zxy", "getCookie failed $e")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through WebView history first and closes the activity only when no history is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.cloudWv.canGoBack()) {
                binding.cloudWv.goBack()
            } else {
                finish()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
