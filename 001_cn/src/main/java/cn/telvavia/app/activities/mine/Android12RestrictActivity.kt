/*
 * Hosts a WebView that loads Urls.android12Url under the active title, with a back button that
 * finishes the screen. onAfterViews applies the status bar setting, then turns on JavaScript, DOM
 * storage and database storage before loading the URL. Each pause records the current time through
 * LockProxy.
 */
package cn.telvavia.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.webkit.WebSettings
import android.widget.Button
import cn.telvavia.app.R
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityAndroid12RestrictBinding
import cn.telvavia.app.httpok.Urls
import cn.telvavia.app.utils.LockProxy
import cn.telvavia.app.utils.StatusBarUtil

/**
 * 活动
 */
class Android12RestrictActivity : BaseActivity<ActivityAndroid12RestrictBinding>() {

    /**
     * Fixed page address, read from Urls when the activity instance is created.
     */
    private val mUrl = Urls.android12Url

    override fun onAfterViews() {
        StatusBarUtil.statusBarSettingProxy(this)
        initSetting()
        initListener()
        initData()
        initView()
    }

    private fun initView() {
        binding.tvTitle.text = getString(R.string.active)
    }

    private fun initListener() {
        binding.msvBottom.findViewById<Button>(R.id.no_follow_discover).setOnClickListener {
        }

        binding.flBack.setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        binding.webView.loadUrl(mUrl)
    }

    /**
     * Runs before initData, so these settings are already applied when loading starts.
     */
    private fun initSetting() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.databaseEnabled = true
        binding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    companion object {
        private const val TAG = "Android12RestrictActivity"
        fun launch(context: Context) {
            val starter = Intent(context, Android12RestrictActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityAndroid12RestrictBinding.inflate(inflater)

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stamps epoch milliseconds on every pause, including when the back button finishes the
        // screen.
        LockProxy.setLockTimestamp(System.currentTimeMillis())
    }
}
