/*
 * Shows and edits the settings of one virtual machine, whose id comes from the "vmId" extra and
 * ends every per-VM preference key read or written here. initData fills the labels and switches
 * from PreferenceUtils and the ROM info from VMOSManagerUtils. The root, Xposed and Google-service
 * switches pass login and VIP checks, then run a chain on lifecycleScope: requestInstallPlugin
 * fetches a URL, reuses or downloads the plugin file, and installPluginFromFile installs it.
 * Non-root plugins stop the VM first and restart it afterwards; on success showPluginEnabled saves
 * the flag and sets the switch, and the view model LiveData is updated. onResume asks the server
 * for the app config, which decides which plugin rows are visible.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.WindowPermissionDialogActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityVmsSettingBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.EditDialog
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.dialog.OpenFloatWindowPermissionDialog
import cn.telvavia.app.dialog.ProgressDialogKit
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.http.download.DownloadHttpClient
import cn.telvavia.app.ktx.installPlugin
import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.ktx.startVm
import cn.telvavia.app.ktx.uninstallPlugin
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.view.SettingItemView
import cn.telvavia.app.viewmodels.SynoTixViewModel
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.galtator.sdk.PluginType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VmsSettingActivity : BaseActivity<ActivityVmsSettingBinding>() {
    val TAG = "VmsSettingActivity"
    /**
     * Replaced in onBeforeCreate by the "vmId" extra, which defaults to 0. It is only ever given
     * non-null values in this class, so the checkNotNull calls below pass. Preference keys append
     * this number, e.g. VM 3 reads "vm_xposed_key_3".
     */
    private var vmId: Int? = 0
    /**
     * Loaded from "vm_render_page_<id>"; when true, leaving this screen first brings
     * VmRenderActivity for the same VM back to the front.
     */
    private var vmRenderPageFrom = false

    /**
     * Scoped to this activity; holds the VM id, the size query and the root, Xposed and
     * Google-service LiveData that the plugin flows update.
     */
    internal val viewModel by viewModels<SynoTixViewModel>()

    override fun onBeforeCreate() {
        // Read before any view work, so initData, the listeners and the view model all use the
        // same id.
        vmId = intent.getIntExtra("vmId", 0)
        vmRenderPageFrom = PreferenceUtils.getInstance(this)
            .getBoolean("vm_render_page_$vmId", false)
        // The view model needs the id before onAfterViews starts obtainCurrentVmSize.
        viewModel.setVmId(checkNotNull(vmId))
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityVmsSettingBinding {
        return ActivityVmsSettingBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        initData()

        // Started on Dispatchers.Default and not awaited, so the rest of onAfterViews runs without
        // waiting for the size.
        lifecycleScope.launch(Dispatchers.Default) {
            viewModel.obtainCurrentVmSize()
        }

        // A caller may pass the resource id of a view to trigger on opening; 0 means none. A
        // SettingItemView that shows a switch has the switch toggled through performSwitchClick,
        // and any other view gets a plain click.
        val clickViewId: Int = intent.getIntExtra("click_view_id", 0)
        if (clickViewId != 0) {
            findViewById<View>(clickViewId)?.let {
                if (it is SettingItemView) {
                    if (it.showChecked) {
                        it.performSwitchClick()
                    } else {
                        it.performClick()
                    }
                } else {
                    it.performClick()
                }
            }
        }
        initListener()
    }

    override fun onResume() {
        // Runs on every return to the screen, e.g. after VipActivity, so plugin row visibility
        // follows the current VIP state.
        super.onResume()
        getVmConfigs()
    }

    /**
     * Called from onAfterViews and again after a rename, so it only reads state and writes labels,
     * apart from clearing the floating-window flag when permission is missing.
     */
    private fun initData() {
        val vmosInfo = vmId?.let { VMOSManagerUtils.getVmosInfoById(it) }
        val hasFloatWindowPermission = PermissionUtils.checkPermission(this)
        // Clearing the stored flag before the switch is read below keeps the floating-window
        // switch off whenever overlay permission is not granted.
        if (!hasFloatWindowPermission) {
            PreferenceUtils.getInstance(this)
                .setBoolean("vm_floating_window_key_${vmId}", false)
        }
        binding.tvVmName.text =
            PreferenceUtils.getInstance(this).getString("vm_name_key_${vmId}", null)
                ?: resources.getString(R.string.my_vm) + "_" + vmId
        binding.tvCreateVmTime.text =
            PreferenceUtils.getInstance(this).getString("vm_create_time_${vmId}", "");
        binding.tvVmRomName.text =
            PreferenceUtils.getInstance(this).getString("vm_version_name_${vmId}", "");
        binding.tvVmVersionName.text =
            VMOSManagerUtils.resetVersionName(vmosInfo?.romInfo?.androidVersion)
        // Builds the bitness label: both flags give "32/64", only 64-bit gives "64", only 32-bit
        // gives "32", and no ROM info gives an empty label.
        var sbSystemNum = StringBuffer()
        if (vmosInfo?.romInfo?.isSupport32bit == true) {
            sbSystemNum.append("32")
        }
        if (vmosInfo?.romInfo?.isSupport64bit == true) {
            if (sbSystemNum.toString().isNotEmpty()) {
                sbSystemNum.append("/64")
            } else {
                sbSystemNum.append("64")
            }
        }
        binding.tvVmSystemNum.text = sbSystemNum.toString()

        // When vmosInfo or romInfo is null, the safe call yields null and Kotlin's toString on it
        // gives the text "null".
        binding.tvVmVersionCode.text =
            vmosInfo?.romInfo?.version.toString()

        binding.tvVmNo.text = "$vmId"
        // These four switches mirror the flags written by showPluginEnabled and by the
        // floating-window listener, under the same key prefixes.
        binding.checkFloatingWindow.isChecked =
            PreferenceUtils.getInstance(this)
                .getBoolean("vm_floating_window_key_${vmId}", false)
        binding.checkSuperUser.isChecked =
            PreferenceUtils.getInstance(this)
                .getBoolean("vm_super_user_key_${vmId}", false)
        binding.checkXposed.isChecked =
            PreferenceUtils.getInstance(this).getBoolean("vm_xposed_key_${vmId}", false)
        binding.checkGoogleServer.isChecked =
            PreferenceUtils.getInstance(this)
                .getBoolean("vm_google_server_key_${vmId}", false)
    }

    private fun initListener() {
        binding.flBack.setOnClickListener {
            // Same behaviour as the back key in onKeyDown; both must be changed together.
            if (vmRenderPageFrom) {
                //跳过去
                val intent = Intent(this@VmsSettingActivity, VmRenderActivity::class.java)
                intent.putExtra("vmId", vmId)
                // Brings an existing VmRenderActivity instance to the front instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            }
            finish()
        }

        binding.llEditVmName.setOnClickListener {
            showResetNameDialog()
        }

        // Each plugin switch checks in order: not logged in opens LoginActivity, no VIP shows the
        // purchase dialog, otherwise b true installs and b false uninstalls. The lambda yields
        // false on every path, and the switch state is set only by showPluginEnabled after the
        // operation succeeds.
        binding.checkSuperUser.setCheckedChangeListener { _, b ->
            if (!DataUtils.isLogin(this@VmsSettingActivity)) {
                startActivity(Intent(this@VmsSettingActivity, LoginActivity::class.java))
            } else if (!DataUtils.hasVIPPermission(this@VmsSettingActivity)) {
                showVip()
            } else {
                if (b) {
                    showInstallPluginDialog(PluginType.ROOT, checkNotNull(vmId))
                } else {
                    showUninstallPluginDialog(PluginType.ROOT, vmId)
                }
            }
            false
        }
        binding.checkXposed.setCheckedChangeListener { _, b ->
            if (!DataUtils.isLogin(this@VmsSettingActivity)) {
                startActivity(Intent(this@VmsSettingActivity, LoginActivity::class.java))
            } else if (!DataUtils.hasVIPPermission(this@VmsSettingActivity)) {
                showVip()
            } else {
                if (b) {
                    showInstallPluginDialog(PluginType.XPOSED, checkNotNull(vmId))
                } else {
                    showUninstallPluginDialog(PluginType.XPOSED, vmId)
                }
            }
            false
        }

        binding.checkGoogleServer.setCheckedChangeListener { _, b ->
            if (!DataUtils.isLogin(this@VmsSettingActivity)) {
                startActivity(Intent(this@VmsSettingActivity, LoginActivity::class.java))
            } else if (!DataUtils.hasVIPPermission(this@VmsSettingActivity)) {
                showVip()
            } else {
                if (b) {
                    showInstallPluginDialog(PluginType.GOOGLE_SERVICE, checkNotNull(vmId))
                } else {
                    showUninstallPluginDialog(PluginType.GOOGLE_SERVICE, vmId)
                }
            }
            false
        }

        // Without login, opens LoginActivity. Without overlay permission, shows an explanation
        // dialog whose callback starts the permission request. Otherwise the new value is stored
        // and shown at once, with no VIP check.
        binding.checkFloatingWindow.setCheckedChangeListener { _, b ->
            if (!DataUtils.isLogin(this@VmsSettingActivity)) {
                startActivity(Intent(this@VmsSettingActivity, LoginActivity::class.java))
            } else if (!PermissionUtils.checkPermission(this@VmsSettingActivity)) {
                //请求悬浮窗权限
                val openDialog = OpenFloatWindowPermissionDialog(this@VmsSettingActivity)
                openDialog.setOnCallback { requestFloatWindowPermission() }
                openDialog.show()
            } else {
                PreferenceUtils.getInstance(this@VmsSettingActivity)
                    .setBoolean("vm_floating_window_key_${vmId}", b)
                binding.checkFloatingWindow.isChecked = b
            }
            false
        }

        binding.llShowSetting.setOnClickListener {
            VmsShowSettingActivity.launch(this@VmsSettingActivity, checkNotNull(vmId))
        }

        binding.llVmMsg.setOnClickListener {
            VmMsgActivity.launch(this@VmsSettingActivity, checkNotNull(vmId))
        }

        binding.llPermissionManage.setOnClickListener {
            vmId?.let {
                VmPermissionManageActivity.launch(this@VmsSettingActivity, it)
            }
        }

        binding.llVmNotStart.setOnClickListener {
            vmId?.let {
                VmRestartActivity.launch(this@VmsSettingActivity, it)
            }
        }

        binding.llDeleteVm.setOnClickListener {
            // Confirms deletion. A running VM is closed before deleteVmos; on success all per-VM
            // state is cleared and the screen closes, and on failure a toast shows and the screen
            // stays.
            AlertDialogKit.Builder(this@VmsSettingActivity)
                .setTitle(resources.getString(R.string.delete_vm) + vmId)
                .setMessage(resources.getString(R.string.sure_delete_vm) + vmId + "?")
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(resources.getString(R.string.delete)) { dialog, _ ->
                    val status = VMOSManagerUtils.getStatus(
                        checkNotNull(vmId)
                    )
                    // 5: the VM is running
                    if (null != status && status == 5) {
                        MyVmUtils.closeVmToSaveRunning(this@VmsSettingActivity, checkNotNull(vmId))
                    }
                    val deleteVmos = VMOSManagerUtils.deleteVmos(checkNotNull(vmId))
                    if (deleteVmos) {
                        // The plugin LiveData are reset so observers do not keep showing plugins
                        // of the deleted VM.
                        viewModel.rootLiveData.postValue(false)
                        viewModel.xposedLiveData.postValue(false)
                        viewModel.googleServiceLiveData.postValue(false)

                        MyVmUtils.deleteHistoryVmIds(this@VmsSettingActivity, checkNotNull(vmId))
                        MyVmUtils.clearVmConfigById(
                            this@VmsSettingActivity, checkNotNull(vmId), viewModel, true
                        )
                        VmFloatingWindowManager.stopWindowService(
                            this@VmsSettingActivity,
                            checkNotNull(vmId)
                        )
                        // Any open VmRenderActivity is closed as well, since the VM it would
                        // render no longer exists.
                        ActivityLifecycleManager.getInstance()
                            .finishActivityByClass(VmRenderActivity::class.java)
                        dialog.dismiss()
                        finish()
                    } else {
                        ToastUtil.showShort(
                            this@VmsSettingActivity,
                            resources.getString(R.string.delete_failed)
                        )
                        dialog.dismiss()
                    }
                }
                .create().show()
        }
    }

    /**
     * Root installs without asking. Other plugins install at once unless the VM is running,
     * because installPluginFromFile stops and restarts the VM for them.
     */
    private fun showInstallPluginDialog(pluginType: PluginType, vmId: Int) {
        if (PluginType.ROOT == pluginType) {
            requestInstallPlugin(pluginType, vmId)
        } else {
            val hintTextI18n: String = getPluginName(pluginType)
            val vmStatus = VMOSManagerUtils.getStatus(vmId)

            // A missing status or any code other than the running value 5 goes straight to
            // installation; only a running VM gets the confirmation dialog first.
            if (vmStatus == null || vmStatus != 5) {
                requestInstallPlugin(pluginType, vmId)
            } else {
                val positiveCallback =
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        requestInstallPlugin(pluginType, vmId)
                    }
                AlertDialogKit.Builder(this)
                    .setTitle(getString(R.string.title_install_plugin, hintTextI18n))
                    .setMessage(getString(R.string.message_install_plugin, hintTextI18n))
                    .setNegativeButton(
                        getString(
                            R.string.btn_negative_button
                        ), null
                    )
                    .setPositiveButton(
                        getString(R.string.btn_positive_continue),
                        positiveCallback
                    ).create().show()
            }
        }
    }

    /**
     * Root uninstalls without asking; other plugins always need confirmation, whatever the VM
     * status, because requestUnInstallPlugin stops and restarts the VM for them. The dialog title
     * reuses the install title string with the uninstall message.
     */
    private fun showUninstallPluginDialog(pluginType: PluginType, vmId: Int?) {
        if (PluginType.ROOT == pluginType) {
            requestUnInstallPlugin(pluginType, checkNotNull(vmId))
        } else {
            val hintTextI18n: String = getPluginName(pluginType)
            val positiveCallback =
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    requestUnInstallPlugin(pluginType, checkNotNull(vmId))
                }
            AlertDialogKit.Builder(this)
                .setTitle(getString(R.string.title_install_plugin, hintTextI18n))
                .setMessage(getString(R.string.message_uninstall_plugin, hintTextI18n))
                .setNegativeButton(
                    getString(R.string.btn_negative_button), null
                )
                .setPositiveButton(
                    getString(R.string.btn_positive_continue), positiveCallback
                ).create().show()
        }
    }

    /**
     * Reached from the plugin switches when the user is logged in but lacks VIP; continuing opens
     * VipActivity and cancel only closes the dialog.
     */
    fun showVip() {
        Log.e(TAG, "showVip: 需要购买VIP")
        AlertDialogKit.Builder(this)
            .setTitle(resources.getString(R.string.need_to_buy_vip))
            .setMessage(resources.getString(R.string.need_buy_vip_hint))
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(
                getString(R.string.btn_positive_continue)
            ) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                startActivity(Intent(this, VipActivity::class.java))
            }.create().show()
    }

    /**
     * Shows a loading dialog on the main thread, then fetches the plugin URL on Dispatchers.IO
     * using the VM id and its stored tag (null when none is stored). The rest of the chain,
     * including download and install, keeps running in this IO coroutine.
     */
    private fun requestInstallPlugin(pluginType: PluginType, vmId: Int) {
        LoadingDialogKit.show(this, R.string.message_loading_get_plugin)
        val tag = PreferenceUtils.getInstance(this).getString("vm_tag_key_$vmId", null);
        lifecycleScope.launch(Dispatchers.IO) {
            val url = viewModel.getPluginUrl(pluginType, vmId, tag)
            withContext(Dispatchers.Main) {
                LoadingDialogKit.dismiss()
            }
            // A null or empty URL ends the flow with a toast. Otherwise makePluginFile maps the
            // type and URL to a local file, and an existing file is installed without downloading
            // again.
            if (!url.isNullOrEmpty()) {
                val pluginFile = viewModel.makePluginFile(pluginType, url)
                if (pluginFile.exists()) {
                    installPluginFromFile(pluginType, pluginFile, vmId)
                } else {
                    downloadPlugin(pluginType, url, pluginFile, vmId)
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort(
                        this@VmsSettingActivity,
                        getString(R.string.message_get_plugin_failed)
                    )
                }
            }
        }
    }

    /**
     * Runs on the caller's dispatcher, IO here, and switches to Main only for dialogs, switch
     * updates and the restart.
     */
    private suspend fun installPluginFromFile(pluginType: PluginType, pluginFile: File, vmId: Int) {
        withContext(Dispatchers.Main) {
            LoadingDialogKit.show(this@VmsSettingActivity, R.string.message_loading_install_plugin)
        }
        // plugins other than root need the VM to be shut down first
        val preparedRestartVm = PluginType.ROOT != pluginType
        if (preparedRestartVm) {
            // Stopped with the render page before installing; the second argument is passed as
            // false.
            shutdownVmAndRender(vmId, false)
        }
        val ret = installPlugin(pluginType, pluginFile, vmId = vmId)
        Log.e(TAG, "installPluginFromFile: 插件安装是否成功-->$ret")
        withContext(Dispatchers.Main) {
            LoadingDialogKit.dismiss()
            if (ret) {
                showPluginEnabled(pluginType, true)
                when (pluginType) {
                    PluginType.ROOT -> viewModel.rootLiveData.postValue(true)
                    PluginType.XPOSED -> viewModel.xposedLiveData.postValue(true)
                    PluginType.GOOGLE_SERVICE -> viewModel.googleServiceLiveData.postValue(true)
                    else -> {}
                }
            }
            // The restart runs whether or not installation succeeded, so a stopped VM comes back
            // either way. startVmAndRender also finishes this activity.
            if (preparedRestartVm) {
                startVmAndRender(vmId)
            }
        }
    }

    private suspend fun downloadPlugin(pluginType: PluginType, pluginUrl: String, pluginFile: File, vmId: Int) {
        // Progress dialog shown for the download; the progress callback passed below ignores its
        // arguments.
        withContext(Dispatchers.Main) { ProgressDialogKit.show(this@VmsSettingActivity, R.string.downloading) }
        val ok = DownloadHttpClient.download(
            pluginUrl, pluginFile, { _, _, _, _ -> }, 100L
        )
        withContext(Dispatchers.Main) { ProgressDialogKit.dismiss() }
        // On success the same pluginFile is installed, so a later request for the same URL finds
        // it and skips the download.
        if (ok) {
            installPluginFromFile(pluginType, pluginFile, vmId)
        } else {
            withContext(Dispatchers.Main) {
                ToastUtil.showShort(
                    this@VmsSettingActivity,
                    getString(R.string.download_failed)
                )
            }
        }
    }

    /**
     * Mirrors the install flow without a download: non-root plugins stop the VM, uninstall, and
     * restart it afterwards even when uninstallPlugin fails. On success the switch, its preference
     * and the matching LiveData are set to false.
     */
    private fun requestUnInstallPlugin(pluginType: PluginType, vmId: Int) {
        LoadingDialogKit.show(this, R.string.message_loading_uninstall_plugin)
        lifecycleScope.launch(Dispatchers.IO) {
            val preparedRestartVm = PluginType.ROOT != pluginType
            if (preparedRestartVm) {
                shutdownVmAndRender(vmId, false)
            }
            val ret = uninstallPlugin(pluginType, vmId)
            withContext(Dispatchers.Main) {
                LoadingDialogKit.dismiss()
                if (ret) {
                    showPluginEnabled(pluginType, false)
                    when (pluginType) {
                        PluginType.ROOT -> viewModel.rootLiveData.postValue(false)
                        PluginType.XPOSED -> viewModel.xposedLiveData.postValue(false)
                        PluginType.GOOGLE_SERVICE -> viewModel.googleServiceLiveData.postValue(false)
                        else -> {}
                    }
                }
                if (preparedRestartVm) {
                    startVmAndRender(vmId)
                }
            }
        }
    }

    /** Keeps the plugin's state where initData reads it, and shows it on its switch. */
    private fun showPluginEnabled(pluginType: PluginType, enabled: Boolean) {
        // Picks the preference prefix and switch for the plugin; other plugin types return with
        // nothing changed. Example: XPOSED for VM 3 writes "vm_xposed_key_3" = enabled.
        val (key, switch) = when (pluginType) {
            PluginType.ROOT -> "vm_super_user_key_" to binding.checkSuperUser
            PluginType.XPOSED -> "vm_xposed_key_" to binding.checkXposed
            PluginType.GOOGLE_SERVICE -> "vm_google_server_key_" to binding.checkGoogleServer
            else -> return
        }
        PreferenceUtils.getInstance(this).setBoolean("$key$vmId", enabled)
        switch.isChecked = enabled
    }

    /**
     * Supplies the plugin label for dialog titles and messages; types without a label get the
     * undefined label.
     */
    private fun getPluginName(pluginType: PluginType): String {
        return getString(
            when (pluginType) {
                PluginType.ROOT -> R.string.label_plugin_name_root
                PluginType.XPOSED -> R.string.label_plugin_name_xposed
                PluginType.GOOGLE_SERVICE -> R.string.label_plugin_name_google
                else -> R.string.label_plugin_name_undefined
            }
        )
    }

    /**
     * Starts the VM and closes this screen, so every plugin change that restarts the VM also
     * leaves settings.
     */
    internal fun startVmAndRender(vmId: Int) {
        startVm(vmId)
        finish()
    }

    private fun requestFloatWindowPermission() {
        // The result callback stores the granted state in the view model and under
        // "vm_floating_window_key_<id>".
        PermissionUtils.requestPermission(this, object : OnPermissionResult {
            override fun permissionResult(isOpen: Boolean) {
                viewModel.setFloatingWindowEnabled(isOpen)
                PreferenceUtils.getInstance(this@VmsSettingActivity)
                    .setBoolean("vm_floating_window_key_${vmId}", isOpen)
            }
        })
        // This check runs right after requestPermission returns, not in its callback. If the view
        // model reports the permission granted, WindowPermissionDialogActivity opens 500 ms later
        // with request_permission false and the VM id.
        if (viewModel.isGrantedWindowPermission()) {
            binding.root.postDelayed({
                val intent =
                    Intent(this@VmsSettingActivity, WindowPermissionDialogActivity::class.java)
                intent.putExtra("request_permission", false)
                intent.putExtra("vmId", vmId)
                startActivity(intent)
            }, 500)
        }
    }

    //显示命名弹框
    fun showResetNameDialog() {
        // The entered text is saved as the VM's name, and initData runs again to refresh the title
        // and the other labels.
        val editDialog = EditDialog(
            this,
            resources.getString(R.string.please_input_modify_name),
            resources.getString(R.string.modify_name_title)
        )
        editDialog.setOnCallback { editText ->
            Log.e(TAG, "showResetNameDialog: $editText")
            PreferenceUtils.getInstance(this).setString("vm_name_key_$vmId", editText);
            initData()
        }
        editDialog.show()
    }

    //获取应用配置
    fun getVmConfigs() {
        // Runs on lifecycleScope on the main thread, so the views can be changed directly. A
        // non-zero response code only logs and leaves visibility as it was; a null data hides all
        // three plugin rows and their divider lines.
        lifecycleScope.launch {
            val response = SimpleHttpClient.service().getAppConfig()
            if (response.code == 0) {
                if (response.data != null) {
                    // For each plugin, a server flag of 1 shows the row to everyone, and any other
                    // value shows it only to VIP users. Example: root = 0 for a user without VIP
                    // hides llSuperUserLayout and line1.
                    if (response.data!!.root != 1) {
                        if (DataUtils.hasVIPPermission(this@VmsSettingActivity)) {
                            binding.llSuperUserLayout.visibility = View.VISIBLE
                            binding.line1.visibility = View.VISIBLE
                        } else {
                            binding.llSuperUserLayout.visibility = View.GONE
                            binding.line1.visibility = View.GONE
                        }
                    } else {
                        binding.llSuperUserLayout.visibility = View.VISIBLE
                        binding.line1.visibility = View.VISIBLE
                    }
                    if (response.data!!.xposed != 1) {
                        if (DataUtils.hasVIPPermission(this@VmsSettingActivity)) {
                            binding.llXposedLayout.visibility = View.VISIBLE
                            binding.line2.visibility = View.VISIBLE
                        } else {
                            binding.llXposedLayout.visibility = View.GONE
                            binding.line2.visibility = View.GONE
                        }
                    } else {
                        binding.llXposedLayout.visibility = View.VISIBLE
                        binding.line2.visibility = View.VISIBLE
                    }
                    if (response.data!!.googleSwitch != 1) {
                        if (DataUtils.hasVIPPermission(this@VmsSettingActivity)) {
                            binding.llGoogleLayout.visibility = View.VISIBLE
                            binding.line3.visibility = View.VISIBLE
                        } else {
                            binding.llGoogleLayout.visibility = View.GONE
                            binding.line3.visibility = View.GONE
                        }
                    } else {
                        //7.1_14,需要请求接口判断后再去显示/隐藏
                        if (PreferenceUtils.getInstance(this@VmsSettingActivity)
                                .getString("vm_tag_key_${vmId.toString()}", "") == "Androird_7.1_14") {
                            getGoogleServiceEnable()
                        } else {
                            binding.llGoogleLayout.visibility = View.VISIBLE
                            binding.line3.visibility = View.VISIBLE
                        }
                    }
                } else {
                    binding.llSuperUserLayout.visibility = View.GONE
                    binding.line1.visibility = View.GONE
                    binding.llXposedLayout.visibility = View.GONE
                    binding.line2.visibility = View.GONE
                    binding.llGoogleLayout.visibility = View.GONE
                    binding.line3.visibility = View.GONE
                }
            } else {
                Log.e(TAG, "getVmConfigs: ${response.msg}")
            }
        }
    }

    /**
     * Second request for the single tag checked in getVmConfigs: the Google row and line3 show
     * only when googleServiceEnable is true, a null data hides them, and a non-zero code only
     * logs.
     */
    fun getGoogleServiceEnable() { //7.1_14 google 服务开关

        lifecycleScope.launch {
            val response = SimpleHttpClient.service().googleEnable()
            if (response.code == 0) {
                if (response.data != null) {
                    if (response.data!!.googleServiceEnable) {
                        binding.llGoogleLayout.visibility = View.VISIBLE
                        binding.line3.visibility = View.VISIBLE
                    } else {
                        binding.llGoogleLayout.visibility = View.GONE
                        binding.line3.visibility = View.GONE
                    }
                } else {
                    binding.llGoogleLayout.visibility = View.GONE
                    binding.line3.visibility = View.GONE
                }
            } else {
                Log.e(TAG, "getVmConfigs: ${response.msg}")
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key takes the same path as flBack, returning to the render page when the stored
        // flag is set, before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vmRenderPageFrom) {
                //跳过去
                val intent = Intent(this@VmsSettingActivity, VmRenderActivity::class.java)
                intent.putExtra("vmId", vmId)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * Passes only vmId, so click_view_id defaults to 0 and no view is clicked on open.
         */
        fun launch(context: Context, vmId: Int) {
            Intent(context, VmsSettingActivity::class.java).apply {
                putExtra("vmId", vmId)
            }.run {
                context.startActivity(this)
            }
        }
    }

}
