package cn.telvavia.app

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import cn.telvavia.app.utils.PreferenceUtils
import com.galtator.adbshellhelperlib.WDPairInfoRepo
import com.galtator.adbshellhelperlib.WirelessPairTool
import com.galtator.assistant.ui.ActivationPrepareActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ADD tab's activation over the phone's wireless debugging: pairing, lifting the phantom-process limit. */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun wirelessDebuggingOn() {
        PreferenceUtils.getInstance(app).clearAllData()
        Settings.Global.putInt(app.contentResolver, "adb_wifi_enabled", 1)
        WDPairInfoRepo.saveAdbPort(40917) // the connect port AdbMdns finds
    }

    private fun addTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { it.findViewById<View>(R.id.fl_add).performClick() }

    @Test
    fun pairedPhoneIsActivatedAndTheAppIsTold() {
        var paired: Boolean? = null
        WirelessPairTool(app).setCallback { ok, _, _ -> paired = ok }.toPair("482913", 37215)
        idle("paired", 15) { paired == true }

        val main = addTab()
        val notice = main.findViewById<View>(R.id.need_active_layout)
        idle("the limit read back as not lifted", 15) { notice.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.tv_to_active).performClick()
        idle("activated", 15) { notice.visibility == View.GONE }
        assertTrue(PreferenceUtils.getInstance(app).getBoolean("has_activation", false))
    }

    @Test
    fun unpairedPhoneIsSentToThePreparation() {
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        val main = addTab()
        val notice = main.findViewById<View>(R.id.need_active_layout)
        idle("refused by the phone", 15) { notice.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.tv_to_active).performClick()
        var next: String? = null
        idle("the preparation page", 15) { next = next ?: shadowOf(app).nextStartedActivity?.component?.className; next == ActivationPrepareActivity::class.java.name }
        assertFalse(PreferenceUtils.getInstance(app).getBoolean("has_activation", false))
    }
}
