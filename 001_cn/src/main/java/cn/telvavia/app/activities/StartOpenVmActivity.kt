/*
 * Checks the incoming VM id and records it in the history and as the running VM. Off the main
 * thread it then boots the VM unless its status is already 5, using a VmConfig that vmConfig
 * builds from that VM's stored preferences and installed plugins. The main thread then dismisses
 * the dialog, opens VmRenderActivity only on success, and finishes this page either way.
 */
package cn.telvavia.app.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PreferenceUtils
import com.galtator.core.utils.ScreenUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.SynoTixViewModel
import com.galtator.model.AndroidVersion
import com.galtator.model.LauncherConfig
import com.galtator.model.VMOSEnvInfo
import com.galtator.model.VMOSPropertyInfo
import com.galtator.model.VmConfig
import com.galtator.sdk.PluginType
import com.galtator.sdk.VMOS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens a VM from the VM lists, a new ROM or a pinned shortcut. The VM joins the home list, and
 * for a user without VIP it becomes the one running VM. A VM that is not running is booted with
 * the settings of its settings screens while the loading dialog shows; then its render page opens
 * with the extras vmId, tag and packageName. A failed boot closes this page with its message.
 */
class StartOpenVmActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vmId = intent.getIntExtra("vmId", -1)
        // A missing extra reads as -1; both that and 0 end the page before anything is stored.
        if (vmId <= 0) {
            finish()
            return
        }
        // a new VM's ROM tag (from the ROM list): its settings choose plugins and the Google row by it
        intent.getStringExtra("tag")?.let { PreferenceUtils.getInstance(this).setString("vm_tag_key_$vmId", it) }
        MyVmUtils.setHistoryVmIds(this, vmId)
        MyVmUtils.saveRunningVmId(this, vmId)
        // The clipboard choice is read once here, on the main thread, and passed into the config
        // that is built on the IO thread.
        val clipboardShare = ViewModelProvider(this)[SynoTixViewModel::class.java]
            .apply { setVmId(vmId) }.clipboardShareLiveData.value!!
        LoadingDialogKit.show(this, R.string.message_loading_start_vm)
        lifecycleScope.launch(Dispatchers.IO) {
            // Status 5 counts as started and skips the boot; otherwise the result of startVMById
            // decides, and a failure is logged with its code and message.
            val started = VMOSManagerUtils.getStatus(vmId) == 5 ||
                VMOSManagerUtils.startVMById(this@StartOpenVmActivity, vmId, vmConfig(vmId, clipboardShare)).also {
                    if (!it.isSucceed) Log.e("StartOpenVmActivity", "开机失败 ${it.code}${it.message}")
                }.isSucceed
            withContext(Dispatchers.Main) {
                LoadingDialogKit.dismiss()
                // The whole extras bundle is passed on, so any extra the caller added also reaches
                // the render page.
                if (started) startActivity(Intent(this@StartOpenVmActivity, VmRenderActivity::class.java).putExtras(intent))
                finish()
            }
        }
    }

    private fun vmConfig(vmId: Int, clipboardShare: Boolean): VmConfig {
        val prefs = PreferenceUtils.getInstance(this)
        // Without VM info or ROM info, the environment is built for ANDROID_7_1.
        val androidVersion = VMOSManagerUtils.getVmosInfoById(vmId)?.romInfo?.androidVersion ?: AndroidVersion.ANDROID_7_1
        val google = VMOS.get().isPluginInstalled(vmId, PluginType.GOOGLE_SERVICE)
        // Whether the Google plugin is present is saved for this VM on every start, and it picks
        // the Google environment over the default one.
        prefs.setBoolean("vm_google_server_key_$vmId", google)
        val envInfo = if (google) VMOSEnvInfo.generateEnvInfoByGoogle(androidVersion)
        else VMOSEnvInfo.generateEnvInfoByDefault(androidVersion, true)
        // The refresh rate is stored as text: "90" gives 90 fps, while an empty or non-numeric
        // value falls back to 60.
        envInfo.fps = prefs.getString("vm_refresh_key_$vmId", "").toIntOrNull() ?: 60
        val vmSize = prefs.getVmSize("vm_size_key_$vmId")
        // A saved size sets dpi, width and height together; without one, the VM takes the phone's
        // real screen size and density.
        if (vmSize != null) {
            envInfo.displayDpi = vmSize.dpi
            envInfo.displayWidth = vmSize.width
            envInfo.displayHeight = vmSize.height
        } else {
            val size = ScreenUtil.getScreenRealSize(this)
            envInfo.displayDpi = ScreenUtil.getScreenDensityDpi()
            envInfo.displayWidth = size.width
            envInfo.displayHeight = size.height
        }
        val propertyInfo = VMOSPropertyInfo()
        propertyInfo.enableNavigationBar = prefs.getBoolean("vm_menu_key_$vmId", true)
        propertyInfo.enableGyroScopeSensorPenetrate = prefs.getBoolean("vm_game_gyroscope_key_$vmId", false)
        propertyInfo.enableClipboardPenetrate = clipboardShare
        propertyInfo.enableCameraPenetrate = prefs.getBoolean("vm_camera_key_$vmId", false)
        propertyInfo.enableCatchAppCrash = true
        propertyInfo.enablePermissionPenetrate = true
        propertyInfo.frameworkPluginEnabled = true
        propertyInfo.forceOrientation = true
        propertyInfo.enableRoot = VMOS.get().isPluginInstalled(vmId, PluginType.ROOT)
        propertyInfo.preinstallConfig = VMOSManagerUtils.createPreinstallConfigs(this, vmId)
        propertyInfo.launcherConfig = LauncherConfig().also {
            // Camera, camera2 and settings come first, and the library's default filter list is
            // appended after them.
            it.launcherPackageFilterList = arrayListOf("com.android.camera", "com.android.camera2", "com.android.settings")
                .also { list -> list.addAll(LauncherConfig.DEFAULT_LAUNCHER_PACKAGE_FILTER_LIST) }
        }
        propertyInfo.systemProperties = linkedMapOf("sdk.icon.design" to "0")
        // A VM with the Google or Xposed plugin gets 3 × 60 × 1000 = 180000 ms to start; any other
        // VM gets 60000 ms.
        val slow = google || VMOS.get().isPluginInstalled(vmId, PluginType.XPOSED)
        return VmConfig.Builder().setEnvInfo(envInfo).setPropertyInfo(propertyInfo)
            .setStartTimeout(if (slow) 3 * 60 * 1000L else 60 * 1000L).setMinRequiredStorage(0).build()
    }
}
