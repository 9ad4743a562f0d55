/*
 * Shows the about screen with the version text, links that open WebViewActivity for a numbered web
 * resource, and an update check. When the screen starts, a background coroutine calls
 * requestUpdate once and stores the result in data. Clicking the check row sends a fresh request
 * only when data is non-null; otherwise it shows a no-new-version toast. requestUpdate also shows
 * or hides the update flag on the main thread, so every request refreshes the badge.
 */
package cn.telvavia.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import cn.telvavia.app.R
import cn.telvavia.app.activities.AppUpdateDialogActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.data.AppUpdateInfo
import cn.telvavia.app.databinding.ActivityAboutUsBinding
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.ktx.json.toJson
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AboutUsActivity : BaseActivity<ActivityAboutUsBinding>() {

    /**
     * Holds the result of the startup update request. It stays null until that request finishes,
     * or when no newer version is found, and while null the check row shows the toast.
     */
    private var data:AppUpdateInfo? = null

    override fun onAfterViews() {
        setVersionCode()
        binding.flBack.setOnClickListener {
            finish()
        }
        //用户协议
        binding.llUserAgreement.setOnClickListener {
            val webResource = DataUtils.getWebResource(this, 2)
            WebViewActivity.launch(this, webResource, 2)
        }
        //隐私政策
        binding.llPrivacyPolicy.setOnClickListener {
            val webResource = DataUtils.getWebResource(this, 1)
            WebViewActivity.launch(this, webResource, 1)
        }
        //收集的个人信息清单
        binding.personInfoList.setOnClickListener {
            val webResource = DataUtils.getWebResource(this, 8)
            WebViewActivity.launch(this, webResource, 8)
        }
        binding.deviceInfoList.setOnClickListener {
            val webResource = DataUtils.getWebResource(this, 7)
            WebViewActivity.launch(this, webResource, 7)
        }
        //检查版本更新
        binding.checkVersionLayout.setOnClickListener {
            // A non-null cached result triggers a new request instead of reusing data, so the
            // dialog gets current info. If the new request returns null, no dialog opens.
            if (data != null){
                GlobalScope.launch(Dispatchers.IO) {
                    val update = requestUpdate()
                    update?.let {
                        // Starting the dialog activity has to happen on the main thread, so the
                        // coroutine switches away from IO here.
                        withContext(Dispatchers.Main){
                            startAppUpdateActivity(null,it)
                        }
                    }
                }
            }else{
                ToastUtil.showShort(this,resources.getString(R.string.message_no_new_version))
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            data = requestUpdate()
        }
    }

    fun setVersionCode() {
        // The version part is fixed in code. For example, with channel "x" the text is the
        // version_code label followed by "：2.0.2-x".
        binding.tvVersion.text =
            resources.getString(R.string.version_code) + "：2.0.2-" + ApplicationAgent.getChannel(
                this
            )
    }

    companion object {
        fun launch(context: Context) {
            val starter = Intent(context, AboutUsActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Uses the given context, or the top activity from ActivityLifecycleManager when context is
     * null. It returns without launching if that activity is already AppUpdateDialogActivity, so a
     * second dialog is not stacked on the first. The info is passed as JSON under "update_info".
     */
    fun startAppUpdateActivity(context: Context?, data: AppUpdateInfo?) {
        (context ?: ActivityLifecycleManager.getInstance().peekActivity())?.let {
            val activityName = it::class.java.name
            if (activityName == AppUpdateDialogActivity::class.java.name) {
                return
            }
            val i = Intent(it, AppUpdateDialogActivity::class.java)
            data?.let { e ->
                i.putExtra("update_info", toJson(e))
            }
            it.startActivity(i)
        }
    }

    /**
     * An update counts only when downloadUrl is non-empty and versionCode is above 20002. For
     * example, versionCode 20003 with a URL shows the flag and returns the info, while 20002 or an
     * empty URL hides the flag and returns null. Any exception is printed and treated as no
     * update.
     */
    suspend fun requestUpdate(): AppUpdateInfo? {
        try {
            val realData = SimpleHttpClient.service().getUpdateInfo()?.data
            var isHaveNew = (realData?.downloadUrl?.isNotEmpty() ?: false)
            if (isHaveNew) {
                isHaveNew = isHaveNew && (realData?.versionCode ?: 0) > 20002
            }
            if (isHaveNew) {
                withContext(Dispatchers.Main){
                    binding.versionUpdateFlag.visibility = View.VISIBLE
                }
                return realData
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        withContext(Dispatchers.Main){
            binding.versionUpdateFlag.visibility = View.GONE
        }
        return null
    }

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityAboutUsBinding.inflate(inflater)
}
