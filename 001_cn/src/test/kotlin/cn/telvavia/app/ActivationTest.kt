/*
 * Drives the app's activation over wireless debugging in Robolectric, from the main screen's ADD
 * tab and from the activate and preparation pages. Each test starts from cleared preferences, with
 * wireless debugging on in global settings and a saved connect port of 40917, and overrides these
 * where a case needs no port or the settings off. Pairing happens either directly through
 * WirelessPairTool or through a code typed into a notification's remote input, and mDNS
 * announcements are fed by hand to the shadow NsdManager. Outcomes are read from view visibility,
 * tip texts, started activity intents, the has_activation preference and recorded MobclickAgent
 * events, with idle running the main looper until each one holds.
 */
package cn.telvavia.app

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import cn.telvavia.app.utils.PreferenceUtils
import com.galtator.adbshellhelperlib.WDPairInfoRepo
import com.galtator.adbshellhelperlib.WirelessPairTool
import com.galtator.assistant.service.ReceivePairCodeInputService
import com.galtator.assistant.ui.ActivationPrepareActivity
import com.galtator.assistant.ui.ActiveStateActivity
import com.galtator.assistant.ui.dialog.AllowNotificationTipDialog
import com.galtator.assistant.ui.dialog.IgnoreBatteryOptimizeTipDialog
import com.galtator.assistant.ui.dialog.OpenDeveloperHelperDialog
import com.umeng.analytics.MobclickAgent
import android.widget.TextView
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
import java.io.File

/** The ADD tab's activation over the phone's wireless debugging: pairing, lifting the phantom-process limit. */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    /**
     * A getter rather than a stored value, so each use reads the application of the test now
     * running; the cast needs that application to be a MainApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun wirelessDebuggingOn() {
        // Clearing every preference first keeps has_activation and other flags set by an earlier
        // test out of this one.
        PreferenceUtils.getInstance(app).clearAllData()
        // Tests that need wireless debugging off write 0 here again after this setup has run.
        Settings.Global.putInt(app.contentResolver, "adb_wifi_enabled", 1)
        // Two tests overwrite this with -1 so that they start without a known port.
        WDPairInfoRepo.saveAdbPort(40917) // the connect port AdbMdns finds
    }

    /**
     * Builds and fully sets up MainActivity, then clicks fl_add inside also, so the caller gets
     * that same activity already switched to the ADD tab.
     */
    private fun addTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { it.findViewById<View>(R.id.fl_add).performClick() }

    @Test
    fun pairedPhoneIsActivatedAndTheAppIsTold() {
        // Pairing runs before the activity is built, so the ADD tab already finds the paired key
        // when it starts.
        pairedWithThePhone()

        val main = addTab()
        val notice = main.findViewById<View>(R.id.need_active_layout)
        // The notice must first become visible before the activate link is clicked; fifteen
        // seconds instead of idle's default ten.
        idle("the limit read back as not lifted", 15) { notice.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.tv_to_active).performClick()
        idle("activated", 15) { notice.visibility == View.GONE }
        // Checked after the notice hides, so the test proves the activation was also stored and
        // not only shown.
        assertTrue(PreferenceUtils.getInstance(app).getBoolean("has_activation", false))
    }

    @Test
    fun unpairedPhoneIsSentToThePreparation() {
        // Battery optimizations are reported as ignored and no pairing is done, so only the
        // missing pairing differs from the paired case.
        ignoringBatteryOptimizations(true)
        val main = addTab()
        val notice = main.findViewById<View>(R.id.need_active_layout)
        idle("refused by the phone", 15) { notice.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.tv_to_active).performClick()
        var next: String? = null
        // next keeps the first class name it sees, because nextStartedActivity removes each intent
        // it returns; the wait ends only if that first start is the preparation page.
        idle("the preparation page", 15) { next = next ?: shadowOf(app).nextStartedActivity?.component?.className; next == ActivationPrepareActivity::class.java.name }
        // has_activation must stay false when the phone was never paired.
        assertFalse(PreferenceUtils.getInstance(app).getBoolean("has_activation", false))
    }

    /** The phone announces its adb service of the type over mDNS at the port, as it does once wireless debugging is on. */
    private fun announce(context: Context, type: String, port: Int) {
        // Feeds both NSD steps by hand: the !! calls fail at once if the app has not registered a
        // discovery listener for the type or a resolve listener for the service.
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val service = NsdServiceInfo().apply { serviceName = "adb-phone"; serviceType = type }
        nsd.getDiscoveryListeners(type)!!.forEach { it.onServiceFound(service) }
        // The resolved copy differs from the found one only by carrying the port, as a resolve
        // adds the address details that discovery lacks.
        nsd.getResolveListeners(service)!!.forEach { it.onServiceResolved(NsdServiceInfo().apply { serviceName = "adb-phone"; serviceType = type; this.port = port }) }
    }

    /** This app's key paired with the phone's pairing service, as after a typed code. */
    private fun pairedWithThePhone() {
        // paired stays null until the callback runs, so the wait tells "no answer yet" apart from
        // a failed pairing; only true ends it.
        var paired: Boolean? = null
        // Code 482913 and pairing port 37215 are the same pair that the notification test types
        // and announces.
        WirelessPairTool(app).setCallback { ok, _, _ -> paired = ok }.toPair("482913", 37215)
        idle("paired", 15) { paired == true }
    }

    /**
     * Sets on the shadow PowerManager whether this package is reported as ignoring battery
     * optimizations.
     */
    private fun ignoringBatteryOptimizations(ignoring: Boolean) =
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, ignoring)

    @Test
    fun withoutAPortTheActivatePageAsksForNotificationsAndBatteryThenShowsThePreparation() {
        // Port -1 with both settings at 0 makes the activate page start with nothing set up, so
        // its activate link is visible.
        WDPairInfoRepo.saveAdbPort(-1)
        Settings.Global.putInt(app.contentResolver, "adb_wifi_enabled", 0)
        Settings.Global.putInt(app.contentResolver, "development_settings_enabled", 0)
        val page = Robolectric.buildActivity(ActiveStateActivity::class.java).setup().get()
        val activate = page.findViewById<View>(R.id.tv_goto_activate)
        assertEquals(View.VISIBLE, activate.visibility)

        // With notifications disabled, the first click is expected to show
        // AllowNotificationTipDialog.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        activate.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is AllowNotificationTipDialog)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // With notifications on and battery optimizations not ignored, the same click is expected
        // to move on to the battery tip.
        ignoringBatteryOptimizations(false)
        activate.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is IgnoreBatteryOptimizeTipDialog)
        // A third click, made after the battery tip, is expected to lead to the preparation page
        // that is awaited below.
        activate.performClick()

        var next: Intent? = null
        // Here next keeps the last non-null intent, and it is passed to buildActivity so the
        // preparation page gets the extras it was started with.
        idle("the preparation page") { next = shadowOf(app).nextStartedActivity ?: next; next?.component?.className == ActivationPrepareActivity::class.java.name }
        val controller = Robolectric.buildActivity(ActivationPrepareActivity::class.java, next).setup()
        val prepare = controller.get()
        // Both rows are expected to show while development_settings_enabled and adb_wifi_enabled
        // are 0.
        idle("developer options and wireless debugging shown off") {
            prepare.findViewById<View>(R.id.ll_goto_open_developer).visibility == View.VISIBLE &&
                prepare.findViewById<View>(R.id.ll_goto_open_wd).visibility == View.VISIBLE
        }
        prepare.findViewById<View>(R.id.iv_open_developer_helper).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is OpenDeveloperHelperDialog)
        // Both settings are turned on without any page action, so the wait below needs the page to
        // notice the change by itself.
        Settings.Global.putInt(app.contentResolver, "development_settings_enabled", 1)
        Settings.Global.putInt(app.contentResolver, "adb_wifi_enabled", 1)
        idle("both shown on") {
            prepare.findViewById<View>(R.id.iv_open_developer_success).visibility == View.VISIBLE &&
                prepare.findViewById<View>(R.id.iv_open_wd_success).visibility == View.VISIBLE
        }
        controller.destroy()
    }

    @Test
    fun codeTypedIntoTheNotificationPairsThenActivationLiftsTheLimitAndTellsTheApp() {
        // Starting without a port means this run needs both the notification pairing and the later
        // connect announcement.
        WDPairInfoRepo.saveAdbPort(-1)
        val controller = Robolectric.buildActivity(ActivationPrepareActivity::class.java).setup()
        val prepare = controller.get()
        // Announced on the activity's own context, on the pairing port that pairedWithThePhone
        // also uses.
        announce(prepare, "_adb-tls-pairing._tcp", 37215)
        val notifications = shadowOf(prepare.getSystemService(NotificationManager::class.java))
        var input: android.app.Notification.Action? = null
        idle("the notification asks for the code") {
            // Takes the first action across all posted notifications that carries remote inputs,
            // meaning a field the user can type into.
            input = notifications.allNotifications.flatMap { it.actions.orEmpty().toList() }.firstOrNull { it.remoteInputs != null }
            input != null
        }
        val reply = Intent()
        // Fills the reply intent as the system would when the user answers, with the code stored
        // under the key paring_code.
        RemoteInput.addResultsToIntent(input!!.remoteInputs, reply, Bundle().apply { putCharSequence("paring_code", "482913") })
        // Sending the PendingIntent only records a service start under Robolectric.
        input!!.actionIntent.send(prepare, 0, reply)
        // The recorded intent is taken here, and ReceivePairCodeInputService is created and
        // started by hand so the code is actually handled.
        Robolectric.buildService(ReceivePairCodeInputService::class.java, shadowOf(prepare).nextStartedService).create().startCommand(0, 1)

        // Same port as the one saved in setup, now announced as the connect service so it can be
        // found after pairing.
        announce(app, "_adb-tls-connect._tcp", 40917)
        // follow waits until the app itself starts ActiveStateActivity, then builds the page from
        // that intent.
        val page = follow(ActiveStateActivity::class.java, 15)
        val tip = page.findViewById<TextView>(R.id.tv_tip)
        // The tip must first read no_activate_tip, and after the click activated_already_tip.
        idle("not activated yet") { tip.text == app.getString(R.string.no_activate_tip) }
        page.findViewById<View>(R.id.tv_goto_activate).performClick()
        idle("activated", 15) { tip.text == app.getString(R.string.activated_already_tip) }
        assertTrue(PreferenceUtils.getInstance(app).getBoolean("has_activation", false))
        controller.destroy()
    }

    @Test
    fun aLimitThatDoesNotTakeShowsTheFailureAndReportsItsCode() {
        pairedWithThePhone()
        // Written after pairing, so only the activation step runs against the empty config.
        File(app.noBackupFilesDir, "adb_device/config").writeText("") // this phone's device_config keeps nothing
        // Events recorded earlier are cleared, so the check below sees only this run's events.
        MobclickAgent.events.clear()

        val page = Robolectric.buildActivity(ActiveStateActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tv_goto_activate).performClick()
        val tip = page.findViewById<TextView>(R.id.tv_tip)
        idle("the failure shown", 15) { tip.text == app.getString(R.string.activate_perform_fail_detail_tip) }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_more_activation_way).visibility)
        // The whole event list is the failure message; one event must start with activation_fail
        // and contain error_code=2.
        assertTrue(MobclickAgent.events.toString(), MobclickAgent.events.any { it.startsWith("activation_fail") && "error_code=2" in it })
        assertFalse(PreferenceUtils.getInstance(app).getBoolean("has_activation", false))
    }
}
