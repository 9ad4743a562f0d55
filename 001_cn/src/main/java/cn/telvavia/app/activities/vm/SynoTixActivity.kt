/*
 * Shows and edits the settings of one virtual machine, identified by the "vmId" extra.
 * onBeforeCreate reads that id and hands it to SynoTixViewModel; onAfterViews then mirrors the
 * ViewModel's LiveData into the setting items and wires their click handlers. Most changes first
 * pass login and VIP checks, then a confirmation dialog, then write to the ViewModel and usually
 * reboot the VM. Plugin installs move between the main thread for dialogs and the IO dispatcher:
 * resolve a URL, reuse a local file or download it, install, and stop and restart the VM around
 * non-root plugins. Camera and storage changes go through PermissionsDispatcher-generated checks
 * that report back through onRequestPermissionsResult.
 */
package cn.telvavia.app.activities.vm

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.WindowPermissionDialogActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivitySynoTixBinding
import cn.telvavia.app.databinding.DialogInputFpsBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.dialog.ProgressDialogKit
import cn.telvavia.app.http.download.DownloadHttpClient
import cn.telvavia.app.ktx.isIgnoringBatteryOptimizations
import cn.telvavia.app.ktx.isSupportedIgnoringBatteryOptimizations
import cn.telvavia.app.ktx.rebootVm
import cn.telvavia.app.ktx.requestIgnoringBatteryOptimizations
import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.ktx.startBatteryOptimizationsIntent
import cn.telvavia.app.ktx.startVm
import cn.telvavia.app.ktx.installPlugin
import cn.telvavia.app.ktx.uninstallPlugin
import cn.telvavia.app.manager.AppConfigManager
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.view.SettingItemView
import cn.telvavia.app.viewmodels.SynoTixViewModel
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.galtator.core.utils.ScreenUtil
import cn.telvavia.app.utils.MyVmUtils
import com.galtator.sdk.PluginType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class SynoTixActivity : BaseActivity<ActivitySynoTixBinding>() {
    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes and keeps the
     * vmId set in onBeforeCreate.
     */
    internal val viewModel: SynoTixViewModel by viewModels()

    val TAG="SynoTixActivity"

    /**
     * Declared nullable but always assigned from getIntExtra, which never returns null; the !!
     * uses below rely on onBeforeCreate running before onAfterViews.
     */
    var vmId: Int? = 0
    override fun onBeforeCreate() {
        // A missing extra gives 0, which is then passed on as the VM id.
        vmId = intent.getIntExtra("vmId", 0)
        viewModel.setVmId(vmId!!)
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivitySynoTixBinding {
        return ActivitySynoTixBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // Runs on the Default dispatcher; the result reaches the screen only through
        // vmSizeLiveData, observed below.
        lifecycleScope.launch(Dispatchers.Default) {
            viewModel.obtainCurrentVmSize()
        }



        viewModel.rootLiveData.observe(this) {
            binding.settingItemRoot.isChecked = it
        }
        viewModel.xposedLiveData.observe(this) {
            binding.settingItemXp.isChecked = it
        }
        viewModel.googleServiceLiveData.observe(this) {
            binding.settingItemGp.isChecked = it
        }
        viewModel.support64bitAppLiveData.observe(this) {
            binding.settingItem64bit.isChecked = it
        }
        // A null size clears the text. With width 1080, height 1920 and dpi 320 the text is
        // "1080x1920 DPI320". With only dpi 320 it is "DPI320", and with all three at zero it is
        // an empty string.
        viewModel.vmSizeLiveData.observe(this) {
            if (it == null) {
                binding.settingItemSize.text = null
            } else {
                val sb = StringBuilder()
                if (it.width > 0 && it.height > 0) {
                    sb.append(it.width)
                    sb.append("x")
                    sb.append(it.height)
                    sb.append(" ")
                }
                if (it.dpi > 0) {
                    sb.append("DPI")
                    sb.append(it.dpi)
                }
                binding.settingItemSize.text = sb.toString()
            }
        }
        viewModel.vmFpsLiveData.observe(this) {
            // For 60 this shows "60FPS"; zero or a negative rate shows nothing.
            binding.settingItemFps.text = if (it > 0) "${it}FPS" else ""
        }
        viewModel.internalNavbarLiveData.observe(this) {
            binding.settingItemNavbar.setText(if (it) R.string.label_navigation_bar_internal else R.string.label_navigation_bar_external)
        }
        viewModel.fullscreenLiveData.observe(this) {
            binding.settingItemFullscreen.isChecked = it
        }
        viewModel.lockOrientationLiveData.observe(this) {
            binding.settingItemOrientation.isChecked = it
        }
        viewModel.cameraLiveData.observe(this) {
            binding.settingItemCamera.isChecked = it
        }
        viewModel.linkDeviceSdcardLiveData.observe(this) {
            binding.settingItemSdcard.isChecked = it
        }
        viewModel.gyroLiveData.observe(this) {
            binding.settingItemGyro.isChecked = it
        }
        viewModel.clipboardShareLiveData.observe(this) {
            binding.settingItemClipboard.isChecked = it
        }
        viewModel.backPenetrateLiveData.observe(this) {
            binding.settingItemBack.isChecked = it
        }
        viewModel.floatingWindowLiveData.observe(this) {
            binding.settingItemFloatWindow.isChecked = it
        }

        // Listeners must be attached before the click_view_id replay below, or the replayed click
        // would do nothing.
        registerEvents(vmId!!)
        binding.settingItemBackgroundProcess.isVisible =
            isSupportedIgnoringBatteryOptimizations(this)
        // Lets a caller open this screen and trigger one item at once. For a SettingItemView with
        // a visible switch, performSwitchClick is used so the switch listener runs instead of the
        // plain click listener.
        intent.getIntExtra("click_view_id", 0).takeIf { it != 0 }?.let {
            findViewById<View?>(it)?.let { view ->
                if (view is SettingItemView) {
                    if (view.showChecked) {
                        view.performSwitchClick()
                    } else {
                        view.performClick()
                    }
                } else {
                    view.performClick()
                }
            }
        }

        // A null cached config hides all four of these items, because null == 1 is false.
        val appConfig = AppConfigManager.getAppConfigWithCache()
        binding.settingItemRoot.isVisible = appConfig?.root == 1
        binding.settingItemXp.isVisible = appConfig?.xposed == 1
        binding.settingItemGp.isVisible = appConfig?.googleSwitch == 1
        binding.layoutSettingRomSetting.isVisible = appConfig?.showSystemSetting == 1

        // The expanded section is shown only when at least one of its items is visible
        binding.layoutSettingExpanded.isVisible =
            binding.settingItemRoot.isVisible
                    || binding.settingItemXp.isVisible
                    || binding.settingItemGp.isVisible

    }

    private fun registerEvents(vmId: Int) {
        binding.settingItemAbout.text =
            "${resources.getString(R.string.version_code)}：2.0.2"

        // Login comes first, then VIP, then the new checked state picks install or uninstall. The
        // false result is returned on every path, including the login and VIP redirects.
        binding.settingItemRoot.setOnSwitchClickListener { _, isChecked ->
            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (!DataUtils.hasVIPPermission(this)) {
                    showVip()
                } else {
                    if (isChecked) {
                        showInstallPluginDialog(PluginType.ROOT, vmId)
                    } else {
                        showUninstallPluginDialog(PluginType.ROOT, vmId)
                    }
                }
            }
            return@setOnSwitchClickListener false
        }
        binding.settingItemXp.setOnSwitchClickListener { _, isChecked ->
            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (!DataUtils.hasVIPPermission(this)) {
                    showVip()
                } else {
                    if (isChecked) {
                        showInstallPluginDialog(PluginType.XPOSED, vmId)
                    } else {
                        showUninstallPluginDialog(PluginType.XPOSED, vmId)
                    }
                }
            }
            return@setOnSwitchClickListener false
        }
        binding.settingItemGp.setOnSwitchClickListener { _, isChecked ->
            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (!DataUtils.hasVIPPermission(this)) {
                    showVip()
                } else {
                    if (isChecked) {
                        showInstallPluginDialog(PluginType.GOOGLE_SERVICE, vmId)
                    } else {
                        showUninstallPluginDialog(PluginType.GOOGLE_SERVICE, vmId)
                    }
                }
            }
            return@setOnSwitchClickListener false
        }
        // Applied straight to the ViewModel with no login check, dialog or reboot; listeners that
        // set the value directly like this return true.
        binding.settingItem64bit.setOnSwitchClickListener { _, isChecked ->
            viewModel.setSupport64bitAppEnabled(isChecked)
            return@setOnSwitchClickListener true
        }
        binding.settingItemRomSetting.setOnClickListener {
            // NEW_TASK is added because the intent is started through the VM client rather than
            // from this activity. If findClient returns null nothing is launched, but this screen
            // still finishes.
            val intent = Intent(Settings.ACTION_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            VMOSManagerUtils.findClient(vmId)?.startIntentFromIntent(intent)
            finish()
        }
        binding.settingItemSize.setOnClickListener {
           
        }
        binding.settingItemFps.setOnClickListener {

            showModifyFpsDialog(vmId)
        }
        binding.settingItemNavbar.setOnClickListener {
           
        }
        // Fullscreen has no login or VIP check; the confirmation dialog in changeFullscreenEnabled
        // decides whether anything changes.
        binding.settingItemFullscreen.setOnSwitchClickListener { _, isChecked ->

            changeFullscreenEnabled(isChecked, vmId)
            return@setOnSwitchClickListener false
        }
        // Needs both login and VIP, yet returns true on every path, unlike the plugin switches.
        binding.settingItemOrientation.setOnSwitchClickListener { _, isChecked ->

            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (!DataUtils.hasVIPPermission(this)) {
                    showVip()
                } else {
                    viewModel.setLockOrientationEnabled(isChecked)
                }
            }
            return@setOnSwitchClickListener true
        }
        // Turning the option on waits for the overlay permission result before anything is stored.
        // Turning it off writes false at once to both the ViewModel and the per-VM preference key.
        binding.settingItemFloatWindow.setOnSwitchClickListener { _, isChecked ->

            if (isChecked) {
                requestFloatWindowPermission()
            } else {
                viewModel.setFloatingWindowEnabled(false)
                PreferenceUtils.getInstance(this)
                    .setBoolean("vm_floating_window_key_$vmId", false)
            }
            return@setOnSwitchClickListener false
        }
        // Camera needs login but not VIP. Enabling goes through the generated CAMERA permission
        // check, which ends in enableCameraPenetrate; disabling skips the permission step and goes
        // straight to the confirmation dialog.
        binding.settingItemCamera.setOnSwitchClickListener { _, isChecked ->
            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (isChecked) {
                    enableCameraPenetrateWithPermissionCheck(vmId)
                } else {
                    changeCameraEnabled(false, vmId)
                }
            }
            return@setOnSwitchClickListener false
        }
        // Linking needs the storage permissions and goes through the generated check; unlinking
        // calls the ViewModel directly.
        binding.settingItemSdcard.setOnSwitchClickListener { _, isChecked ->

            if (isChecked) {
                requestLinkDeviceSdcardWithPermissionCheck(vmId)
            } else {
                viewModel.setLinkDeviceSdcard(false, vmId)
            }
            return@setOnSwitchClickListener false
        }
        // The listener always returns false; whether a reboot follows depends on the direction, as
        // decided in changeGyroEnabled.
        binding.settingItemGyro.setOnSwitchClickListener { _, isChecked ->
           
            changeGyroEnabled(isChecked, vmId)
            return@setOnSwitchClickListener false
        }
        binding.settingItemClipboard.setOnSwitchClickListener { _, isChecked ->
           
            viewModel.setClipboardShareEnabled(isChecked)
            return@setOnSwitchClickListener true
        }

        binding.settingItemPassword.setOnClickListener {
            
            if (!DataUtils.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                if (!DataUtils.hasVIPPermission(this)) {
                    showVip()
                } else {
                    // Starts the lock-screen chooser of the settings app inside the VM via the VM
                    // client, then closes this screen, just like the ROM settings item.
                    val intent = Intent()
                    intent.setClassName(
                        "com.android.settings",
                        "com.android.settings.ChooseLockGeneric"
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    VMOSManagerUtils.findClient(vmId)?.startIntentFromIntent(intent)
                    finish()
                }
            }
        }
        binding.settingItemRepair.setOnClickListener {
            
            showRepairVmDialog(vmId)
        }
        binding.settingItemReset.setOnClickListener {
            
            showResetVmDialog(vmId)
        }
        binding.settingItemAbout.setOnClickListener {
            
        }
        binding.settingItemBack.setOnSwitchClickListener { _, isChecked ->
            
            viewModel.setBackPenetrateEnabled(isChecked)
            return@setOnSwitchClickListener true
        }
        // If the app already ignores battery optimizations, the system settings page opens so the
        // user can review it; otherwise the exemption request is shown.
        binding.settingItemBackgroundProcess.setOnClickListener {
            if (isIgnoringBatteryOptimizations(this)) {
                startBatteryOptimizationsIntent(this)
            } else {
                requestIgnoringBatteryOptimizations(this)
            }
        }
    }

    /**
     * The callback stores the overlay permission result in both the ViewModel and the
     * "vm_floating_window_key_<vmId>" preference, so the switch and the saved value stay in step.
     */
    private fun requestFloatWindowPermission() {
        PermissionUtils.requestPermission(this, object: OnPermissionResult {
            override fun permissionResult(isOpen: Boolean) {
                viewModel.setFloatingWindowEnabled(isOpen)
                PreferenceUtils.getInstance(this@SynoTixActivity)
                    .setBoolean("vm_floating_window_key_$vmId", isOpen)
            }
        })
        // Checked right after the request is made. When it is true, WindowPermissionDialogActivity
        // is opened 500 ms later with request_permission set to false and the current vmId.
        if (viewModel.isGrantedWindowPermission()) {
            binding.root.postDelayed({
                val intent = Intent(this, WindowPermissionDialogActivity::class.java)
                intent.putExtra("request_permission", false)
                intent.putExtra("vmId", vmId)
                startActivity(intent)
            }, 500)
        }
    }

    /**
     * Maps the three known plugin types to display names; any other type falls back to the
     * undefined label.
     */
    private fun getPluginName(type: PluginType): String {
        return getString(
            when (type) {
                PluginType.ROOT -> R.string.label_plugin_name_root
                PluginType.XPOSED -> R.string.label_plugin_name_xposed
                PluginType.GOOGLE_SERVICE -> R.string.label_plugin_name_google
                else -> R.string.label_plugin_name_undefined
            }
        )
    }

    /**
     * Root uninstalls at once with no confirmation; the other plugins ask first and only proceed
     * on the positive button.
     */
    private fun showUninstallPluginDialog(type: PluginType, vmId: Int) {
        if (type == PluginType.ROOT) {
            requestUnInstallPlugin(type, vmId)
            return
        }
        val pluginName = getPluginName(type)
        AlertDialogKit.Builder(this)
            .setTitle(getString(R.string.title_install_plugin, pluginName))
            .setMessage(getString(R.string.message_uninstall_plugin, pluginName))
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, _ ->
                dialog.dismiss()
                requestUnInstallPlugin(type, vmId)
            }
            .create()
            .show()
    }

    /**
     * Logs at error level under TAG and shows nothing on screen; every VIP-gated handler calls
     * this when DataUtils.hasVIPPermission is false.
     */
    fun showVip(){
        Log.e(TAG, "showVip: 需要购买VIP", )
    }

    /**
     * The loading dialog is shown on the main thread before the coroutine starts and dismissed on
     * Main once uninstallPlugin returns. No success or failure message is shown here.
     */
    private fun requestUnInstallPlugin(type: PluginType, vmId: Int) {
        LoadingDialogKit.show(this, R.string.message_loading_uninstall_plugin)
        lifecycleScope.launch(Dispatchers.IO) {
            uninstallPlugin(type, vmId)
            withContext(Dispatchers.Main) {
                LoadingDialogKit.dismiss()
            }
        }
    }

    /**
     * Root installs at once; the other plugins need confirmation before requestInstallPlugin
     * starts the fetch and install.
     */
    private fun showInstallPluginDialog(type: PluginType, vmId: Int) {
        if (type == PluginType.ROOT) {
            requestInstallPlugin(type, vmId)
            return
        }
        val pluginName = getPluginName(type)
        AlertDialogKit.Builder(this)
            .setTitle(getString(R.string.title_install_plugin, pluginName))
            .setMessage(getString(R.string.message_install_plugin, pluginName))
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, _ ->
                dialog.dismiss()
                requestInstallPlugin(type, vmId)
            }
            .create()
            .show()
    }

    private fun showModifyFpsDialog(vmId: Int) {
        val binding = DialogInputFpsBinding.inflate(LayoutInflater.from(this))
        // The upper bound is the device's default refresh rate. At 60 Hz the range is 10..60 and
        // the hint reads "10FPS~60FPS".
        val fpsRange = IntRange(10, ScreenUtil.getDefaultRefreshRate(this))
        // When no rate has been loaded yet, the value is null and the field starts empty.
        binding.edVmFps.setText(viewModel.vmFpsLiveData.value?.toString())
        binding.edVmFps.setHint("${fpsRange.first}FPS~${fpsRange.last}FPS")
        AlertDialogKit.Builder(this)
            .setTitle(getString(R.string.title_dialog_input_fps))
            .setView(binding.root, 0)
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_button)) { dialog, _ ->
                val fps = binding.edVmFps.text.toString().toIntOrNull()
                // Text that is not a number, or a number outside the range, shows a toast and
                // returns before dismiss(). With the 10..60 range, an entry of 5 or 75 is rejected
                // this way.
                if (fps == null || fps <= 0 || fps !in fpsRange) {
                    Toast.makeText(this, R.string.message_dialog_fps_range, Toast.LENGTH_SHORT)
                        .show()
                    return@setPositiveButton
                }
                dialog.dismiss()
                // Entering the current rate just closes the dialog, so no reboot is asked for.
                if (fps != viewModel.vmFpsLiveData.value) {
                    showConfirmChangeFpsDialog(fps, vmId)
                }
            }
            .create()
            .show()
    }

    /**
     * The new rate is saved through the ViewModel before rebootVm, so the restarted VM starts with
     * it.
     */
    private fun showConfirmChangeFpsDialog(fps: Int, vmId: Int) {
        AlertDialogKit.Builder(this)
            .setTitle(R.string.title_dialog_modify_fps)
            .setMessage(R.string.message_dialog_modify_fps)
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, _ ->
                dialog.dismiss()
                viewModel.setFps(fps)
                rebootVm(vmId)
            }
            .create()
            .show()
    }

    /**
     * Only the positive button saves the flag and reboots; the negative button has no listener and
     * changes nothing.
     */
    private fun changeFullscreenEnabled(enabled: Boolean, vmId: Int) {
        AlertDialogKit.Builder(this)
            .setTitle(if (enabled) R.string.title_dialog_vm_fullscreen else R.string.title_dialog_vm_fullscreen_disable)
            .setMessage(if (enabled) R.string.message_dialog_vm_fullscreen else R.string.message_dialog_vm_fullscreen_disable)
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, _ ->
                dialog.dismiss()
                viewModel.setFullscreenEnabled(enabled)
                rebootVm(vmId)
            }
            .create()
            .show()
    }

    /**
     * Shared by the permission-granted path (enabled = true) and the switch-off path (enabled =
     * false); both save through the ViewModel and reboot on confirmation.
     */
    private fun changeCameraEnabled(enabled: Boolean, vmId: Int) {
        AlertDialogKit.Builder(this)
            .setTitle(if (enabled) R.string.title_dialog_vm_camera else R.string.title_dialog_vm_camera_disable)
            .setMessage(if (enabled) R.string.message_dialog_vm_camera else R.string.message_dialog_vm_camera_disable)
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, _ ->
                dialog.dismiss()
                viewModel.setCameraEnabled(enabled)
                rebootVm(vmId)
            }
            .create()
            .show()
    }

    /**
     * PermissionsDispatcher generates enableCameraPenetrateWithPermissionCheck from this
     * annotation. That is why the method is not private: the generated code calls it once CAMERA
     * is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun enableCameraPenetrate(vmId: Int) {
        changeCameraEnabled(true, vmId)
    }

    /**
     * Reached through the generated requestLinkDeviceSdcardWithPermissionCheck only after both
     * storage permissions are granted.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun requestLinkDeviceSdcard(vmId: Int) {
        viewModel.setLinkDeviceSdcard(true, vmId)
    }

    private fun changeGyroEnabled(enabled: Boolean, vmId: Int) {
        // Enabling needs confirmation and a reboot; disabling is saved at once without restarting
        // the VM.
        if (enabled) {
            AlertDialogKit.Builder(this)
                .setTitle(if (enabled) R.string.title_dialog_vm_gyro else R.string.title_dialog_vm_gyro_disable)
                .setMessage(if (enabled) R.string.message_dialog_vm_gyro else R.string.message_dialog_vm_gyro_disable)
                .setNegativeButton(getString(R.string.btn_negative_button), null)
                .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, _ ->
                    dialog.dismiss()
                    viewModel.setGyroEnabled(true)
                    rebootVm(vmId)
                }
                .create()
                .show()
        } else {
            viewModel.setGyroEnabled(false)
        }
    }

    /**
     * On confirmation the VM is shut down and its stored config cleared, both on IO. The loading
     * dialog is then dismissed on Main and the VM restarted, which also closes this screen.
     */
    private fun showResetVmDialog(vmId: Int) {
        AlertDialogKit.Builder(this)
            .setTitle(getString(R.string.title_dialog_reset_vm))
            .setMessage(getString(R.string.message_dialog_reset_vm))
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_button_reset_vm)) { dialog, _ ->
                dialog.dismiss()
                LoadingDialogKit.show(this, R.string.message_loading_reset_vm)
                lifecycleScope.launch(Dispatchers.IO) {
                    // as VmRestartActivity resets: the VM shut down, its settings cleared
                    shutdownVmAndRender(vmId, false)
                    MyVmUtils.clearVmConfigById(this@SynoTixActivity, vmId, viewModel, false)
                    withContext(Dispatchers.Main) {
                        LoadingDialogKit.dismiss()
                        startVmAndRender(vmId)
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Starts the VM and closes this screen; reset, repair and the non-root plugin install all end
     * here.
     */
    fun startVmAndRender(vmId: Int) {
        startVm(vmId)
        finish()
    }

    /**
     * Runs the same shutdown-and-restart sequence as reset but keeps the VM's config.
     */
    private fun showRepairVmDialog(vmId: Int) {
        AlertDialogKit.Builder(this)
            .setTitle(getString(R.string.title_dialog_repair_vm))
            .setMessage(getString(R.string.message_dialog_repair_vm))
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_button_repair_vm)) { dialog, _ ->
                dialog.dismiss()
                LoadingDialogKit.show(this, R.string.message_loading_repair_vm)
                lifecycleScope.launch(Dispatchers.IO) {
                    shutdownVmAndRender(vmId, false)
                    withContext(Dispatchers.Main) {
                        LoadingDialogKit.dismiss()
                        startVmAndRender(vmId)
                    }
                }
            }
            .create()
            .show()
    }

    private fun requestInstallPlugin(pluginType: PluginType, vmId: Int) {
        // May be null when no tag is stored for this VM; it is passed as-is to getPluginUrl.
        val vmTag = PreferenceUtils.getInstance(this).getString("vm_tag_key_$vmId", null)
        LoadingDialogKit.show(this, R.string.message_loading_get_plugin)
        // getPluginUrl runs on IO. The loading dialog is dismissed before the URL is checked, so a
        // failure toast or the next dialog never overlaps it.
        lifecycleScope.launch(Dispatchers.IO) {
            val pluginUrl = viewModel.getPluginUrl(pluginType, vmId, vmTag)
            withContext(Dispatchers.Main) {
                LoadingDialogKit.dismiss()
            }
            if (pluginUrl.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@SynoTixActivity,
                        R.string.message_get_plugin_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // A file that already exists at the path from makePluginFile is installed as-is,
                // without downloading again; only its existence is checked.
                val pluginFile = viewModel.makePluginFile(pluginType, pluginUrl)
                if (pluginFile.exists()) {
                    installPluginFromFile(pluginType, pluginFile, vmId)
                } else {
                    downloadPlugin(pluginType, pluginUrl, pluginFile, vmId)
                }
            }
        }
    }

    /**
     * Called from the IO coroutine. It switches to Main only to show and dismiss dialogs and
     * toasts, while the download itself runs on the caller's dispatcher.
     */
    private suspend fun downloadPlugin(
        pluginType: PluginType,
        pluginUrl: String,
        pluginFile: File,
        vmId: Int
    ) {
        withContext(Dispatchers.Main) {
            ProgressDialogKit.show(this@SynoTixActivity, R.string.downloading)
        }
        // The progress callback ignores its arguments, so the dialog stays as shown until the
        // download returns.
        val success = DownloadHttpClient.download(
            pluginUrl,
            pluginFile,
            { _, _, _, _ -> },
            100
        )
        withContext(Dispatchers.Main) {
            ProgressDialogKit.dismiss()
        }
        // On failure only a toast appears; the file is not installed.
        if (success) {
            installPluginFromFile(pluginType, pluginFile, vmId)
        } else {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    this@SynoTixActivity,
                    R.string.message_download_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Runs on IO and switches to Main for every UI step. For non-root plugins the VM is stopped
     * before installPlugin and restarted afterwards whether or not the install succeeded. For root
     * the VM keeps running and this screen stays open.
     */
    private suspend fun installPluginFromFile(pluginType: PluginType, pluginFile: File, vmId: Int) {
        withContext(Dispatchers.Main) {
            LoadingDialogKit.show(this@SynoTixActivity, R.string.message_loading_install_plugin)
        }
        // Plugins other than root need the VM to be stopped while installing
        val stopVm = pluginType != PluginType.ROOT
        if (stopVm) {
            shutdownVmAndRender(vmId, true)
        }
        val success = installPlugin(pluginType, pluginFile, null, vmId)
        withContext(Dispatchers.Main) {
            LoadingDialogKit.dismiss()
            if (!success) {
                Toast.makeText(
                    this@SynoTixActivity,
                    R.string.message_install_plugin_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
            if (stopVm) {
                startVmAndRender(vmId)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * getUser_2 runs on every resume, including the first one after creation.
     */
    override fun onResume() {
        super.onResume()
        getUser_2()
    }

    /**
     * Only writes an error-level log entry under TAG; no request is made and no state changes.
     */
    fun getUser_2(){
        Log.e(TAG, "getUser: 请求个人数据--获取vip参数", )
    }

}
