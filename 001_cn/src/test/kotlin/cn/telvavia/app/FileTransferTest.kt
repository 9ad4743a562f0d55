package cn.telvavia.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.activities.vm.RealPhoneFileActivity
import cn.telvavia.app.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The phone's side of file transfer: the VIP's common tools (tool/getToolInfos), downloaded for the VM. */
@RunWith(RobolectricTestRunner::class)
class FileTransferTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun loggedInWithoutVip() = freshInstallLoggedInWithoutVip()

    private fun phoneFiles(vmId: Int): RealPhoneFileActivity = Robolectric.buildActivity(RealPhoneFileActivity::class.java,
        Intent(app, RealPhoneFileActivity::class.java).putExtra("vmId", vmId)).setup().get()

    @Test
    fun commonToolsAreForVipAndDownloadedForTheVm() {
        val vmId = installedVm(1)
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
            notes = (0 until tools.childCount).map { tools.getChildAt(it) }
                .firstOrNull { row -> (row.findViewById<TextView>(R.id.name))?.text == "Notes" }
            notes != null
        }
        notes!!.findViewById<View>(R.id.tv_download_btn).performClick()
        var kept: String? = null
        idle("the tool downloaded") { kept = PreferenceUtils.getInstance(app).getString("Notes_tools_local_path", null); kept != null }
        assertEquals(listOf<Byte>(9, 8, 7), File(kept!!).readBytes().toList())
    }
}
