/*
 * Shows a VIP purchase screen that loads recharge cards from the server, keeps only the offered
 * types, shows them in a three-column grid and turns the selected card into an Alipay, WeChat or
 * auto-renew signing order. onAfterViews reads the vmId extra and a per-vm preference flag, sets
 * the default pay method, starts the card request and only then builds the adapter and listeners.
 * The adapter's currentIndex is the shared selection: item clicks, the initial load and the pay
 * button all read or write it, and calculatePrice switches the layout between one-time and
 * auto-renew payment. Leaving goes through backVipPage, which may show a retention dialog before
 * finishThisPage picks where to return.
 */
package cn.telvavia.app.activities.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import cn.telvavia.app.MainActivity
import cn.telvavia.app.MainApplication
import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.adapter.VipCardAdapter
import cn.telvavia.app.alipay.AlipayUtils
import cn.telvavia.app.alipay.WXPayUtils
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.data.UserInfo
import cn.telvavia.app.databinding.ActivityVipBinding
import cn.telvavia.app.dialog.QuitVipPageDialog
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.model.VipCardEntity
import cn.telvavia.app.request.OrderRequest
import cn.telvavia.app.utils.Constants
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.FormatUtils
import cn.telvavia.app.utils.MyItemDecoration
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ScreenSizeUtils
import cn.telvavia.app.utils.SelectorFactory
import cn.telvavia.app.utils.StatusBarUtil
import cn.telvavia.app.utils.TimeUtils
import cn.telvavia.app.utils.ToastUtil

import com.luck.picture.lib.utils.ToastUtils

import kotlinx.coroutines.launch

class VipActivity : BaseActivity<ActivityVipBinding>() {
    val TAG = "VipActivity"
    private var mAdapter: VipCardAdapter? = null
    /**
     * Holds the same filtered cards that the adapter shows, in the same order, so tvOk can index
     * it with the adapter's currentIndex.
     */
    private var mList: MutableList<VipCardEntity> = ArrayList()
    /**
     * False means WeChat is preselected, because refreshPayState runs with this value during
     * onAfterViews.
     */
    private var isAlipay = false
    private var mTimer: CountDownTimer? = null
    /**
     * Set to true only after a non-empty card list arrives; until then startCountdownTimer would
     * just hide the promotion banner.
     */
    private var hasTimer = false
    private var mCurrentPrice: Double? = null
    private var mVipType: Int? = null

    /**
     * Stays -1 when the screen was opened through the launch overload without a vmId.
     */
    private var vmId: Int = -1
    /**
     * Comes from the preference "vm_render_page_<vmId>"; when true, finishThisPage returns to
     * VmRenderActivity instead of just finishing.
     */
    private var vmRenderPageFrom = false;


    companion object {

        fun launch(context: Context) {
            context.startActivity(Intent(context, VipActivity::class.java))
        }

        /**
         * Passes vmId so that closing this page can reorder the matching VmRenderActivity to the
         * front.
         */
        fun launch(context: Context, vmId: Int) {
            val intent = Intent(context, VipActivity::class.java)
            intent.putExtra("vmId", vmId)
            context.startActivity(intent)
        }

    }


    override fun inflateViewBinding(inflater: LayoutInflater): ActivityVipBinding {
        return ActivityVipBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        StatusBarUtil.statusBarSettingProxy(this)

        vmId = intent.getIntExtra("vmId", -1);
        Log.e("TAG", "onAfterViews: vmId--> $vmId")
        // Without an extra the key becomes "vm_render_page_-1", and that key is read with a
        // default of false.
        vmRenderPageFrom = PreferenceUtils.getInstance(this).getBoolean(
            "vm_render_page_$vmId",
            false
        )



        // initData launches the card request before initView creates mAdapter, and the response
        // handler dereferences mAdapter, so this order relies on the request suspending until
        // initView has run.
        refreshPayState()
        initData()
        initView()
        initClickListener()
    }

    private fun initView() {
        if (mAdapter == null) {
            mAdapter = VipCardAdapter(mList)
        }
        // Three cards per row, with dp_10 spacing applied through MyItemDecoration.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.addItemDecoration(
            MyItemDecoration(
                resources?.getDimension(
                    R.dimen.dp_10
                )?.toInt()!!
            )
        )
        binding.recyclerView.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        // Stores the tapped position as the shared selection, and calculatePrice refreshes the
        // prices and the pay layout for that card.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            mAdapter!!.currentIndex = position
            calculatePrice(mList[position])
        }

        // Two-color gradient with a 20dp corner radius for the auto-renew agree button, which then
        // pulses with anim_small.
        val colors =
            intArrayOf(Color.parseColor("#ff965a"), Color.parseColor("#ff4b47"))
        binding.tvAgree.background = SelectorFactory.newShapeSelector()
            .setCornerRadius(ScreenSizeUtils.dp2px(MainApplication.app, 20.0)) //圆角大小
            .setColors(colors)
            .create()
        val animation = AnimationUtils.loadAnimation(MainApplication.app, R.anim.anim_small)
        animation.repeatMode = Animation.REVERSE
        animation.interpolator = LinearInterpolator()
        binding.tvAgree.startAnimation(animation)
    }

    private fun initData() {
        getRechargeInfoList()
    }


    private fun initClickListener() {

        binding.flBack.setOnClickListener {
            backVipPage()
        }

        // Only the "huawei" channel shows the agreement checkbox; tapping the row toggles its
        // selected state, which tvOk checks before creating an order.
        if (ApplicationAgent.getChannel(this) == "huawei") {
            binding.ivAgree.visibility = View.VISIBLE
            binding.llVipAgreement.setOnClickListener {
                binding.ivAgree.isSelected = !binding.ivAgree.isSelected
            }
        } else {
            binding.ivAgree.visibility = View.GONE
        }

        binding.llPayAlipay.setOnClickListener {
            isAlipay = true
            refreshPayState()
        }
        binding.llPayWechat.setOnClickListener {
            isAlipay = false
            refreshPayState()
        }

        binding.ivAvatar.setOnClickListener {
            if (!DataUtils.isLogin(this)) {
                LoginActivity.launch(this)
            }
        }

        // Checks run in order: login, then the huawei agreement, then a non-empty card list, and
        // only then is an order built from the selected card and the app channel.
        binding.tvOk.setOnClickListener {
            if (!DataUtils.isLogin(this)) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.please_login),
                    Toast.LENGTH_SHORT
                ).show()
                LoginActivity.launch(this)
                return@setOnClickListener
            }
            if (ApplicationAgent.getChannel(this) == "huawei") {
                if (!binding.ivAgree.isSelected) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.please_agree_vip_agreement),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }
            if (mList == null || mList.isEmpty()) {
                return@setOnClickListener
            }
            val request = OrderRequest()
            // currentIndex is reset to 0 whenever the list loads, so after a load the first card
            // is ordered until another is tapped.
            request.shoppingId = mList[mAdapter!!.currentIndex].id
            request.channel = ApplicationAgent.getChannel(this)
            if (isAlipay) {
                createAlipayOrder(request)
            } else {
                // The WeChat branch stops with a toast when the WeChat app is missing; Alipay has
                // no such check here.
                if (!WXPayUtils.getInstance(this).isWeChatAppInstalled) {
                    ToastUtils.showToast(
                        this,
                        getResources().getString(R.string.check_your_phone_install_wechat)
                    )
                    return@setOnClickListener
                }
                createWechatOrder(request)
            }
        }

    }

    /**
     * Runs on first show and again after returning from LoginActivity, so the header reflects the
     * current login state.
     */
    override fun onResume() {
        super.onResume()
        if (DataUtils.isLogin(this)) {
            requestUser()
        } else {
            resetUI()
        }
    }

    /**
     * Keeps the two pay rows mutually exclusive; the row, icon and label of each method share one
     * selected state.
     */
    private fun refreshPayState() {
        binding.llPayAlipay.isSelected = isAlipay
        binding.ivAlipay.isSelected = isAlipay
        binding.tvAlipay.isSelected = isAlipay
        binding.llPayWechat.isSelected = !isAlipay
        binding.ivWechat.isSelected = !isAlipay
        binding.tvWechat.isSelected = !isAlipay
    }

    /**
     * Resets the header to logged-out defaults and hides the expiry line that refreshVipUI may
     * have shown.
     */
    private fun resetUI() {
        binding.tvNickname.text = resources.getString(R.string.not_login)
        binding.ivAvatar.setImageResource(R.mipmap.ic_normal_head)
        binding.tvExpireDate.text = ""
        binding.tvExpireDate.visibility = View.GONE
    }

    /**
     * Code 0 caches the user under "userInfo_key" and redraws the header, 10010 sends the user to
     * login, and any other code shows a network error; a null response throws at ret!!.
     */
    fun requestUser() {
        lifecycleScope.launch {
            val ret = SimpleHttpClient.service().getUserInfo()
            if (ret!!.code == 0) {
                PreferenceUtils.getInstance(this@VipActivity).setUserBean(
                    "userInfo_key",
                    ret.data
                )
                refreshUI(ret.data)
            } else if (ret.code == 10010) {
                startActivity(Intent(this@VipActivity, LoginActivity::class.java));
            } else {
                ToastUtil.showShort(
                    this@VipActivity,
                    resources.getString(R.string.network_exception)
                )
            }
        }
    }

    /**
     * A non-zero code shows the server message, while a null or empty list logs and shows
     * net_error and leaves the old list, selection and timer untouched.
     */
    fun getRechargeInfoList() {
        lifecycleScope.launch {
            val ret = SimpleHttpClient.service().getRechargeInfoList()
            if (ret!!.code == 0) {
                if (ret.data != null) {
                    if (ret.data!!.isNotEmpty()) {
                        val sourceList: MutableList<VipCardEntity> = ArrayList(0)
                        // only card types below 4 and the auto-renew type 10 are offered
                        for (i in ret.data!!.indices) {
                            // For example, server types [1, 4, 2, 10] leave [1, 2, 10], with the
                            // original order kept.
                            if (ret.data!![i].type < 4 || ret.data!![i].type == 10) {
                                sourceList.add(ret.data!![i])
                            }
                        }
                        if (mList == null) {
                            mList = ArrayList()
                        }
                        mList!!.clear()
                        mList!!.addAll(sourceList)
                        // The adapter gets sourceList while mList gets its own copy of the same
                        // elements, so indices match across both.
                        mAdapter!!.setNewInstance(sourceList)
                        mAdapter!!.currentIndex = 0
                        // Preselects the first card, which sets both the price texts and the
                        // auto-renew or one-time layout.
                        calculatePrice(sourceList[mAdapter!!.currentIndex])
                        hasTimer = true
                        // Each successful load creates and starts a new timer and overwrites
                        // mTimer, so onDestroy cancels only the latest one.
                        startCountdownTimer()
                    } else {
                        Log.e(TAG, "getRechargeInfoList: 网络返回的列表 is empty!")
                        ToastUtils.showToast(this@VipActivity, getString(R.string.net_error))
                    }
                } else {
                    Log.e(TAG, "getRechargeInfoList: 网络返回的列表 is empty!")
                    ToastUtils.showToast(this@VipActivity, getString(R.string.net_error))
                }
            } else {
                Toast.makeText(this@VipActivity, ret.msg, Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun refreshUI(userInfo: UserInfo?) {
        if (userInfo == null) return
        Log.e(TAG, "refreshUI: refreshUi")
        mVipType = userInfo.vipType
        refreshVipUI(
            binding.ivAvatar,
            binding.tvNickname,
            binding.tvExpireDate,
            userInfo
        )
    }


    fun startCountdownTimer() {
        if (!hasTimer) {
            binding.clPromotion.visibility = View.GONE
        } else {
            // Counts down the time from TimeUtils.getMillisInFutureOfToday in one-second ticks and
            // writes each remaining value as countdown text.
            mTimer = object : CountDownTimer(
                TimeUtils.getMillisInFutureOfToday(System.currentTimeMillis()),
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    binding.tvTimerValue.text = TimeUtils.timestamp2Countdown(millisUntilFinished)
                }

                // Once the countdown ends the promotion banner is hidden and is not shown again by
                // this timer.
                override fun onFinish() {
                    binding.clPromotion.visibility = View.GONE
                }
            }
            mTimer!!.start()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to the binding after the screen is gone.
        mTimer?.cancel()
    }


    private fun refreshVipUI(
        ivAvatar: ImageView?,
        tvNickname: TextView?,
        tvExpiredDate: TextView,
        mUserInfo: UserInfo?
    ) {
        if (mUserInfo == null) return
        Log.e(TAG, "refreshVipUI: 设置UI数据---")
        ivAvatar!!.setImageResource(R.mipmap.ic_normal_head)
        // An empty or null nickname falls back to the account name.
        if (TextUtils.isEmpty(mUserInfo.nickName)) {
            binding.tvNickname.text = mUserInfo.account
        } else {
            binding.tvNickname.text = mUserInfo.nickName
        }
        // vipType 0 sets the open-VIP hint text without changing visibility, so after resetUI the
        // line stays hidden.
        if (mUserInfo.vipType != null && mUserInfo.vipType == 0) {
            tvExpiredDate.text = resources.getString(R.string.open_vip_hint)
        } else {
            // For any other type, the expiry date shows only while vipTime is still in the future;
            // an expired time leaves the text and visibility as they were.
            val expiredDate =
                FormatUtils.formatDate(mUserInfo.vipTime, "yyyy-MM-dd")
            if (System.currentTimeMillis() < FormatUtils.date2Timestamp(
                    mUserInfo.vipTime
                )
            ) {
                // 未过期
                tvExpiredDate.text =
                    String.format(resources.getString(R.string.vip_expire_time), expiredDate)
                tvExpiredDate.visibility = View.VISIBLE
            }
        }
        if (mUserInfo.vipType != null && mUserInfo.vipType == Constants.VIP_TYPE_MONTH
            || mUserInfo.vipType != null && mUserInfo.vipType == Constants.VIP_TYPE_YEAR
        ) {
            ivAvatar.setImageResource(R.mipmap.ic_normal_head)
        } else if (mUserInfo.vipType != null && mUserInfo.vipType == Constants.VIP_TYPE_EVER) {
            ivAvatar.setImageResource(R.mipmap.ic_normal_head)
        } else {
            ivAvatar.setImageResource(R.mipmap.ic_normal_head)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun calculatePrice(rechargeListBean: VipCardEntity?) {
        if (rechargeListBean == null) return
        // Only the text set at 382 remains visible, because it replaces the plain "￥" text.
        mCurrentPrice = rechargeListBean.price
        binding.tvCurrentPrice.text = "￥" + rechargeListBean.price
        binding.tvCurrentPrice.text =
            getString(R.string.money_format, rechargeListBean.price.toString())
        // The saving is originalPrice minus price; for example, 30.0 - 18.0 shows 12.0 through
        // money_off.
        val priceOffer = (rechargeListBean.originalPrice - rechargeListBean.price)
        binding.tvOffPrice.text = getString(R.string.money_off, priceOffer.toString())

        // Type 10 is the auto-renew card: the pay-method rows and tvOk are hidden, and the agree
        // box starts a signing order instead.
        if (rechargeListBean.type == 10) {
            binding.tvAgreeBox.visibility = View.VISIBLE
            binding.llPayAlipay.visibility = View.GONE
            binding.llPayWechat.visibility = View.GONE
            binding.tvOk.visibility = View.GONE
            // Each selection replaces this listener, so the signing order always uses the card
            // picked last, with channel "main" instead of the app channel.
            binding.tvAgree.setOnClickListener {
                val request = OrderRequest()
                request.shoppingId = rechargeListBean.id.toString() + ""
                request.channel = "main"
                signing(request)
            }

            binding.tvServiceAgreementContent.text =
                resources.getString(R.string.vip_service_agreement_auto_buy)
            // The agreement link opens web resource 6 for auto-renew cards and resource 4 for
            // one-time cards.
            binding.tvServiceAgreementContent.setOnClickListener {
                val webResource =
                    DataUtils.getWebResource(this, 6)
                WebViewActivity.launch(this, webResource, 6)
            }
        } else {
            binding.tvAgreeBox.visibility = View.GONE
            binding.llPayAlipay.visibility = View.VISIBLE
            binding.llPayWechat.visibility = View.VISIBLE
            binding.tvOk.visibility = View.VISIBLE
            binding.tvServiceAgreementContent.text =
                resources.getString(R.string.vip_service_agreement)
            binding.tvServiceAgreementContent.setOnClickListener {
                val webResource = DataUtils.getWebResource(this, 4)
                WebViewActivity.launch(this, webResource, 4)
            }
        }

    }


    /**
     * The server's signing data goes to AlipayUtils, and the result text is posted through
     * mHandler as a toast; a non-zero code shows the server message.
     */
    private fun signing(orderRequest: OrderRequest) {

        lifecycleScope.launch {
            val ret = SimpleHttpClient.service().signing(orderRequest)
            if (ret!!.code == 0) {
                AlipayUtils.startAlipayAsync(this@VipActivity, ret.data) { resultStatus: Int, result: String? ->
                    mHandler.post { ToastUtils.showToast(this@VipActivity, result) }
                }
            } else {
                Toast.makeText(this@VipActivity, ret.msg, Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }


    /**
     * A zero code hands the server's order data to WXPayUtils, and the payment result is handled
     * outside this screen.
     */
    private fun createWechatOrder(orderRequest: OrderRequest) {


        lifecycleScope.launch {
            val ret = SimpleHttpClient.service().createWechatOrder(orderRequest)
            if (ret!!.code == 0) {
                WXPayUtils.getInstance(this@VipActivity).toWXPay(ret.data)
            } else {
                Toast.makeText(this@VipActivity, ret.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Follows the same flow as signing but creates a one-time Alipay order, showing the result
     * text as a toast.
     */
    private fun createAlipayOrder(orderRequest: OrderRequest) {

        lifecycleScope.launch {
            val ret = SimpleHttpClient.service().createAlipayOrder(orderRequest)
            if (ret!!.code == 0) {
                AlipayUtils.startAlipayAsync(this@VipActivity, ret.data) { resultStatus: Int, result: String? ->
                    mHandler.post { ToastUtils.showToast(this@VipActivity, result) }
                }
            } else {
                Toast.makeText(this@VipActivity, ret.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The back key is routed through backVipPage instead of super.onKeyDown, so the retention
     * dialog can run before the page closes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backVipPage()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Users with VIP permission leave at once; others see QuitVipPageDialog, where confirm keeps
     * them on this page and cancel closes it.
     */
    fun backVipPage() {
        if (DataUtils.hasVIPPermission(this)) {
            finishThisPage()
        } else {
            val dialog = QuitVipPageDialog(this)
            dialog.setOnCallback(object : QuitVipPageDialog.OnCallback {
                override fun onConfirm() {
                    dialog.dismiss()
                }

                override fun onCancel() {
                    dialog.dismiss()
                    finishThisPage()
                }
            })
            dialog.show()

        }
    }

    /**
     * The VmRenderActivity branch reuses an existing instance through REORDER_TO_FRONT and passes
     * vmId back; the MainActivity branch needs isFinishing and isDestroyed both to be true, and
     * finish runs in every case.
     */
    fun finishThisPage() {
        if (vmRenderPageFrom) {
            val intent = Intent(this, VmRenderActivity::class.java)
            intent.putExtra("vmId", vmId)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        } else if (isFinishing && isDestroyed) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

}
