/*
 * Drives the file-transfer screens against the test backend and a VM made by the engine. The first
 * test checks that the common-tools tab appears only with VIP. It then finds a server tool by its
 * row's name, taps its download button and compares the kept file's bytes with the ones the server
 * was given. The second test boots the VM and plants an apk both in the VM's data/app and in the
 * shadow package manager. It then picks and exports that app and checks the copy and its record.
 */
package cn.telvavia.app

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.activities.vm.ChoseVmFileActivity
import cn.telvavia.app.activities.vm.DeriveAppRecordActivity
import cn.telvavia.app.activities.vm.RealPhoneFileActivity
import cn.telvavia.app.utils.PreferenceUtils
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
import com.galtator.env.VMOSEnvironment
import com.galtator.sdk.VMOS
import java.io.File

/** File transfer: the VIP's common tools (tool/getToolInfos), downloaded for the VM; an app of the VM exported to the phone. */
@RunWith(RobolectricTestRunner::class)
class FileTransferTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun loggedInWithoutVip() = freshInstallLoggedInWithoutVip()

    /**
     * Each call builds a fresh activity through its whole setup, so a page opened after a login
     * reads the new account state rather than the first page's.
     */
    private fun phoneFiles(vmId: Int): RealPhoneFileActivity = Robolectric.buildActivity(RealPhoneFileActivity::class.java,
        Intent(app, RealPhoneFileActivity::class.java).putExtra("vmId", vmId)).setup().get()

    @Test
    fun commonToolsAreForVipAndDownloadedForTheVm() {
        val vmId = installedVm(1)
        // The bytes 9, 8, 7 are what the downloaded file must hold at the end of the test.
        TestMainApplication.server.addTool(7, "Notes", byteArrayOf(9, 8, 7))
        // without VIP the page opens on the phone's installed apps, with the app itself among them
        val first = phoneFiles(vmId)
        assertFalse(first.findViewById<View>(R.id.tab_common_tools).isShown)
        val apps = first.findViewById<RecyclerView>(R.id.recyclerView)
        idle("the phone's apps") { (apps.adapter?.itemCount ?: 0) >= 1 }

        logInTestAccountWithVip()
        val page = phoneFiles(vmId)
        page.findViewById<View>(R.id.tab_common_tools).performClick()
        val tools = page.findViewById<RecyclerView>(R.id.recyclerView)
        var notes: View? = null
        idle("the server's tools") {
            // Rows are matched by the text of their name view rather than by position, and the
            // lambda returns true once one matches, leaving that row in notes.
            notes = (0 until tools.childCount).map { tools.getChildAt(it) }
                .firstOrNull { row -> (row.findViewById<TextView>(R.id.name))?.text == "Notes" }
            notes != null
        }
        notes!!.findViewById<View>(R.id.tv_download_btn).performClick()
        var kept: String? = null
        // The download counts as done once the page stores the file's path under the tool's name
        // plus a suffix, so for Notes the key is Notes_tools_local_path.
        idle("the tool downloaded") { kept = PreferenceUtils.getInstance(app).getString("Notes_tools_local_path", null); kept != null }
        assertEquals(listOf<Byte>(9, 8, 7), File(kept!!).readBytes().toList())
    }

    @Test
    fun anAppOfTheVmIsPickedExportedAndListed() {
        val vmId = installedVm(1)
        val booted = java.util.concurrent.CountDownLatch(1)
        // The callback counts the latch down only on event type 1006, and the idle below waits for
        // that count to reach zero.
        VMOS.get().registerEventCallback { _, type, _, _ -> if (type == 1006) booted.countDown() }
        assertTrue(offMain { VMOS.get().findOrConnectEngineClient(vmId).startForResult() }.isSucceed)
        idle("the VM's system signed in") { booted.count == 0L }
        // an app of the VM: its apk in the VM's data/app, as the VM's system lists it (the phone's package manager is
        // the VM's too here: without a version name the phone's own list leaves it out, as an app the phone lacks)
        val apk = File(VMOSEnvironment.getVmRootDir(vmId), "data/app/cn.talbetia.intent-1/base.apk")
        apk.parentFile!!.mkdirs()
        app.assets.open("v8box-intent.apk").use { input -> apk.outputStream().use { input.copyTo(it) } }
        // The shadow package entry points sourceDir at the planted apk, so a lookup of the app's
        // apk reaches the copied asset.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "cn.talbetia.intent"
            applicationInfo = ApplicationInfo().apply { packageName = "cn.talbetia.intent"; sourceDir = apk.path }
        })
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

        val page = Robolectric.buildActivity(ChoseVmFileActivity::class.java,
            Intent(app, ChoseVmFileActivity::class.java).putExtra("vmId", vmId)).setup().get()
        val apps = page.findViewById<RecyclerView>(R.id.recyclerView)
        idle("the VM's apps") { apps.childCount == 1 }
        apps.getChildAt(0).performClick()
        // the copy's progress is reported by the device's clock
        val records = withUptimeClockRunning {
            page.findViewById<View>(R.id.tv_derive).performClick()
            follow(DeriveAppRecordActivity::class.java, 30)
        }
        // The export lands on external storage under the package name and the apk's file name
        // joined by a hyphen, and it must have the planted apk's length.
        assertEquals(apk.length(), File(Environment.getExternalStorageDirectory(), "cn.talbetia.intent-base.apk").length())
        idle("the record") { records.findViewById<RecyclerView>(R.id.recycler_view).childCount == 1 }
        offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    }
}
