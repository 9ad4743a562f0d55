package cn.telvavia.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.telvavia.app.activities.AppUpdateDialogActivity
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.mine.WebViewActivity
import cn.telvavia.app.activities.mine.AboutUsActivity
import cn.telvavia.app.activities.mine.FeedbackActivity
import cn.telvavia.app.activities.mine.MineBuyVipRecordActivity
import cn.telvavia.app.request.OrderRequest
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.activities.mine.SettingActivity
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.request.LoginRequest
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account side against the backend replacement: login, feedback, settings, about. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val server get() = TestMainApplication.server

    @Before
    fun freshInstall() {
        PreferenceUtils.getInstance(app).clearAllData()
        Preference.clearPreference()
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun logInAs(code: String) = logIn(LoginRequest().apply { type = "2"; this.code = code })

    @Test
    fun loginPageLogsInTheTestAccountAndShowsItsAgreement() {
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.tv_user_agreement).performClick()
        assertEquals(WebViewActivity::class.java.name, nextStarted())
        login.findViewById<View>(R.id.tv_user_password).performClick()
        assertEquals(app.getString(R.string.please_agree_user_agreement), ShadowToast.getTextOfLatestToast())
        login.findViewById<View>(R.id.iv_agree).performClick()
        login.findViewById<View>(R.id.tv_user_password).performClick()
        idle("logged in") { login.isFinishing }
        assertTrue(DataUtils.isLogin(app))
    }

    @Test
    fun phoneAndWeChatLoginsNeedTheAgreementAndKeepTheirAccounts() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().findViewById<View>(R.id.tv_phone_login).performClick()
        assertEquals(app.getString(R.string.please_agree_user_agreement), ShadowToast.getTextOfLatestToast())
        login.get().findViewById<View>(R.id.iv_agree).performClick()

        // WeChat is not on this phone; its answer, when it comes, carries the code back to the login page
        login.get().findViewById<View>(R.id.tv_wx_login).performClick()
        assertEquals(app.getString(R.string.your_device_no_install_wechat), ShadowToast.getTextOfLatestToast())
        Robolectric.buildActivity(cn.telvavia.app.wxapi.WXEntryActivity::class.java).create().get()
            .onResp(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "wechat-code-7" })
        login.newIntent(shadowOf(app).nextStartedActivity)
        idle("logged in with WeChat") { login.get().isFinishing }
        val weChatUser = PreferenceUtils.getInstance(app).getUserBean("userInfo_key")!!

        // one-click login: the phone's number through the verify SDK, with the phone permission and a SIM
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java)).setSimOperator("46000")
        val phone = open(LoginActivity::class.java)
        phone.findViewById<View>(R.id.iv_agree).performClick()
        phone.findViewById<View>(R.id.tv_phone_login).performClick()
        idle("logged in with the phone's number") { phone.isFinishing }
        val phoneUser = PreferenceUtils.getInstance(app).getUserBean("userInfo_key")!!
        assertTrue(phoneUser.account != weChatUser.account)
        assertFalse(DataUtils.hasVIPPermission(app))
    }

    @Test
    fun feedbackNeedsItsTextAndReachesTheServer() {
        logInAs("feedback-page")
        val sent = server.feedback.size
        val page = open(FeedbackActivity::class.java)
        page.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals(app.getString(R.string.input_content_is_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(sent, server.feedback.size)

        page.findViewById<EditText>(R.id.et_feedback_content).setText("The VM starts fast")
        page.findViewById<EditText>(R.id.et_email).setText("me@example.org")
        page.findViewById<View>(R.id.btn_commit).performClick()
        idle("sent") { page.isFinishing }
        assertTrue(server.feedback.last().values.contains("The VM starts fast"))
    }

    @Test
    fun feedbackCarriesAPickedAndCompressedImageToTheServer() {
        logInAs("feedback-image")
        shadowOf(app).grantPermissions(*cn.telvavia.app.utils.PermissionUtil.ALBUM_PERMISSION)
        val photo = java.io.File(app.cacheDir, "shot.png")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
            .apply { eraseColor(android.graphics.Color.BLUE) }.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val page = open(FeedbackActivity::class.java)
        val pictures = page.findViewById<RecyclerView>(R.id.recycler_view_pics)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)) // the album takes no tap in its first moment
        pictures.getChildAt(0).performClick()
        assertTrue(nextStarted()!!.startsWith("com.luck.picture"))
        // in the album the user picks the photo, which the album hands back as its result
        com.luck.picture.lib.config.SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(com.luck.picture.lib.entity.LocalMedia().apply { realPath = photo.path; path = photo.path }))
        idle("the compressed picture", 20) { pictures.adapter!!.itemCount == 2 }

        page.findViewById<EditText>(R.id.et_feedback_content).setText("Here is the screen")
        page.findViewById<View>(R.id.btn_commit).performClick()
        idle("sent") { page.isFinishing }
        assertTrue(server.feedback.last()["files"]!!.endsWith(".png"))
    }

    @Test
    fun settingsWebPagesShowTheServersRules() {
        val settings = open(SettingActivity::class.java)
        for ((row, id) in listOf(R.id.ll_privacy to 1, R.id.ll_user_agreement to 2, R.id.ll_disclaimer to 9)) {
            settings.findViewById<View>(row).performClick()
            val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val web = page.findViewById<android.webkit.WebView>(R.id.web_view)
            idle("the rule page $id") { shadowOf(web).lastLoadedUrl?.endsWith("/web/$id") == true }
        }
    }

    @Test
    fun settingsKeepAliveAsksTheSystemAndStartsTheWakeUpService() {
        val loggedOut = open(SettingActivity::class.java)
        loggedOut.findViewById<View>(R.id.check_keep_alive).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted())

        logInAs("keep-alive")
        val settings = open(SettingActivity::class.java)
        settings.findViewById<View>(R.id.ll_permission_manage).performClick()
        assertEquals(cn.telvavia.app.activities.mine.PermissionListActivity::class.java.name, nextStarted())
        settings.findViewById<View>(R.id.check_keep_alive).performClick()
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity.action)
        assertEquals(cn.telvavia.app.service.JobWakeUpService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(PreferenceUtils.getInstance(app).getBoolean("app_keep_alive", false))
        settings.findViewById<View>(R.id.check_keep_alive).performClick()
        assertEquals(cn.telvavia.app.service.JobWakeUpService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(PreferenceUtils.getInstance(app).getBoolean("app_keep_alive", true))
    }

    @Test
    fun settingsLogOutAndUnregisterTheAccount() {
        logInAs("settings-page")
        val settings = open(SettingActivity::class.java)
        settings.findViewById<View>(R.id.tv_login_out).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertFalse(DataUtils.isLogin(app))
        assertTrue(settings.isFinishing)

        logInAs("settings-page")
        val again = open(SettingActivity::class.java)
        again.findViewById<View>(R.id.tv_unregister_account).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idle("unregistered") { again.isFinishing }
        assertFalse(DataUtils.isLogin(app))
        assertEquals(10010, runBlocking { SimpleHttpClient.service().getUserInfo() }.code)
    }

    @Test
    fun recordsListTheAccountsOrdersAndAnUnpaidOneGivesNoVip() {
        logInAs("records-page")
        val none = open(MineBuyVipRecordActivity::class.java)
        idle("no records") { none.findViewById<View>(R.id.store_record_no).visibility == View.VISIBLE }

        val card = runBlocking { SimpleHttpClient.service().getRechargeInfoList() }.data!!.first()
        assertEquals(0, runBlocking { SimpleHttpClient.service().createAlipayOrder(OrderRequest().apply { shoppingId = card.id; channel = "main" }) }.code)
        val one = open(MineBuyVipRecordActivity::class.java)
        idle("the order") { one.findViewById<RecyclerView>(R.id.buy_record_re).childCount == 1 }
        assertEquals("￥" + card.price, one.findViewById<TextView>(R.id.item_buy_vip_record_money).text.toString())
        assertFalse(DataUtils.hasVIPPermission(app))
    }

    @Test
    fun vipPageOffersTheCardsAndLeavingWithoutVipAsksFirst() {
        logInAs("vip-page")
        val account = PreferenceUtils.getInstance(app).getUserBean("userInfo_key")!!.account!!
        val vip = open(cn.telvavia.app.activities.mine.VipActivity::class.java)
        idle("the cards") { vip.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 4 }
        vip.findViewById<View>(R.id.ll_pay_wechat).performClick()
        vip.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(app.getString(R.string.check_your_phone_install_wechat), ShadowToast.getTextOfLatestToast())
        assertTrue(server.records(account).isEmpty())
        vip.findViewById<View>(R.id.ll_pay_alipay).performClick()
        vip.findViewById<View>(R.id.tv_ok).performClick()
        idle("the payment's answer", 60) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.pay_failed) }
        assertEquals(1, server.records(account).size)

        vip.findViewById<View>(R.id.fl_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_continue_pay).performClick()
        assertFalse(vip.isFinishing)
        vip.findViewById<View>(R.id.fl_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(vip.isFinishing)
    }

    @Test
    fun aboutOffersTheServersUpdate() {
        server.offerUpdate(20003, "app-2.0.3.apk", byteArrayOf(1, 2, 3))
        val about = open(AboutUsActivity::class.java)
        idle("the update flag") { about.findViewById<View>(R.id.version_update_flag).visibility == View.VISIBLE }
        var offered: Intent? = null
        idle("the update page") {
            // the page keeps the check's answer a moment after it shows the flag: a tap before says "no new version"
            if (offered == null) about.findViewById<View>(R.id.check_version_layout).performClick()
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            offered = offered ?: shadowOf(app).nextStartedActivity
            offered != null
        }
        assertEquals(AppUpdateDialogActivity::class.java.name, offered!!.component!!.className)

        // the update page asks to be let install apks, then downloads the update into the main package's cache
        val update = Robolectric.buildActivity(AppUpdateDialogActivity::class.java, offered).setup().get()
        update.findViewById<View>(R.id.positive).performClick()
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        update.findViewById<View>(R.id.positive).performClick()
        val apk = java.io.File(app.createPackageContext("cn.telvavia.clone", 0).externalCacheDir, "apk/cn.telvavia.app_20003.apk")
        idle("the update downloaded") { apk.exists() }
        assertEquals(listOf<Byte>(1, 2, 3), apk.readBytes().toList())
    }
}
