/*
 * Runs VM creation end to end in Robolectric, and every test starts from a fresh install with the
 * test account logged in without VIP and with overlay drawing allowed. One test downloads a ROM
 * from the ADD tab once VIP is granted; another picks an archive in FileChoseActivity and checks
 * that a second VM is refused without VIP; the third installs the bundled local ROM, boots it and
 * drives it through its launcher icons. Screens are reached with follow, which takes the intent
 * the app started, and VM state is read from VMOS status codes, the app's preferences and files
 * under the VM root.
 */
package cn.telvavia.app

import android.content.Intent
import android.view.View
import cn.telvavia.app.activities.StartOpenVmActivity
import cn.telvavia.app.activities.StartRomActivity
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.mine.VipActivity

import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.activities.vm.FileChoseActivity
import android.os.Environment
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import com.galtator.sdk.VMOSAppContext
import org.robolectric.shadows.ShadowDialog
import cn.telvavia.app.activities.vm.FileTransferActivity
import cn.telvavia.app.activities.mine.FeedbackActivity
import cn.telvavia.app.activities.vm.FreeUpSpaceActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import com.galtator.env.VMOSEnvironment
import cn.telvavia.app.activities.vm.RealPhoneFileActivity
import java.io.File
import java.util.Date
import cn.telvavia.app.request.LoginRequest
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.backend.BackendServer
import com.galtator.sdk.VMOS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** A VM made as a user makes it: the ADD tab's local ROM, its install, its boot and the render screen. */
@RunWith(RobolectricTestRunner::class)
class CreateVmTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun loggedIn() {
        freshInstallLoggedInWithoutVip()
        // Makes Settings.canDrawOverlays report true for the whole test.
        ShadowSettings.setCanDrawOverlays(true)
    }

    @Test
    fun romDownloadNeedsVipAndRunsToTheEnd() {
        shadowOf(app).grantPermissions(*PermissionUtil.ALBUM_PERMISSION)
        // This login runs before MainActivity is built, so the screen starts with that user.
        logIn(LoginRequest().apply { type = "2"; code = "new-user" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fl_add).performClick()
        idle("the ROM list") { shown(main.window.decorView, R.id.tv_download_rom).isNotEmpty() }
        shown(main.window.decorView, R.id.tv_download_rom).first().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        // Accepting the download's dialog without VIP is expected to start VipActivity.
        assertEquals(VipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Level 2 for one day at the server, then a fresh login, so the stored user has VIP before
        // the second click.
        TestMainApplication.server.setVip(BackendServer.TEST_ACCOUNT, 2, Date(System.currentTimeMillis() + 86_400_000L))
        logInTestAccount()
        shown(main.window.decorView, R.id.tv_download_rom).first().performClick()
        val rom = File(VMOSAppContext.getContext().mainPackageFilesDir, "android7.1.zip")
        // Two add-ROM buttons mark the downloaded ROM as added, and the file must then have the
        // size of the test resource /roms/android7.1.zip.
        idle("the download", 30) { shown(main.window.decorView, R.id.tv_add_rom).size == 2 }
        assertEquals(File(javaClass.getResource("/roms/android7.1.zip")!!.toURI()).length(), rom.length())
    }

    @Test
    fun chosenArchiveGoesToTheInstallAndASecondVmNeedsVip() {
        val rom = File(Environment.getExternalStorageDirectory(), "roms/my-rom.7z")
        rom.parentFile!!.mkdirs()
        // A one-byte .7z file under external storage is the only archive the chooser is expected
        // to list.
        rom.writeBytes(byteArrayOf(1))
        // Builds a new chooser each time, waits for exactly one row, selects it and presses copy
        // to VM, and returns the activity so its finishing state can be checked.
        fun choose(): FileChoseActivity = Robolectric.buildActivity(FileChoseActivity::class.java).setup().get().also {
            idle("the archives") { it.findViewById<RecyclerView>(R.id.recyclerView).childCount == 1 }
            it.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
            it.findViewById<View>(R.id.tv_copy_to_vm).performClick()
        }
        val first = choose()
        val install = shadowOf(app).nextStartedActivity
        // With no VM in history, the pick is expected to start the install with the archive path
        // under roomPath and vmId 1, and to finish the chooser.
        assertEquals(StartRomActivity::class.java.name, install.component!!.className)
        assertEquals(rom.path, install.getStringExtra("roomPath"))
        assertEquals(1, install.getIntExtra("vmId", 0))
        assertTrue(first.isFinishing)

        // With VM 1 in history the same pick is expected to show a dialog instead; assertNull
        // works because the earlier intent was already taken.
        MyVmUtils.setHistoryVmIds(app, 1)
        val second = choose()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(second.isFinishing)
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun localRomIsInstalledBootedAndShown() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fl_add).performClick()
        idle("the ROM list") { shown(main.window.decorView, R.id.tv_add_rom).isNotEmpty() }
        // The first add-ROM button is expected to be the bundled local ROM.
        shown(main.window.decorView, R.id.tv_add_rom).first().performClick()

        val install = follow(StartRomActivity::class.java)
        assertEquals("Androird_7.1_local", install.intent.getStringExtra("tag"))
        // Sixty seconds for StartOpenVmActivity, which the app starts only after the install.
        follow(StartOpenVmActivity::class.java, 60)
        val render = follow(VmRenderActivity::class.java)
        // Waits up to 60 s for VM 1 to report status 5.
        idle("the VM runs", 60) { VMOS.get().getVmStatus(1) == 5 }
        assertTrue(PreferenceUtils.getInstance(app).getString("vm_name_key_1", "").endsWith("_1"))
        // After the first install, the history list holds only 1.
        assertEquals("1", PreferenceUtils.getInstance(app).getString("history_vm_id_list_key", ""))
        // the VM's system holds the in-VM app (002_intent) as a system app
        val intentApk = File(com.galtator.env.VMOSEnvironment.getVmRootDir(1), "system/app/v8box-intent/v8box-intent.apk")
        // getPackageArchiveInfo parses the APK file itself; a null result fails the test at !!.
        assertEquals("cn.talbetia.intent", app.packageManager.getPackageArchiveInfo(intentApk.path, 0)!!.packageName)

        // the VM's launcher icons, tapped as 002_intent's aliases send them to the VM's system
        fun tap(alias: String) = tapLauncherIcon(alias)
        // Keeps, for each alias, the intent that opened its screen, so the file transfer screen
        // can be rebuilt from it later.
        val opened = mutableMapOf<String, Intent>()
        shadowOf(app).grantPermissions(*PermissionUtil.ALBUM_PERMISSION)
        for ((alias, screen) in listOf("CustomFileTransfer" to FileTransferActivity::class.java,
            "CustomBoxSetting" to VmsSettingActivity::class.java, "CustomClear" to FreeUpSpaceActivity::class.java,
            "CustomFeedback" to FeedbackActivity::class.java, "CustomLeadInto" to RealPhoneFileActivity::class.java)) {
            tap(alias)
            idle(alias) {
                // Starts of other screens that this poll sees are taken and dropped.
                shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == screen.name }?.let { opened[alias] = it }
                opened.containsKey(alias)
            }
        }
        // the camera icon needs VIP, then the camera switch, and opens the VM's own camera
        val before = ShadowDialog.getLatestDialog()
        tap("CustomCamera")
        idle("the VIP question") { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        logInTestAccountWithVip()
        // The per-VM camera switch for VM 1, set directly in preferences once VIP is granted.
        PreferenceUtils.getInstance(app).setBoolean("vm_camera_key_1", true)
        tap("CustomCamera")
        var camera = false
        // camera latches to true, because the still-image camera intent is taken on the poll that
        // sees it.
        idle("the VM's camera") { camera = camera || shadowOf(app).nextStartedActivity?.action == MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA; camera }

        // the file transfer it opened imports a photo of the phone into the VM
        val photo = File(Environment.getExternalStorageDirectory(), "Pictures/beach.png")
        photo.parentFile!!.mkdirs()
        // Four bytes, so the copy inside the VM can be matched by a length of 4.
        photo.writeBytes(byteArrayOf(-119, 80, 78, 71))
        // Rebuilt from the intent that the CustomFileTransfer tap started.
        val transfer = Robolectric.buildActivity(FileTransferActivity::class.java, opened["CustomFileTransfer"]).setup().get()
        transfer.findViewById<View>(R.id.tv_lead_to_file).performClick()
        val phone = follow(RealPhoneFileActivity::class.java)
        phone.findViewById<View>(R.id.tab_img).performClick()
        val grid = phone.findViewById<RecyclerView>(R.id.recyclerView)
        idle("the photos") { grid.childCount == 1 }
        grid.getChildAt(0).performClick()
        phone.findViewById<View>(R.id.tv_copy_to_vm).performClick()
        // The import is expected at the phone file's absolute path under VM 1's root directory.
        val inVm = File(VMOSEnvironment.getVmRootDir(1), photo.path)
        idle("the photo in the VM", 20) { inVm.length() == 4L }
        val beforeShutdown = ShadowDialog.getLatestDialog()
        tap("CustomShutdown")
        // Only the dialog's appearance is checked; the shutdown itself runs below.
        idle("the shutdown question") { ShadowDialog.getLatestDialog().let { it != beforeShutdown && it.isShowing } }

        // Runs on an IO coroutine so the test thread can keep the main looper running in follow
        // while waiting for MainActivity.
        GlobalScope.launch(Dispatchers.IO) { render.shutdownVmAndRender(1, true) }
        follow(MainActivity::class.java)
        assertTrue(render.isFinishing)
        // After shutdown VM 1 reports status 7, and running_vm_id_key is empty.
        assertEquals(7, VMOS.get().getVmStatus(1))
        assertEquals("", PreferenceUtils.getInstance(app).getString("running_vm_id_key", ""))
    }
}
