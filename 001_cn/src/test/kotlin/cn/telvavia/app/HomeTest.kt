/*
 * Exercises MainActivity's VM tab against VMs installed by the engine, opening each flow by
 * tapping real views and following the activities they start. Most tests start a VM, wait for its
 * render screen and shut it down off the main thread at the end, so the next test finds it
 * stopped. The setup logs in without VIP, marks the first run as done and allows overlays, and
 * tests that need VIP log in again with it. Results are read back through PreferenceUtils keys
 * built from the VM id, such as vm_name_key_1 for VM 1.
 */
package cn.telvavia.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.activities.StartOpenVmActivity
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.fragment.CloudVmWebActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.activities.vm.FileTransferActivity
import cn.telvavia.app.activities.home.PenetrationActivity
import cn.telvavia.app.activities.vm.VmsShowSettingActivity
import cn.telvavia.app.activities.vm.VmMsgActivity
import cn.telvavia.app.activities.vm.VmPermissionManageActivity
import cn.telvavia.app.activities.vm.VmRestartActivity
import cn.telvavia.app.service.VmWindowService
import com.lzf.easyfloat.EasyFloat
import org.junit.Assert.assertFalse
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import com.galtator.sdk.VMOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** The VM tab with VMs made by the engine: their pages and list modes, opening, renaming; the cloud tab. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun loggedInWithoutVip() {
        freshInstallLoggedInWithoutVip()
        Preference.prefs.edit().putBoolean("key_first_in", true).commit()
        ShadowSettings.setCanDrawOverlays(true)
    }

    /**
     * Searches depth first and returns the first EditText it meets, or null when the view and all
     * its descendants hold none; dialogs built without an id for their field are reached this way.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The VM page's menu, and one of its items tapped. */
    private fun pageMenu(main: MainActivity, item: Int) {
        // The menu button exists only once the VM's page has been laid out, so the click waits for
        // it.
        idle("the VM's page") { shown(main.window.decorView, R.id.vm_setting).isNotEmpty() }
        shown(main.window.decorView, R.id.vm_setting).first().performClick()
        // The menu is a popup window rather than a dialog, so its item is found in the content
        // view of the latest popup.
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(item).performClick()
    }

    @Test
    fun vmPageStartsTheVmAndItsMenuRenamesIt() {
        val vmId = installedVm(1)
        val main = home()
        idle("the VM's page") { shown(main.window.decorView, R.id.iv_start_vm).isNotEmpty() }
        pageMenu(main, R.id.tv_window_reset_name)
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        editText(rename.window!!.decorView)!!.setText("Work")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the rename's posted work run before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Work", PreferenceUtils.getInstance(app).getString("vm_name_key_$vmId", ""))

        shown(main.window.decorView, R.id.iv_start_vm).first().performClick()
        follow(StartOpenVmActivity::class.java)
        follow(VmRenderActivity::class.java, 60)
        // A started VM is expected to report status 5, the value every start in these tests checks
        // for.
        assertEquals(5, VMOS.get().getVmStatus(vmId))
        val again = home()
        // A freshly built home shows the live surface view in place of the start button while the
        // VM runs.
        idle("the live page") { shown(again.window.decorView, R.id.vm_home_surface_view).isNotEmpty() }
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    }

    @Test
    fun pinnedShortcutOfTheVmStartsIt() {
        val vmId = installedVm(1)
        val main = home()
        pageMenu(main, R.id.tv_add_vm_shortcut)
        val name = ShadowDialog.getLatestDialog()
        name.findViewById<EditText>(R.id.et_content).setText("Work phone")
        name.findViewById<View>(R.id.btn_confirm).performClick()
        // single() also asserts that exactly one shortcut was pinned; a second one from an earlier
        // tap would fail here.
        val shortcut = app.getSystemService(android.content.pm.ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("Work phone" to "vm_id_$vmId", shortcut.shortLabel.toString() to shortcut.id)
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // how to allow the launcher's shortcuts

        // the launcher opens it as a new task
        Robolectric.buildActivity(StartOpenVmActivity::class.java, shortcut.intent).setup()
        follow(VmRenderActivity::class.java, 60)
        assertEquals(5, VMOS.get().getVmStatus(vmId))
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    }

    @Test
    fun fastAppSlotOpensTheVmsAppInIt() {
        val vmId = installedVm(1)
        // an app of the VM's system (on this host the VM's system is the test's own)
        val game = android.content.pm.PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = android.content.pm.ApplicationInfo().apply {
                packageName = "com.example.game"; sourceDir = "/data/app/com.example.game/base.apk"; nonLocalizedLabel = "Game"
            }
        }
        shadowOf(app.packageManager).installPackage(game)
        val main = android.content.ComponentName("com.example.game", "com.example.game.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        // The MAIN and LAUNCHER filter lets a query for launchable activities find
        // com.example.game.Main.
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // a VM's apps are kept when it is closed
        Robolectric.buildActivity(StartOpenVmActivity::class.java, Intent(app, StartOpenVmActivity::class.java).putExtra("vmId", vmId)).setup()
        follow(VmRenderActivity::class.java, 60)
        // Closing rather than shutting down is what keeps the VM's app list for the sheet opened
        // next.
        offMain { VMOSManagerUtils.closeVm(app, vmId) }

        val home = home()
        idle("the VM's page") { shown(home.window.decorView, R.id.iv_add_fast_app).isNotEmpty() }
        shown(home.window.decorView, R.id.iv_add_fast_app).first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is a DialogFragment tagged with the VM id as text, so for VM 1 the tag is "1".
        val sheet = home.supportFragmentManager.findFragmentByTag("$vmId") as androidx.fragment.app.DialogFragment
        val apps = sheet.dialog!!.findViewById<RecyclerView>(R.id.vm_app_recyclerView)
        val offered = (0 until apps.childCount).map { apps.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(R.id.tv_app_name).text == "Game" }
        offered.performClick()
        // Picking an app stores its package name under fast_apps_key plus the VM id.
        assertEquals("com.example.game", PreferenceUtils.getInstance(app).getString("fast_apps_key_$vmId", ""))

        // The slot counts two children once the picked app is in, and its first child is the one
        // tapped below.
        idle("the slot") { shown(home.window.decorView, R.id.fast_app_recyclerView).first().let { (it as RecyclerView).childCount == 2 } }
        (shown(home.window.decorView, R.id.fast_app_recyclerView).first() as RecyclerView).getChildAt(0).performClick()
        val start = follow(StartOpenVmActivity::class.java)
        // The slot passes the app's package name on to the start screen, which opens that app once
        // the VM runs.
        assertEquals("com.example.game", start.intent.getStringExtra("packageName"))
        follow(VmRenderActivity::class.java, 60)
        var launched = false
        // nextStartedActivity takes each started intent off the queue, so the flag keeps a match
        // seen on an earlier poll instead of losing it to a later one.
        idle("the app opened in the VM", 20) { launched = launched || shadowOf(app).nextStartedActivity?.component == main; launched }
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    }

    @Test
    fun promotionShowsItsBannerAndOfferWhoseOrderStaysUnpaid() {
        val account = PreferenceUtils.getInstance(app).getUserBean("userInfo_key")!!.account!!
        // The promotion ends one hour from now (3,600,000 ms), so it is live throughout the test.
        TestMainApplication.server.offerPromotion(2, System.currentTimeMillis() + 3_600_000L)
        try {
            val main = home()
            idle("the offer") { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue(main.findViewById<View>(R.id.cl_active_layout).isShown)
            val offer = ShadowDialog.getLatestDialog()
            offer.findViewById<View>(R.id.wei_xi_pay).performClick()
            offer.findViewById<View>(R.id.iv_to_pay).performClick()
            // Tapping pay leaves an order on the server for the account, and the dialog then
            // closes.
            idle("the order") { TestMainApplication.server.records(account).isNotEmpty() }
            assertFalse(offer.isShowing)
            logInTestAccount()
            // Logging in again reloads the account from the server, which still has no VIP because
            // the order was never paid.
            assertFalse(cn.telvavia.app.utils.DataUtils.hasVIPPermission(app))
        } finally {
            // The promotion is withdrawn even when an assertion fails, so later tests open the
            // home without its offer.
            TestMainApplication.server.withdrawPromotion()
        }
    }

    @Test
    fun listModesShowTheVmsAndASecondRunningVmNeedsVip() {
        installedVm(1)
        val second = installedVm(2)
        // Marking the second VM as running makes a start of the first one a second running VM,
        // which without VIP ends in the question below.
        PreferenceUtils.getInstance(app).setString("running_vm_id_key", "$second")
        val main = home()
        // Each tap moves to the next list mode: pages, then two columns, then three columns, then
        // pages again, so three taps bring back the pager.
        main.findViewById<View>(R.id.iv_list_change).performClick()
        idle("two columns") { main.findViewById<RecyclerView>(R.id.vms_recyclerView).childCount >= 2 }
        main.findViewById<View>(R.id.iv_list_change).performClick()
        idle("three columns") { main.findViewById<RecyclerView>(R.id.vms_recyclerView).childCount >= 2 }
        main.findViewById<View>(R.id.iv_list_change).performClick()
        idle("pages again") { !main.findViewById<View>(R.id.vms_recyclerView).isShown }

        idle("the VM's page") { shown(main.window.decorView, R.id.iv_start_vm).isNotEmpty() }
        shown(main.window.decorView, R.id.iv_start_vm).first().performClick()
        idle("the no-VIP question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        // Confirming the question sends the user to the VIP screen.
        assertEquals(VipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun threeColumnModeStartsTheVmOfTheTappedItem() {
        logInTestAccountWithVip()
        installedVm(1)
        val second = installedVm(2)
        val main = home()
        // Two taps from pages reach the three-column mode.
        main.findViewById<View>(R.id.iv_list_change).performClick()
        main.findViewById<View>(R.id.iv_list_change).performClick()
        val vms = main.findViewById<RecyclerView>(R.id.vms_recyclerView)
        idle("three columns") { vms.childCount >= 2 }
        // Child 1 is the second VM's item, and its iv_close_vm view starts that VM, as the vmId
        // extra checked next shows.
        vms.getChildAt(1).findViewById<View>(R.id.iv_close_vm).performClick()
        val start = follow(StartOpenVmActivity::class.java)
        assertEquals(second, start.intent.getIntExtra("vmId", 0))
        follow(VmRenderActivity::class.java, 60)
        assertEquals(5, VMOS.get().getVmStatus(second))
        offMain { VMOS.get().findOrConnectEngineClient(second).shutdown() }
    }

    @Test
    fun runningVmHasTheFloatingWindowWhoseMenuWorks() {
        val vmId = installedVm(1)
        PreferenceUtils.getInstance(app).setBoolean("vm_floating_window_key_$vmId", true)
        val main = home()
        idle("the VM's page") { shown(main.window.decorView, R.id.iv_start_vm).isNotEmpty() }
        shown(main.window.decorView, R.id.iv_start_vm).first().performClick()
        follow(StartOpenVmActivity::class.java)
        follow(VmRenderActivity::class.java, 60)
        var service: Intent? = null
        idle("the window service") {
            // The service intent is kept once found, because later polls would otherwise see only
            // intents started after it.
            service = service ?: shadowOf(app).nextStartedService?.takeIf { it.component?.className == VmWindowService::class.java.name }
            service != null
        }
        val windowService = withUptimeClockRunning {
            // The service is created and started by hand with the intent the app asked for, since
            // Robolectric starts no service by itself.
            Robolectric.buildService(VmWindowService::class.java, service).create().startCommand(0, 1)
        }
        try {
            // the window's view asks the VM for its volume on the main thread each time it is set to a VM
            withUptimeClockRunning {
                assertTrue(EasyFloat.isShow())
                // the home key: the window's ball opens the VM over the desktop, and its menu leads back into the VM
                app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
                shadowOf(Looper.getMainLooper()).idle()
                // Tapping the window's switch after the home key puts the VM over the desktop as
                // the VM_SHOW float.
                EasyFloat.getFloatView()!!.findViewById<View>(R.id.iv_window_switch).performClick()
                assertTrue(EasyFloat.isShow("VM_SHOW"))
                EasyFloat.getFloatView()!!.findViewById<View>(R.id.iv_window_switch).performClick()
                // A second tap opens the menu, whose first entry now reads as a way back into the
                // VM.
                assertEquals(app.getString(R.string.go_in_vm),
                    ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.tv_return_phone).text.toString())
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.return_phone_layout).performClick()
                val back = shadowOf(app).nextStartedActivity
                assertEquals(VmRenderActivity::class.java.name to vmId, back.component!!.className to back.getIntExtra("vmId", -1))
                assertFalse(EasyFloat.isShow("VM_SHOW"))

                EasyFloat.getFloatView()!!.findViewById<View>(R.id.iv_window_switch).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.vm_setting_layout).performClick()
                var settings = false
                idle("the VM's settings") { settings = settings || shadowOf(app).nextStartedActivity?.component?.className == VmsSettingActivity::class.java.name; settings }
                EasyFloat.getFloatView()!!.findViewById<View>(R.id.iv_window_switch).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.file_transfer_layout).performClick()
                assertEquals(FileTransferActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
                EasyFloat.getFloatView()!!.findViewById<View>(R.id.iv_window_switch).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.change_vm_layout).performClick()
                // With only one VM installed, switching VMs offers none and says so in a toast.
                assertEquals(app.getString(R.string.no_vm_change), ShadowToast.getTextOfLatestToast())

                EasyFloat.getFloatView()!!.findViewById<View>(R.id.iv_window_switch).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.shutdown_layout).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
                // Shutting down is confirmed with the dialog's positive button and is done once
                // the status leaves 5.
                idle("the VM off") { VMOS.get().getVmStatus(vmId) != 5 }
            }
        } finally {
            // Destroying the service even after a failure removes its floating window, which the
            // final assertion checks.
            windowService.destroy()
        }
        assertFalse(EasyFloat.isShow())
    }

    @Test
    fun vmSettingsFromThePageMenuOpenTheirScreensAndDeleteTheVm() {
        val vmId = installedVm(1)
        val main = home()
        pageMenu(main, R.id.tv_window_vm_setting)
        val settings = follow(VmsSettingActivity::class.java)
        // Each settings row must start its own screen, and that screen must not finish at once
        // during setup.
        for ((row, screen) in listOf(R.id.ll_show_setting to VmsShowSettingActivity::class.java,
            R.id.ll_vm_msg to VmMsgActivity::class.java, R.id.ll_permission_manage to VmPermissionManageActivity::class.java,
            R.id.ll_vm_not_start to VmRestartActivity::class.java)) {
            settings.findViewById<View>(row).performClick()
            assertFalse(follow(screen).isFinishing)
        }

        settings.findViewById<View>(R.id.ll_delete_vm).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        idle("the VM deleted") { settings.isFinishing }
        // After deletion the engine no longer knows the VM, and the history of VM ids is null or
        // empty.
        assertEquals(null, VMOS.get().findVMOS(vmId))
        assertEquals(null, MyVmUtils.getHistoryVmIds(app)?.takeIf { it.isNotEmpty() })
    }

    @Test
    fun displaySettingsKeepARefreshRateFrom10To120() {
        // VM 1 is passed directly and never installed, since only the stored preference and the
        // label are checked.
        val display = Robolectric.buildActivity(VmsShowSettingActivity::class.java,
            Intent(app, VmsShowSettingActivity::class.java).putExtra("vmId", 1)).setup().get()
        fun enter(rate: String) {
            display.findViewById<View>(R.id.ll_vm_refresh).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            editText(dialog.window!!.decorView)!!.setText(rate)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // 121 is just above the range of 10 to 120, so it is refused with a toast and nothing is
        // stored.
        enter("121")
        assertEquals(app.getString(R.string.please_input_correct_refresh_rate), ShadowToast.getTextOfLatestToast())
        assertEquals("", PreferenceUtils.getInstance(app).getString("vm_refresh_key_1", ""))
        // 90 lies inside the range and is stored as typed, and the row shows it followed by fps.
        enter("90")
        assertEquals("90", PreferenceUtils.getInstance(app).getString("vm_refresh_key_1", ""))
        assertEquals("90 fps", display.findViewById<android.widget.TextView>(R.id.tv_refresh).text.toString())
    }

    @Test
    fun penetrationModeStartsTheVmInItsPagerAndItsMenuWorks() {
        val vmId = installedVm(1)
        val main = home()
        main.findViewById<View>(R.id.iv_penetrate).performClick()
        val penetration = follow(PenetrationActivity::class.java)
        idle("the VM's pager page") { shown(penetration.window.decorView, R.id.iv_start_vm).isNotEmpty() }
        shown(penetration.window.decorView, R.id.iv_start_vm).first().performClick()
        // the page keeps the VM as running once the start has returned
        idle("the VM runs and is kept as running", 60) {
            // Both conditions are required because the page records the running VM only after the
            // start has returned.
            VMOS.get().getVmStatus(vmId) == 5 && PreferenceUtils.getInstance(app).getString("running_vm_id_key", "") == "$vmId"
        }

        // the VM's launcher icons reach the penetration page too
        tapLauncherIcon("CustomFileTransfer")
        var transfer = false
        // The flag keeps a match across polls, because each poll consumes the started intent it
        // reads.
        idle("file transfer") { transfer = transfer || shadowOf(app).nextStartedActivity?.component?.className == FileTransferActivity::class.java.name; transfer }

        // Like pageMenu, the penetration menu is a popup whose items are found in the latest popup
        // window.
        fun menu(item: Int) {
            penetration.findViewById<View>(R.id.iv_penetration_menu).performClick()
            shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(item).performClick()
        }
        menu(R.id.tv_vm_setting)
        assertEquals(VmsSettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // closing asks the VM for its apps on the main thread
        withUptimeClockRunning { menu(R.id.tv_close_vm) }
        idle("the VM off") { VMOS.get().getVmStatus(vmId) != 5 }
        menu(R.id.tv_add_vm)
        // Adding a VM from here finishes the page with result 3201, which StartTest shows
        // MainActivity turning into the add tab when the extra is set.
        assertEquals(3201, shadowOf(penetration).resultCode)
        assertTrue(penetration.isFinishing)
    }

    @Test
    fun cloudTabOpensTheCloudPage() {
        val main = home()
        main.findViewById<View>(R.id.fl_cvm).performClick()
        shown(main.window.decorView, R.id.tv_go_cloud).first().performClick()
        val web = follow(CloudVmWebActivity::class.java)
        // The cloud page's URL comes from the cloudurl property set by TestMainApplication, so it
        // points at the local test server.
        assertTrue(web.intent.getStringExtra("url")!!.startsWith("http://127.0.0.1:"))
    }
}
