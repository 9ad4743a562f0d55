/*
 * Settings screen that restores two stored switches, routes rows to other screens, and handles
 * logout and account deletion. initData hides the logout entry for guests and restores the
 * horizontal_notify_enable and app_keep_alive switches from PreferenceUtils, and initListener then
 * wires each row. Both switch handlers send a logged-out user to LoginActivity instead of saving
 * anything. The keep-alive switch also goes through the battery-optimization flow and starts or
 * stops JobWakeUpService. Deleting the account goes through a confirmation dialog, then a
 * coroutine in lifecycleScope calls the server and removes the stored user info on success.
 */
package cn.telvavia.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.lifecycleScope

import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivitySettingBinding
import cn.telvavia.app.dialog.BaseDialog
import cn.telvavia.app.dialog.UnregisterAccountDialog
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.ktx.isIgnoringBatteryOptimizations
import cn.telvavia.app.ktx.requestIgnoringBatteryOptimizations
import cn.telvavia.app.ktx.startBatteryOptimizationsIntent
import cn.telvavia.app.service.JobWakeUpService
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 设置
 */
class SettingActivity : BaseActivity<ActivitySettingBinding>() {


    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivitySettingBinding {
        return ActivitySettingBinding.inflate(inflater)
    }

    /**
     * initData runs first so the saved switch states are applied before any change listener is
     * attached.
     */
    override fun onAfterViews() {
        initData()
        initListener()
    }

    private fun initData() {
        // Only the logout entry is hidden for a logged-out user; the unregister entry stays
        // visible.
        if (!DataUtils.isLogin(this)) {
            binding.tvLoginOut.visibility = View.GONE
        }
        binding.checkHorizontalNotify.isChecked = PreferenceUtils.getInstance(this)
            .getBoolean("horizontal_notify_enable", false)
        binding.checkKeepAlive.isChecked = PreferenceUtils.getInstance(this)
            .getBoolean("app_keep_alive", false)
    }

    private fun initListener() {

        binding.flBack.setOnClickListener {
            finish()
        }

        binding.llPersonalMsg.setOnClickListener {
            DataUtils.isLogin(this)
        }

        binding.llPermissionManage.setOnClickListener {
            PermissionListActivity.launch(this)
        }

        // The same number goes to both getWebResource and WebViewActivity: 1 for privacy, 2 for
        // the user agreement and 9 for the disclaimer.
        binding.llPrivacy.setOnClickListener {
            WebViewActivity.launch(
                this,
                DataUtils.getWebResource(this, 1),
                1
            )
        }

        binding.llUserAgreement.setOnClickListener {
            WebViewActivity.launch(
                this,
                DataUtils.getWebResource(this, 2),
                2
            )
        }

        binding.llDisclaimer.setOnClickListener {
            WebViewActivity.launch(
                this,
                DataUtils.getWebResource(this, 9),
                9
            )
        }

        // For a logged-out user nothing is stored and the login screen opens; otherwise the new
        // state is saved and set on the view. The lambda returns false in both cases.
        binding.checkHorizontalNotify.setCheckedChangeListener { _, isChecked ->
            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                PreferenceUtils.getInstance(this)
                    .setBoolean("horizontal_notify_enable", isChecked)
                binding.checkHorizontalNotify.isChecked = isChecked
            }
            false
        }

        binding.checkKeepAlive.setCheckedChangeListener { _, isChecked ->
            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                // If the app is already exempt from battery optimization, the system settings page
                // opens; otherwise the exemption is requested. This happens on every toggle, on or
                // off, before the preference is saved.
                if (isIgnoringBatteryOptimizations(this)) {
                    //跳转电池优化的系统设置页面
                    startBatteryOptimizationsIntent(this)

                } else {
                    requestIgnoringBatteryOptimizations(this)
                }
                PreferenceUtils.getInstance(this).setBoolean("app_keep_alive", isChecked)
                binding.checkKeepAlive.isChecked = isChecked

                // The service follows the same value just saved under app_keep_alive.
                if (isChecked) {
                    startService(Intent(this, JobWakeUpService::class.java))
                } else {
                    stopService(Intent(this, JobWakeUpService::class.java))
                }
            }

            false
        }


        binding.tvLoginOut.setOnClickListener {
            val dialog = BaseDialog(this)
            dialog.setTitle(resources.getString(R.string.sure_exit))
            dialog.setOnCallback(object : BaseDialog.OnCallback {
                override fun onConfirm() {
                    // Logout clears stored data and closes the screen; cancel does nothing.
                    DataUtils.clearData()
                    finish()
                }

                override fun onCancel() {

                }

            })
            dialog.show()
        }

        binding.tvUnregisterAccount.setOnClickListener {
            val dialog = UnregisterAccountDialog(this)
            dialog.setOnCallback {
                unregisterAccount()
            }
            dialog.show()
        }
    }

    /**
     * Runs in lifecycleScope, so the request is cancelled if the activity is destroyed before it
     * finishes.
     */
    fun unregisterAccount() {
        lifecycleScope.launch {
            val response = try {
                SimpleHttpClient.service().unregisterAccount()!!
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtil.showShort(this@SettingActivity, e.message ?: e.toString())
                return@launch
            }
            // Code 0 counts as success: a toast is shown, userInfo_key is removed and the screen
            // closes. Any other code shows the server's msg and keeps the screen open.
            if (response.code == 0) {
                ToastUtil.showShort(this@SettingActivity, resources.getString(R.string.logout_success))
                PreferenceUtils.getInstance(this@SettingActivity).removeKey("userInfo_key")
                finish()
            }else{
                ToastUtil.showShort(this@SettingActivity, response.msg)
            }
        }
    }
}
