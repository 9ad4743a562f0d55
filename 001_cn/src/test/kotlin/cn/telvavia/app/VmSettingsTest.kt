/*
 * Robolectric tests that drive a VM's settings pages as a user would and check the outcome in
 * three places: files under the VM's root directory, the per-VM preference keys that end in the VM
 * id, and engine state read through VMOS. Each test opens its page with open and answers any
 * question dialog with confirm. Where a change restarts the VM, the test waits through started.
 * Tests that leave a VM running shut its engine down at the end, and a backend switch a test
 * changes is put back in a finally block.
 */
package cn.telvavia.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import cn.telvavia.app.activities.StartOpenVmActivity
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.vm.FreeUpSpaceActivity
import cn.telvavia.app.activities.vm.VmPermissionManageActivity
import cn.telvavia.app.activities.vm.VmRestartActivity
import cn.telvavia.app.activities.vm.VmSizeActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.view.CheckedImageView
import com.galtator.env.VMOSEnvironment
import com.galtator.sdk.PluginType
import com.galtator.sdk.VMOS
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A VM's settings screens: plugins, restart and reset, display size, permissions, freeing space. */
@RunWith(RobolectricTestRunner::class)
class VmSettingsTest {
    /**
     * A getter, not a stored value, so each use reads the application Robolectric set up for the
     * current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val prefs get() = PreferenceUtils.getInstance(app)

    /**
     * Runs before every test, so each begins signed in without VIP and must sign in with VIP
     * itself where it needs it.
     */
    @Before
    fun loggedInWithoutVip() = freshInstallLoggedInWithoutVip()

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * clickable when this returns.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, vmId: Int): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("vmId", vmId)).setup().get()

    private fun confirm() {
        // The dialog can appear after the click returns, so this waits for it; otherwise
        // getLatestDialog could still be null or an older dialog.
        idle("the question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
    }

    /** The VM started as its page starts it, running on the render screen. */
    private fun started(vmId: Int) {
        // The settings change hands the VM to StartOpenVmActivity, which goes on to the render
        // screen; both are followed before the VM's status is read.
        follow(StartOpenVmActivity::class.java)
        follow(VmRenderActivity::class.java, 60)
        assertEquals(5, VMOS.get().getVmStatus(vmId))
    }

    @Test
    fun pluginsNeedVipAndAreDownloadedIntoTheVmAndTakenOff() {
        val vmId = installedVm(1)
        // An archive with the single entry system/framework/XposedBridge.jar holding the text
        // bridge, so the test can tell by content that the served plugin was unpacked into the VM.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("system/framework/XposedBridge.jar")); it.write("bridge".toByteArray()) }
        }.toByteArray()
        TestMainApplication.server.addPlugin(PluginType.XPOSED.pluginName, "xposed.zip", zip)
        val bridge = File(VMOSEnvironment.getVmRootDir(vmId), "system/framework/XposedBridge.jar")

        var settings = open(VmsSettingActivity::class.java, vmId)
        settings.findViewById<View>(R.id.check_xposed).performClick()
        confirm()
        assertEquals(VipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(bridge.exists())

        logInTestAccountWithVip()
        settings = open(VmsSettingActivity::class.java, vmId)
        // With VIP the same click asks nothing and goes straight to download and restart, which is
        // why no confirm call comes before started.
        settings.findViewById<View>(R.id.check_xposed).performClick()
        started(vmId)
        assertEquals("bridge", bridge.readText())
        assertTrue(VMOS.get().isPluginInstalled(vmId, PluginType.XPOSED))
        assertTrue(prefs.getBoolean("vm_xposed_key_$vmId", false))
        assertTrue(settings.findViewById<CheckedImageView>(R.id.check_xposed).isChecked)

        settings.findViewById<View>(R.id.check_xposed).performClick()
        confirm()
        started(vmId)
        assertFalse(bridge.exists())
        // With a default of true this passes only when the key is stored as false, not when it is
        // merely absent.
        assertFalse(prefs.getBoolean("vm_xposed_key_$vmId", true))
        assertFalse(settings.findViewById<CheckedImageView>(R.id.check_xposed).isChecked)
        // The shutdown keeps this VM from still running when the next test begins.
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    }

    @Test
    fun aVmOfTheAndroid14RomShowsTheGoogleRowAsTheToolStateSays() {
        val vmId = installedVm(1)
        // as StartRomActivity hands a new VM on, with its ROM's tag from the ROM list
        Robolectric.buildActivity(StartOpenVmActivity::class.java, Intent(app, StartOpenVmActivity::class.java)
            .putExtra("vmId", vmId).putExtra("tag", "Androird_7.1_14")).setup()
        follow(VmRenderActivity::class.java, 60)
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
        try {
            TestMainApplication.server.setGoogleServiceEnable(false)
            val google = open(VmsSettingActivity::class.java, vmId).findViewById<View>(R.id.ll_google_layout)
            idle("the Google row hidden") { google.visibility == View.GONE }
            // Each page reads the server's switch when it opens, so a fresh page is opened after
            // the change instead of reusing the first.
            TestMainApplication.server.setGoogleServiceEnable(true)
            val shown = open(VmsSettingActivity::class.java, vmId).findViewById<View>(R.id.ll_google_layout)
            idle("the Google row shown") { shown.visibility == View.VISIBLE }
        } finally {
            // Puts the switch back even if an assertion failed, since the server is shared and
            // later tests expect it on.
            TestMainApplication.server.setGoogleServiceEnable(true)
        }
    }

    @Test
    fun resetClearsTheVmsSettingsAndStartsItAgain() {
        val vmId = installedVm(1)
        // Setting the key first makes the later assertFalse show that the reset cleared it, not
        // that it was never set.
        prefs.setBoolean("vm_xposed_key_$vmId", true)
        open(VmRestartActivity::class.java, vmId).findViewById<View>(R.id.ll_reset_vm).performClick()
        confirm()
        started(vmId)
        assertEquals("", prefs.getString("vm_name_key_$vmId", ""))
        assertFalse(prefs.getBoolean("vm_xposed_key_$vmId", false))
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    }

    @Test
    fun ownSizeIsCheckedKeptAndTheRunningVmRestartsWithIt() {
        val vmId = installedVm(1)
        Robolectric.buildActivity(StartOpenVmActivity::class.java, Intent(app, StartOpenVmActivity::class.java).putExtra("vmId", vmId)).setup()
        follow(VmRenderActivity::class.java, 60)
        val sizes = open(VmSizeActivity::class.java, vmId)
        // Opens the add dialog, fills width, height and dpi, confirms, then idles the main looper
        // so the toast or the next dialog it posts is there before the test checks.
        fun add(width: String, height: String, dpi: String) {
            sizes.findViewById<View>(R.id.tv_add_vm_size).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_width).setText(width)
            dialog.findViewById<EditText>(R.id.et_height).setText(height)
            dialog.findViewById<EditText>(R.id.et_dpi).setText(dpi)
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A dpi of 50 is refused with the please_input_correct_size toast; the same 540 by 960
        // with dpi 240 passes and is followed by the restart question.
        add("540", "960", "50")
        assertEquals(app.getString(R.string.please_input_correct_size), ShadowToast.getTextOfLatestToast())
        add("540", "960", "240")
        confirm()
        started(vmId)
        assertEquals(540, prefs.getVmSize("vm_size_key_$vmId")!!.width)
        // The frame from the restarted engine must already be 540 by 960, showing the running VM
        // took the size and not only the preferences.
        val frame = offMain { VMOS.get().findOrConnectEngineClient(vmId).screenshotBitmap }
        assertEquals(540 to 960, frame.width to frame.height)
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    }

    @Test
    fun permissionsOfTheVmFollowTheirRules() {
        // VM id 1 is used without installing a VM; the page writes the keys ending in _1.
        val permissions = open(VmPermissionManageActivity::class.java, 1)
        permissions.findViewById<View>(R.id.check_camera).performClick()
        confirm()
        assertEquals(VipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(prefs.getBoolean("vm_camera_key_1", false))

        logInTestAccountWithVip()
        // Granting the host's runtime permissions first means no system request stands between a
        // click and its switch turning on.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        for (check in listOf(R.id.check_camera, R.id.check_games_sensor, R.id.check_shared_sdcard)) {
            permissions.findViewById<View>(check).performClick()
            assertTrue(permissions.findViewById<CheckedImageView>(check).isChecked)
        }
        assertTrue(prefs.getBoolean("vm_camera_key_1", false))
        assertTrue(prefs.getBoolean("vm_game_gyroscope_key_1", false))
        assertTrue(prefs.getBoolean("vm_shared_sd_card_key_1", false))
    }

    @Test
    fun freeingSpaceEmptiesTheCache() {
        // A 4096-byte file in a subfolder, so the test sees that clearing reaches nested files in
        // the cache.
        val cached = File(app.cacheDir, "thumbs/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val page = open(FreeUpSpaceActivity::class.java, 1)
        page.findViewById<View>(R.id.tv_clear_btn).performClick()
        confirm()
        assertFalse(cached.exists())
        assertTrue(page.findViewById<View>(R.id.clear_cache_complete_layout).isShown)
    }
}
