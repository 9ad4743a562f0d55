/*
 * Starts the app as the launcher does, through the splash screen into MainActivity. It checks the
 * first-run welcome, the bottom bar's pages, the mine page before and after a login with VIP, and
 * how the app handles a pushed token that the server then refuses. This suite clears both
 * preference stores itself and polls the main looper with its own idle. Each test builds
 * MainActivity anew, so values kept in preferences carry over from one build to the next within a
 * test.
 */
package cn.telvavia.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.SplashActivity
import cn.telvavia.app.activities.home.PenetrationActivity
import cn.telvavia.app.activities.mine.Android12RestrictActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.httpok.HttpRequest
import cn.telvavia.app.httpok.OnHttpRequestCallBack
import cn.telvavia.app.request.LoginRequest
import cn.telvavia.app.response.BaseBean
import cn.telvavia.app.utils.Constants
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.view.BottomNavView
import cn.telvavia.app.view.NavTabType
import cn.telvavia.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.Date

/** The app's start as the launcher makes it: the home, its tabs, the mine page, the token and logout. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun freshInstall() {
        // The preference singletons outlive a test's app: a new install has none of the last one's values.
        PreferenceUtils.getInstance(app).clearAllData()
        Preference.clearPreference()
    }

    /**
     * Idles the main looper and checks the condition every 20 ms for up to 5000 ms, about 250
     * rounds, and returns quietly on timeout, so the assertions that follow must check the
     * outcome. With the default condition it idles once and returns.
     */
    private fun idle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * The splash must finish and hand over to MainActivity. The intent it started is then used to
     * build MainActivity, so extras the splash adds reach the home, and one idle lets the posted
     * layout work run.
     */
    private fun home(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get().also { idle() }
    }

    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun launcherOpensTheVmTabWithTheWelcomeOnlyOnTheFirstRun() {
        val first = home()
        assertEquals(NavTabType.VM.ordinal, first.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.cl_first_layout).visibility)

        // The second start finds the first-run flag stored by the first, so the welcome stays
        // hidden and the empty-device view shows.
        val again = home()
        assertEquals(View.GONE, again.findViewById<View>(R.id.cl_first_layout).visibility)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.no_device_layout).visibility)
        again.findViewById<View>(R.id.no_device_layout).performClick()
        assertEquals(NavTabType.ADD.ordinal, again.findViewById<ViewPager2>(R.id.view_pager).currentItem)
    }

    @Test
    fun barTurnsThePagesAndPenetrationsAddVmTurnsToAdd() {
        val main = home()
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        val bar = main.findViewById<BottomNavView>(R.id.bottom_nav)
        main.findViewById<View>(R.id.fl_mine).performClick()
        assertEquals(NavTabType.MINE.ordinal, pager.currentItem)
        main.findViewById<View>(R.id.fl_cvm).performClick()
        assertEquals(NavTabType.CVM.ordinal, pager.currentItem)

        PenetrationActivity.launch(main)
        val penetration = shadowOf(main).nextStartedActivityForResult
        // A result of 3201 without isPenetrationAdd leaves the pager where it was, and only the
        // extra set to true moves it to the add tab.
        shadowOf(main).receiveResult(penetration.intent, 3201, Intent())
        assertEquals("no add from the page: the tab stays", NavTabType.CVM.ordinal, pager.currentItem)
        PenetrationActivity.launch(main)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, 3201,
            Intent().putExtra("isPenetrationAdd", true))
        assertEquals(NavTabType.ADD.ordinal, pager.currentItem)
        assertEquals(NavTabType.ADD, bar.selectedItem)
    }

    @Test
    fun minePageShowsTheUserAndVipAndOpensItsEntries() {
        val main = home()
        main.findViewById<View>(R.id.fl_mine).performClick()
        assertEquals(app.getString(R.string.login), main.findViewById<TextView>(R.id.tv_nickname).text.toString())
        main.findViewById<View>(R.id.cl_mine_top).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted())

        val server = TestMainApplication.server
        // The login goes straight through the HTTP service to the test server, and its user data
        // is stored as the app's own login would store it.
        val login = runBlocking {
            SimpleHttpClient.service().Login(LoginRequest().apply {
                type = "3"; account = BackendServer.TEST_ACCOUNT; passWord = BackendServer.TEST_PASSWORD
            })
        }
        PreferenceUtils.getInstance(app).setUserBean("userInfo_key", login.data)
        // VIP runs for one day from now (86,400,000 ms), so the expiry date shown starts with the
        // current century's 20.
        server.setVip(BackendServer.TEST_ACCOUNT, 2, Date(System.currentTimeMillis() + 86_400_000L))
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { mine ->
            mine.findViewById<View>(R.id.fl_mine).performClick()
            // The VIP mark appears only after the page has read the account from the server, so
            // the test polls for it.
            idle { mine.findViewById<View>(R.id.iv_vip_mark).visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.iv_vip_mark).visibility)
            assertTrue(mine.findViewById<TextView>(R.id.tv_expire_date).text.startsWith("VIP until 20"))
            mine.findViewById<View>(R.id.ll_open_vip).performClick()
            assertEquals(VipActivity::class.java.name, nextStarted())
            mine.findViewById<View>(R.id.ll_activate).performClick()
            assertEquals(Android12RestrictActivity::class.java.name, nextStarted())
        }
    }

    @Test
    fun pushedTokenIsKeptAndTheServerRefusingItLogsOut() {
        home()
        PreferenceUtils.getInstance(app).setString("vm_name_key_1", "mine_1")
        // The broadcast's token replaces the stored one, so the request below is sent with stale.
        app.sendBroadcast(Intent(app.packageName + ".custom.message.action").putExtra("token", "stale"))
        idle()
        assertEquals("stale", Preference.prefs.getString(Constants.TOKEN, null))

        // A device has been up for a while: the logout's double-tap guard counts from the uptime.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        var answered = false
        // Any authenticated request works here; only its completion matters, and the refusal of
        // the stale token clears the login before onHttpComplete runs.
        HttpRequest.getRequest().getMyRechargeList(BaseBean::class.java, object : OnHttpRequestCallBack<BaseBean> {
            override fun onHttpResponse(obj: BaseBean?) {}
            override fun onHttpError(errorCode: String, errorMsg: String) {}
            override fun onHttpComplete() { answered = true }
        })
        idle { answered }
        assertTrue(answered)
        assertNull(Preference.prefs.getString(Constants.TOKEN, null))
        // Logging out also clears the app's other preferences, such as the VM name set above.
        assertNull(PreferenceUtils.getInstance(app).getString("vm_name_key_1", null))
        assertEquals(LoginActivity::class.java.name, nextStarted())
    }
}
