/*
 * Robolectric tests of the account calls the app makes through SimpleHttpClient against
 * TestMainApplication.server, one backend shared by every test, so each test resets or sets up the
 * server state it depends on. As in the app, a returned user is stored under userInfo_key, and
 * DataUtils answers login and VIP questions from that stored copy, not from the server. Work the
 * app reports in the background is awaited by polling for up to five seconds.
 */
package cn.telvavia.app.http

import cn.telvavia.app.TestMainApplication
import cn.telvavia.app.request.LoginRequest
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The account jobs against the backend replacement, as the app calls and stores them. */
@RunWith(RobolectricTestRunner::class)
class BackendAccountTest {
    private val server = TestMainApplication.server

    /**
     * Stores the user only when the code is 0; on any other code the earlier stored user stays,
     * and the whole response goes back for the caller to check.
     */
    private fun refreshUser() = runBlocking {
        val response = SimpleHttpClient.service().getUserInfo()
        if (response.code == 0) PreferenceUtils.getInstance(null).setUserBean("userInfo_key", response.data)
        response
    }

    @Test
    fun testAccountLogsInWithoutVipAndIsVipOnlyAfterTheServerMakesIt() {
        val app = RuntimeEnvironment.getApplication()
        // With the stored user removed there is no token, so the first refresh must return 10010
        // instead of a user.
        PreferenceUtils.getInstance(app).removeKey("userInfo_key")
        if (server.user(BackendServer.TEST_ACCOUNT) != null) server.setVip(BackendServer.TEST_ACCOUNT, 0, Date(0)) // an earlier test's
        assertEquals("no token yet: not logged in", 10010, refreshUser().code)

        val login = runBlocking {
            SimpleHttpClient.service().Login(LoginRequest().apply {
                type = "3"; account = BackendServer.TEST_ACCOUNT; passWord = BackendServer.TEST_PASSWORD
            })
        }
        assertEquals(0, login.code)
        PreferenceUtils.getInstance(app).setUserBean("userInfo_key", login.data)
        assertTrue(DataUtils.isLogin(app))
        assertFalse(DataUtils.hasVIPPermission(app))

        // VIP type 2 running until one day from now, 86,400,000 ms ahead.
        server.setVip(BackendServer.TEST_ACCOUNT, 2, Date(System.currentTimeMillis() + 86_400_000L))
        assertFalse("the app knows only after it refreshes the user", DataUtils.hasVIPPermission(app))
        assertEquals(0, refreshUser().code)
        assertTrue(DataUtils.hasVIPPermission(app))
        assertEquals(2, DataUtils.getCurrentVipType(app))
    }

    @Test
    fun wrongTestPasswordIsRefusedAndAnExpiredVipIsNoVip() {
        val app = RuntimeEnvironment.getApplication()
        val refused = runBlocking {
            SimpleHttpClient.service().Login(LoginRequest().apply {
                type = "3"; account = BackendServer.TEST_ACCOUNT; passWord = "guess"
            })
        }
        // A wrong password for the test account is answered with code 1 and no user.
        assertEquals(1, refused.code)

        val login = runBlocking { SimpleHttpClient.service().Login(LoginRequest().apply { type = "2"; code = "wx-code" }) }
        PreferenceUtils.getInstance(app).setUserBean("userInfo_key", login.data)
        // The VIP ended one second before now, so after the refresh the stored user carries a past
        // expiry and hasVIPPermission answers false.
        server.setVip(login.data!!.account!!, 1, Date(System.currentTimeMillis() - 1000L))
        refreshUser()
        assertFalse(DataUtils.hasVIPPermission(app))
    }

    @Test
    fun appConfigAndWebPagesAreFetchedAndKept() {
        val app = RuntimeEnvironment.getApplication()
        val config = runBlocking { cn.telvavia.app.manager.AppConfigManager.requestAppConfig() }
        assertEquals(1, config!!.root)
        // Answered from what requestAppConfig kept, without a second request.
        assertEquals(1, cn.telvavia.app.manager.AppConfigManager.getAppConfigWithCache()!!.xposed)

        cn.telvavia.app.manager.WebSourceManager.preloadWebSource()
        val end = System.currentTimeMillis() + 5000
        // preloadWebSource can return before the page address is stored, so this polls every 20 ms
        // for up to five seconds.
        while (DataUtils.getWebResource(app, 1) == null && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(DataUtils.getWebResource(app, 1)!!.endsWith("/web/1"))
    }

    @Test
    fun anAppImportedIntoAVmIsLoggedAtTheBackend() {
        cn.telvavia.app.logInTestAccount()
        cn.telvavia.app.manager.ImportAppManager.addApps("com.example.game")
        val end = System.currentTimeMillis() + 5000
        // The failure message prints what the server did log.
        while ("com.example.game" !in server.appLogs && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(server.appLogs.toString(), "com.example.game" in server.appLogs)
    }

    @Test
    fun downloadKeepsTheServedFileAndRefusesAMissingOne() {
        // 300,000 bytes cycling through 0 to 250, so a chunk written twice, dropped or out of
        // place makes contentEquals fail.
        val content = ByteArray(300_000) { (it % 251).toByte() }
        server.offerUpdate(20003, "update.apk", content)
        val out = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "apk/update.apk").apply { parentFile!!.mkdirs() }
        var last = 0
        val ok = runBlocking {
            cn.telvavia.app.http.download.DownloadHttpClient.download(server.fileUrl("update.apk"), out, { p, _, _, _ -> last = p })
        }
        assertTrue(ok)
        assertTrue(content.contentEquals(out.readBytes()))
        // A finished download leaves only the final file; its .tmp working copy must be gone.
        assertFalse(java.io.File(out.parent, "update.apk.tmp").exists())

        val missing = java.io.File(out.parent, "none.apk")
        assertFalse(runBlocking {
            // The server has no file under this name, so download returns false and must leave
            // nothing at the target path.
            cn.telvavia.app.http.download.DownloadHttpClient.download(server.fileUrl("none.apk"), missing, { _, _, _, _ -> })
        })
        assertFalse(missing.exists())
    }

    @Test
    fun oneClickLoginTokenLogsInAPhoneAccountWithoutVip() {
        val app = RuntimeEnvironment.getApplication()
        val helper = cn.telvavia.app.manager.UmengManager.preInit(app)
        var token: String? = null
        cn.telvavia.app.manager.UmengManager.getLoginToken(helper, app, object : cn.telvavia.app.manager.UmengManager.UMVerifyToken {
            override fun getUMMobileToken(t: String) {
                token = t
            }
        })
        // The token comes through a callback posted to the main looper; idling it runs the
        // callback so token is set before the login uses it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val login = runBlocking { SimpleHttpClient.service().Login(LoginRequest().apply { type = "1"; account = token }) }
        assertEquals(0, login.code)
        assertTrue(login.data!!.account!!.startsWith("phone-"))
        PreferenceUtils.getInstance(app).setUserBean("userInfo_key", login.data)
        assertFalse(DataUtils.hasVIPPermission(app))
    }

    @Test
    fun unpaidOrderStaysPendingAndFeedbackWithAnImageReachesTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val login = runBlocking { SimpleHttpClient.service().Login(LoginRequest().apply { type = "2"; code = "feedback-user" }) }
        PreferenceUtils.getInstance(app).setUserBean("userInfo_key", login.data)

        val order = runBlocking {
            // The order is created but never paid, so its record keeps state "0" and the account
            // stays without VIP.
            SimpleHttpClient.service().createAlipayOrder(cn.telvavia.app.request.OrderRequest().apply { shoppingId = "2"; channel = "tencent" })
        }
        assertEquals(0, order.code)
        val records = runBlocking { SimpleHttpClient.service().getMyRechargeList() }
        assertEquals("0", records.data!!.single().state)
        assertFalse(DataUtils.hasVIPPermission(app))

        val image = java.io.File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val sent = runBlocking {
            // Plain fields go as text bodies, the literal text null included, and the image as a
            // part named files; the server keeps the fields and the uploaded file's name.
            SimpleHttpClient.service().sendFeedback("1".toRequestBody(), "the VM does not start".toRequestBody(),
                "me@example.com".toRequestBody(), "null".toRequestBody(), listOf(image.toPart("files")), null)
        }
        assertEquals(0, sent.code)
        val kept = server.feedback.last()
        assertEquals("the VM does not start", kept["feedbackContent"])
        assertEquals("shot.png", kept["files"])
    }
}
