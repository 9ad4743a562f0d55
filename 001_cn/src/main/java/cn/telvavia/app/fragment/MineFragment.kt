/*
 * Builds the mine tab on BaseFragment's binding. onAfterViews wires each row to its activity.
 * Every onResume draws the user from the cached bean, then, when logged in, fetches fresh user
 * info and draws again. The bean under userInfo_key is the shared state: the fetch writes it and
 * showUser reads it. The screen therefore shows the cached user at once and updates when the
 * answer arrives.
 */
package cn.telvavia.app.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.mine.AboutUsActivity
import cn.telvavia.app.activities.mine.Android12RestrictActivity
import cn.telvavia.app.activities.mine.FeedbackActivity
import cn.telvavia.app.activities.mine.MineBuyVipRecordActivity
import cn.telvavia.app.activities.mine.SettingActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.databinding.FragmentMineBinding
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.FormatUtils
import cn.telvavia.app.utils.PreferenceUtils
import kotlinx.coroutines.launch

/**
 * The mine tab: the signed-in user with their VIP state, and the way to VIP, records, feedback,
 * settings, about and activation. Without a user, tapping the top signs in.
 */
class MineFragment : BaseFragment<FragmentMineBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentMineBinding.inflate(inflater)

    override fun onAfterViews() {
        binding.clMineTop.setOnClickListener {
            if (!DataUtils.isLogin(activity)) LoginActivity.launch(requireContext())
        }
        binding.llOpenVip.setOnClickListener { VipActivity.launch(requireContext()) }
        binding.llBuyRecord.setOnClickListener { MineBuyVipRecordActivity.launch(requireContext()) }
        binding.llFeedback.setOnClickListener { FeedbackActivity.launch(requireContext()) }
        binding.llSetting.setOnClickListener { SettingActivity.launch(requireContext()) }
        binding.llAboutUs.setOnClickListener { AboutUsActivity.launch(requireContext()) }
        binding.llActivate.setOnClickListener { Android12RestrictActivity.launch(requireContext()) }
    }

    override fun onResume() {
        super.onResume()
        // Drawing from the cache first puts something on screen even when offline or when the
        // request fails.
        showUser()
        if (DataUtils.isLogin(activity)) {
            lifecycleScope.launch {
                try {
                    // The request runs in the fragment's lifecycleScope, so it is cancelled when
                    // that lifecycle is destroyed. A null answer ends it with nothing changed.
                    val response = SimpleHttpClient.service().getUserInfo() ?: return@launch
                    // Only code 0 replaces the cached user. Any other code, or a thrown error,
                    // which is only printed, leaves the cache and the screen as they were.
                    if (response.code == 0) {
                        PreferenceUtils.getInstance(activity).setUserBean("userInfo_key", response.data)
                        showUser()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showUser() {
        val user = PreferenceUtils.getInstance(activity).getUserBean("userInfo_key")
        // With no cached user, the name slot asks the user to log in. A user whose nickname is
        // empty shows the account instead.
        binding.tvNickname.text = when {
            user == null -> getString(R.string.login)
            TextUtils.isEmpty(user.nickName) -> user.account
            else -> user.nickName
        }
        // The VIP flag comes from DataUtils, not from the bean. The expiry date is still read from
        // the bean's vipTime, formatted as year-month-day, even when user is null.
        val vip = DataUtils.hasVIPPermission(activity)
        binding.ivVipMark.visibility = if (vip) View.VISIBLE else View.GONE
        binding.tvExpireDate.text = if (vip) {
            String.format(getString(R.string.vip_expire_time), FormatUtils.formatDate(user?.vipTime, "yyyy-MM-dd"))
        } else {
            getString(R.string.open_vip_hint)
        }
    }
}
