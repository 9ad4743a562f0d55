/*
 * Shows one virtual machine inside a fragment. When the machine is running, the fragment shows its
 * live surface. Otherwise it shows an idle page with stats, a quick-app grid and a start button.
 * The VMOS event callback registered in onAfterViews reacts to three kinds of event: shutdown
 * events, permission requests from inside the VM, and launcher actions such as file transfer,
 * settings, camera and shutdown. Starting goes through startVm, which builds a VmConfig from
 * per-VM preferences and starts the VM; on success it calls showVmView, then showStartVm, which
 * attaches the surface. Shared state includes the comma-separated openedVmIds preference, the
 * mutable vmId, and topTime, which throttles launcher actions.
 */
package cn.telvavia.app.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager

import cn.telvavia.app.MainApplication
import cn.telvavia.app.R
import cn.telvavia.app.activities.mine.FeedbackActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.activities.vm.FileTransferActivity
import cn.telvavia.app.activities.vm.FreeUpSpaceActivity
import cn.telvavia.app.activities.vm.RealPhoneFileActivity
import cn.telvavia.app.activities.vm.VmPermissionManageActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.databinding.FragmentVmPenetrationBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.EditDialog
import cn.telvavia.app.dialog.HomeFastAppAdapter
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.dialog.VmAddFastAppDialogFragment
import cn.telvavia.app.fragment.adapter.VmListShowEnum
import cn.telvavia.app.ktx.requestShutdownVm
import cn.telvavia.app.manager.ImportAppManager
import cn.telvavia.app.manager.ImportAppWindowManager
import cn.telvavia.app.manager.MultipleBoxManager
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.TextViewUtil
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.ShareViewModelFactory
import cn.telvavia.app.viewmodels.SynoTixViewModel

import com.galtator.core.utils.ScreenUtil
import com.galtator.event.VMOSEvent
import com.galtator.model.AndroidVersion
import com.galtator.model.LauncherConfig
import com.galtator.model.VMOSEnvInfo
import com.galtator.model.VMOSPropertyInfo
import com.galtator.model.VmConfig
import com.galtator.sdk.PluginType
import com.galtator.sdk.VMOS
import com.galtator.sdk.listeners.OnVMOSEventCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor argument is copied into a mutable field in init, so setVmId can later point the
 * same fragment at another VM and every handler reads the current value.
 */
class VmPenetrationFragment(vmId: Int) : BaseFragment<FragmentVmPenetrationBinding>() {

    val TAG = "VmPenetrationFragment"
    /**
     * Built through ShareViewModelFactory.SINGLETON; startVm sets the VM id on it and reads
     * clipboardShareLiveData, which must already hold a value or the !! there throws.
     */
    private val viewModel by viewModels<SynoTixViewModel>(factoryProducer = { ShareViewModelFactory.SINGLETON })
    /**
     * Delegated to the preference "running_vm_id_key" with an empty default; splitOpenVmId reads
     * it as a comma-separated list of VM ids.
     */
    var openedVmIds: String by Preference("running_vm_id_key", "")
    /**
     * Parsed copy of openedVmIds, refilled by splitOpenVmId and read by initView to decide whether
     * this VM counts as open.
     */
    private var alreadyOpenVmIds: MutableList<String> = arrayListOf()
    /**
     * Time in milliseconds of the last accepted launcher action; one value is shared by all
     * actions, and it starts at 0 so the first action always passes the 3-second check.
     */
    private var topTime: Long = 0
    /**
     * Main-thread handler used to move view and toast work out of coroutines and SDK callbacks
     * onto the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The shutdown dialog builder and dialog are created on the first shutdown request and reused
     * after that, so repeated requests reshow one dialog instead of stacking new ones.
     */
    private var builder: AlertDialogKit.Builder? = null
    private var alertDialogKit: AlertDialogKit? = null
    /**
     * Set in onResume from the preference "need_restart_vm_<vmId>"; a true value triggers a
     * close-and-restart cycle.
     */
    private var needRestartVm = false
    private var vmId: Int = 0

    init {
        this.vmId = vmId
    }

    /**************   虚拟机事件回调   **************/
    private val callBack = OnVMOSEventCallback { id, type, state, extras ->
        val typeName = VMOSEvent.valueToString(type)
        val stateName = VMOSEvent.valueToString(state)
        val extrasName = VMOSEvent.bundleToPrintString(extras)
        // The callback receives events for any VM id, so each branch below compares against vmId
        // or passes the event's own id on; this line only builds a readable log line.
        val stringBuilder = String.format(
            "id = %d : type = %s(%d), state = %s(%d), extras = %s", id, typeName, type, stateName,
            state, extrasName
        )
        Log.e(TAG, "onAfterViews---事件回调: $stringBuilder")
        // 关机事件
        if (1002 == type) {
            Log.e(TAG, "onAfterViews---关机事件: $stringBuilder")
            // A missing "code" reads as -1, so only an explicit 0 for this fragment's VM hides the
            // view; for example, id 3 with code 0 while vmId is 2 is ignored.
            val code = extras.getInt("code", -1)
            if (code == 0) {
                if (id == vmId) {
                    hideVmView()
                }
            }
        }
        // Only events in state 2002 reach the type dispatch below; the shutdown check above runs
        // regardless of state.
        if (2002 == state) {
            if (1009 == type) {
                handleVmRotateEvent(extras, id)
            } else if (42 == type) {
                // Launcher actions go to handleCustomLauncherEvent, which discards events whose id
                // differs from vmId.
                handleCustomLauncherEvent(extras, id)
            } else if (1016 == type) {
                // Type 1016 carries the package and app name plus arrays of denied and granted
                // permission names; only the denied array drives any action.
                val packageName = extras.getString("package_name")
                val appName = extras.getString("app_name")
                val deniedPermissionArray: Array<String>? =
                    extras.getStringArray("denied_permission_array")
                val grantedPermissionArray =
                    extras.getStringArray("granted_permission_array")
                Log.e(
                    TAG,
                    "onAfterViews: $packageName-->$appName+------>$deniedPermissionArray------>$grantedPermissionArray"
                )
                if (deniedPermissionArray != null && deniedPermissionArray.isNotEmpty()) {
                    Log.e(TAG, "onAfterViews: 申请权限-->$deniedPermissionArray")
                    // Request code 1024 is the same one onRequestPermissionsResult checks; the
                    // grant forwarding below runs only when this call returns true.
                    val applyPermissions = PermissionUtil.applyPermissions(activity,
                        deniedPermissionArray,
                        1024)
                    if (applyPermissions) {
                        Log.e(TAG, "onAfterViews: 设置前--》")
                        // Builds one PERMISSION_GRANTED entry per denied name, so two denied names
                        // become [0, 0], and hands both arrays to the VM with the event's own id.
                        val grantResults = IntArray(deniedPermissionArray.size)
                        for (i in deniedPermissionArray.indices) {
                            grantResults[i] = PackageManager.PERMISSION_GRANTED
                        }
                        VMOSManagerUtils.setPermissionGrant(id,
                            deniedPermissionArray,
                            grantResults)
                        Log.e(TAG, "onAfterViews: 设置后--》")
                    }
                }
            }
        }
    }

    /**
     * Unregisters only this fragment's callback, whereas onDestroy calls
     * unregisterAllEventCallback.
     */
    fun removeCallback() {
        VMOS.get().unregisterEventCallback(callBack)
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ): FragmentVmPenetrationBinding {
        // Inflated without the parent, so layout params come from the layout root alone.
        return FragmentVmPenetrationBinding.inflate(inflater)
    }

    /**
     * Order matters here: the show flag is set and the callback registered before initView may
     * start showing or hiding the VM.
     */
    override fun onAfterViews() {
        // The flag "current_penetration_vm_show_<vmId>" stays true for the fragment's life;
        // onDestroy removes it.
        PreferenceUtils.getInstance(activity)
            .setBoolean("current_penetration_vm_show_" + vmId, true)
        PreferenceUtils.getInstance(activity).removeKey("vm_render_page_" + vmId)
        VMOS.get().registerEventCallback(callBack)
        // Each queued import item shows the queue window tied to this vmId, and finishing the
        // queue dismisses that same window.
        ImportAppManager.setAppQueueChangedListener(object : ImportAppManager.OnAppQueueChangedListener {
            override fun onHandleQueueItem(current: ImportAppInfo) {
                Log.e(TAG, "onHandleQueueItem: ---应用队列变化通知> + $current")
                // activity!! throws if a queue item arrives after the fragment is detached.
                ImportAppWindowManager.showAppQueueWindow(activity!!, current, vmId)
            }

            override fun onQueueFinished() {
                ImportAppWindowManager.dismiss(vmId)
            }
        })
        initView()
    }

    /**
     * Reads the restart flag on every resume; the flag is removed at the end of the block, so one
     * flag causes one restart.
     */
    override fun onResume() {
        super.onResume()
        needRestartVm = PreferenceUtils.getInstance(MainApplication.app)
            .getBoolean("need_restart_vm_" + vmId, false)
        Log.e(TAG,"setDefaultVmPage: -->是否需要重启vm==$needRestartVm  -----> vmId == $vmId")
        if (needRestartVm) {
            // 关闭当前vm
            val vmStatus = VMOSManagerUtils.getStatus(vmId)
            // Only status 5, which the code logs as running, is closed first; any other status
            // goes straight to startVm.
            if (vmStatus != null && vmStatus == 5) {
                Log.e(TAG,"setDefaultVmPage: -->关掉当前vm")
                VMOSManagerUtils.closeVm(activity!!,vmId)
            }
            LoadingDialogKit.show(activity!!,
                resources.getString(R.string.restarting))
            // An empty package name means startVm only starts the VM and launches no app
            // afterwards.
            startVm(vmId, "")
            // The key is removed right after startVm is launched, without waiting for the
            // asynchronous start to finish or fail.
            PreferenceUtils.getInstance(MainApplication.app)
                .removeKey("need_restart_vm_" + vmId)
        }
    }

    /**
     * Switches this fragment to another VM and re-runs initView, so the view and later event
     * filtering use the new id.
     */
    fun setVmId(vmId: Int) {
        this.vmId = vmId
        initView()
    }

    /**
     * Decides between the running surface and the idle page by whether vmId appears in the parsed
     * openedVmIds list.
     */
    fun initView() {
        splitOpenVmId()
        var currentOpen = false
        for (i in alreadyOpenVmIds.indices) {
            Log.e(TAG,"onBindViewHolder: alreadyOpenVmIds ==> ${alreadyOpenVmIds.size}")
            // toInt throws NumberFormatException on a non-numeric entry; for example "1,,2" splits
            // into "1", "" and "2", and the empty entry throws.
            val id1 = alreadyOpenVmIds[i].toInt()
            // The loop does not stop at a match; for example, "1,3" with vmId 3 sets currentOpen
            // to true on the second entry.
            if (id1 == vmId) {
                currentOpen = true
            }
        }
        Log.e(TAG, "initVmView: currentOpen = $currentOpen ---------vmId = $vmId")
        if (currentOpen) {
            showVmView("")
        } else {
            hideVmView()
        }
    }

    /**
     * Returns silently when detached; otherwise posts to the main thread, so it is safe to call
     * from the IO coroutines in showStartVm and startVm.
     */
    fun showVmView(packageName: String) {
        if (activity == null) {
            return
        }

        handler.post {
            binding.surfaceVmLayout.visibility = View.VISIBLE
            binding.noRunningLayout.visibility = View.GONE
            // Uses the saved name or falls back to the my_vm string plus "_" and the id, for
            // example "..._3" for VM 3.
            binding.tvVmName.text =
                PreferenceUtils.getInstance(context).getString("vm_name_key_" + vmId,
                    null) ?: (resources.getString(
                    R.string.my_vm) + "_" + vmId)

            // Runs inside the posted block, so the surface switch above is applied before
            // showStartVm starts its IO work.
            showStartVm(vmId, packageName)
        }
    }

    /**
     * Switching to the idle page also runs setDefaultVmPage, which closes the VM if it is still in
     * status 5.
     */
    fun hideVmView() {
        if (activity == null) {
            return
        }
        handler.post {
            binding.surfaceVmLayout.visibility = View.GONE
            binding.noRunningLayout.visibility = View.VISIBLE
            setDefaultVmPage(vmId)
        }
    }

    /**
     * The list is cleared and refilled only when the preference is non-empty; when it is empty the
     * list keeps its previous entries, so an earlier "1,2" would stay in place.
     */
    fun splitOpenVmId() {
        Log.e(TAG, "splitOpenVmId: openedVmIds == $openedVmIds")
        if (!TextUtils.isEmpty(openedVmIds)) {
            alreadyOpenVmIds.clear()
            // A value without a comma is added whole as a single entry, for example "4" becomes
            // ["4"].
            if (openedVmIds.contains(",")) {
                alreadyOpenVmIds.addAll(openedVmIds.split(","))
            } else {
                alreadyOpenVmIds.add(openedVmIds)
            }
        } else {
            Log.e(TAG, "splitOpenVmId: 没有可开机的VM")
        }
    }

    /**
     * Dismisses any loading dialog first, then queries the status on Dispatchers.IO because the
     * SDK calls run off the main thread.
     */
    fun showStartVm(vmId: Int, packageName: String) {
        if (LoadingDialogKit.isShow()) {
            LoadingDialogKit.dismiss()
        }

        GlobalScope.launch(Dispatchers.IO) {
            val status = VMOSManagerUtils.getStatus(vmId)
            if (status != null && status == 5) {
                Log.e(TAG, "onAfterViews: 虚拟机运行中不必重新开机--当前vmId==" + vmId)
                // A VM in status 5 must also be known to MyVmUtils as running; if it is not, the
                // idle page is shown instead of the surface.
                val isAlreadyRunningVmId = MyVmUtils.isAlreadyRunningVmId(activity!!, vmId)
                if (isAlreadyRunningVmId) {
                    Log.e(TAG, "showStartVm: 运行中vmId==$vmId" + "存在")
                    withContext(Dispatchers.Main) {
                        // The surface is prepared at the saved VM size, or at the real screen size
                        // when none is saved, and is hidden during prepare and shown again
                        // afterwards.
                        val pxSize =
                            PreferenceUtils.getInstance(activity).getVmSize("vm_size_key_" + vmId)
                        if (pxSize != null) {
                            binding.vmSurfaceV.visibility = View.GONE
                            binding.vmSurfaceV.prepare(vmId, 0, Size(pxSize.width, pxSize.height))
                            binding.vmSurfaceV.visibility = View.VISIBLE
                        } else {
                            binding.vmSurfaceV.visibility = View.GONE
                            binding.vmSurfaceV.prepare(vmId,
                                0,
                                ScreenUtil.getScreenRealSize(activity))
                            binding.vmSurfaceV.visibility = View.VISIBLE
                        }
                    }

                    // After the surface is prepared, the requested app is launched in the VM;
                    // findClient returning null makes the !! throw.
                    if (packageName.isNotEmpty()) {
                        val client = VMOSManagerUtils.findClient(vmId)
                        client!!.launchApp(packageName)
                    }
                } else {
                    hideVmView()
                }
                // The name bar is hidden 5 seconds later; this post also happens when the VM was
                // not recorded as running and the idle page was shown.
                handler.postDelayed({
                    binding.llVmName.visibility = View.GONE
                }, 5000)
            } else if (status != null && status == 6) {
                // Status 6 is only logged, so the current view stays as it is while the VM shuts
                // down.
                Log.e(TAG, "onAfterViews: 虚拟机正常关机中")
            } else if (status != null && status == 7) {
                Log.e(TAG, "onAfterViews: 虚拟机正常关机")
                // Statuses 7 and 8, both logged as shutdown states, switch to the idle page.
                hideVmView()
            } else if (status != null && status == 8) {
                Log.e(TAG, "onAfterViews: 虚拟机异常关机")
                hideVmView()
            } else {
                // A null status or any other value is only logged and changes nothing.
                Log.e(TAG, "onBindViewHolder: 状况外")
            }
        }
    }

    /**
     * Fills the idle page for the given VM, closing it first if it is in status 5, then binds the
     * stats, the quick-app grid and the click listeners.
     */
    fun setDefaultVmPage(vmId: Int) {
        // 关闭当前vm
        val vmStatus = VMOSManagerUtils.getStatus(vmId)
        if (vmStatus != null && vmStatus == 5) {
            Log.e(TAG,"setDefaultVmPage: -->关掉当前vm")
            VMOSManagerUtils.closeVm(activity!!, vmId)
        }

        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default; the values are then
        // applied to views through the handler.
        GlobalScope.launch {
            val vmosInfoById = VMOSManagerUtils.getVmosInfoById(vmId)

            val memory = VMOSManagerUtils.getVmMemory(vmId)
            val runningTime = VMOSManagerUtils.getRunningTime(vmId)
            val battery =
                PreferenceUtils.getInstance(activity).getInt("vm_battery_" + vmId, 0)
            handler.post {
                binding.vmName.text =
                    PreferenceUtils.getInstance(activity).getString("vm_name_key_" + vmId,
                        null) ?: (resources.getString(R.string.my_vm) + "_" + vmId)

                // When the VM info or its ROM info is missing, toString on the null result shows
                // the text "null".
                binding.vmVersion.text = (vmosInfoById?.romInfo?.androidVersion).toString()
                TextViewUtil.animateMemoryTextView(
                    0,
                    memory,
                    binding.vmCurrentMemory
                )
                // The time view receives runningTime divided by 1000, so 90000 becomes 90.
                TextViewUtil.animateTimeTextView(
                    0,
                    runningTime / 1000,
                    binding.tvTopRunningTime
                )
                binding.tvBranoNixStatus.text = resources.getString(R.string.not_backup)
                // The battery value defaults to 0 when nothing is saved, which shows "0mAh".
                binding.tvTopPowerConsumption.text = "${battery}mAh"
            }
        }

        // An entry with all-null fields is appended after the real quick apps and becomes the last
        // grid cell; a missing quick-app list gives that entry alone.
        val fastApps = getFastApps(vmId) ?: arrayListOf()
        fastApps.add(DeriveAppInfo(null, null, null, null, null, null, null, null, false, null))

        val homeFastAppAdapter = HomeFastAppAdapter(context, fastApps, VmListShowEnum.ONE)
        // Four columns per row, so five apps plus the appended entry fill six cells over two rows.
        binding.fastAppRecyclerView.layoutManager = GridLayoutManager(context, 4)
        binding.fastAppRecyclerView.adapter = homeFastAppAdapter

        homeFastAppAdapter.onItemClickListener = (object : HomeFastAppAdapter.OnItemClickListener {
            override fun onItemClick(fastposition: Int) {
                Log.e(TAG, "onBindViewHolder: 点击快捷应用")
                if (LoadingDialogKit.isShow()) {
                    LoadingDialogKit.dismiss()
                }
                LoadingDialogKit.show(activity!!, R.string.message_loading_start_vm)
                // packageName!! throws for an entry without a package name, as the appended entry
                // has; the chosen package is then started with the VM.
                val packageName = fastApps[fastposition].packageName!!
                startVm(vmId, packageName)
            }

            override fun onAddFastClick(position: Int) {
                val addFastAppDialogFragment = VmAddFastAppDialogFragment()
                addFastAppDialogFragment.onAddOrRemoveClickListener = (object :
                    VmAddFastAppDialogFragment.OnAddOrRemoveClickListener {
                    override fun onAddOrRemoveClick() {
                        // Adding or removing a quick app re-runs initView, which rebuilds this
                        // page or the running view from the saved preferences.
                        initView()
                    }
                })
                addFastAppDialogFragment.show(
                    activity!!.supportFragmentManager,
                    vmId
                )
            }
        })

        binding.vmSetting.setOnClickListener {
            // Opens the settings and rename popup anchored below the settings view.
            showPopupWindow(binding.vmSetting, vmId)
        }

        binding.tvReleaseSpace.setOnClickListener {
            // Opens the space release screen for this VM.
            FreeUpSpaceActivity.launch(activity!!, vmId)
        }

        binding.ivAddFastApp.setOnClickListener {
            val addFastAppDialogFragment = VmAddFastAppDialogFragment()
            addFastAppDialogFragment.onAddOrRemoveClickListener = (object :
                VmAddFastAppDialogFragment.OnAddOrRemoveClickListener {
                override fun onAddOrRemoveClick() {
                    // Same dialog and refresh as onAddFastClick, reached from the add icon instead
                    // of the grid.
                    initView()
                }
            })
            addFastAppDialogFragment.show(
                activity!!.supportFragmentManager,
                vmId
            )
        }

        binding.ivStartVm.setOnClickListener {
            // The loading dialog is posted to the main thread, while startVm runs its own
            // coroutine and dismisses the dialog when it finishes.
            handler.post {
                LoadingDialogKit.show(activity!!, R.string.message_loading_start_vm)
            }
            startVm(vmId, "")
        }
    }

    /**
     * Builds the environment and property config from per-VM preferences, starts the VM, then
     * either shows the surface or toasts a failure message; the work runs on Dispatchers.Default.
     */
    fun startVm(vmId: Int, packageName: String) {
        GlobalScope.launch {

            viewModel.setVmId(vmId)
            val currentVmSize =
                PreferenceUtils.getInstance(activity).getVmSize("vm_size_key_" + vmId)


            var vmosEnvInfo: VMOSEnvInfo? = null
            // With the Google service plugin, the Google environment is used and a flag is stored
            // for later reads; without it, the default environment is used. Both fall back to
            // ANDROID_7_1 when the ROM version is unknown.
            if (VMOS.get().isPluginInstalled(vmId,
                    PluginType.GOOGLE_SERVICE)
            ) {
                Log.e(TAG, "onAfterViews: 加载谷歌envInfo")
                PreferenceUtils.getInstance(activity)
                    .setBoolean("vm_google_server_key_" + vmId, true)
                vmosEnvInfo =
                    VMOSEnvInfo.generateEnvInfoByGoogle(VMOSManagerUtils.getVmosInfoById(
                        vmId)?.romInfo?.androidVersion ?: AndroidVersion.ANDROID_7_1)
            } else {
                Log.e(TAG, "onAfterViews: 加载默认envInfo")
                PreferenceUtils.getInstance(activity)
                    .setBoolean("vm_google_server_key_" + vmId, false)
                vmosEnvInfo = VMOSEnvInfo.generateEnvInfoByDefault(VMOSManagerUtils.getVmosInfoById(
                    vmId)?.romInfo?.androidVersion ?: AndroidVersion.ANDROID_7_1,
                    true)
            }

            val refreshRate =
                PreferenceUtils.getInstance(activity).getString("vm_refresh_key_" + vmId, "")
            // A saved refresh rate of "90" gives 90 fps; an empty or non-numeric value gives 60.
            vmosEnvInfo.setFps(refreshRate.toIntOrNull() ?: 60)
            // A saved size is used as-is; otherwise the screen is forced to portrait, so a
            // 2400x1080 landscape screen gives width 1080 and height 2400.
            if (currentVmSize != null) {
                vmosEnvInfo.setDisplayDpi(currentVmSize.dpi)
                vmosEnvInfo.setDisplayWidth(currentVmSize.width)
                vmosEnvInfo.setDisplayHeight(currentVmSize.height)
            } else {
                var screenSize = ScreenUtil.getScreenRealSize(activity)
                if (screenSize.width > screenSize.height) {
                    vmosEnvInfo.setDisplayDpi(ScreenUtil.getScreenDensityDpi())
                    vmosEnvInfo.setDisplayWidth(screenSize.height)
                    vmosEnvInfo.setDisplayHeight(screenSize.width)
                } else {
                    vmosEnvInfo.setDisplayDpi(ScreenUtil.getScreenDensityDpi())
                    vmosEnvInfo.setDisplayWidth(screenSize.width)
                    vmosEnvInfo.setDisplayHeight(screenSize.height)
                }
            }
            vmosEnvInfo.setBt_name("x8box")
            vmosEnvInfo.setWifi_ssid("x8box")

            val propertyInfo = VMOSPropertyInfo()
            /* 导航栏 */
            propertyInfo.setEnableNavigationBar(PreferenceUtils.getInstance(activity)
                .getBoolean("vm_menu_key_" + vmId, true))
            /* 游戏陀螺仪穿透 */
            propertyInfo.setEnableGyroScopeSensorPenetrate(PreferenceUtils.getInstance(activity)
                .getBoolean("vm_game_gyroscope_key_" + vmId, false))

            /* 剪切板穿透 */
            propertyInfo.setEnableClipboardPenetrate(viewModel.clipboardShareLiveData.value!!)
            /* 启用相机穿透 */
            propertyInfo.setEnableCameraPenetrate(PreferenceUtils.getInstance(activity)
                .getBoolean("vm_camera_key_" + vmId, false))

            // Abnormal-startup optimization stays on and app crash catching is enabled for the VM.
            propertyInfo.setDisableAbnormalStartupOptimization(false)

            propertyInfo.setEnableCatchAppCrash(true)

            /* 启用权限穿透 */
            propertyInfo.setEnablePermissionPenetrate(true)

            //是否启用插件功能
            propertyInfo.setFrameworkPluginEnabled(true)

            /* 是否启用预安装应用配置*/
            val preinstallConfigs =
                VMOSManagerUtils.createPreinstallConfigs(activity!!, vmId)
            // The VM's preinstall configuration comes from createPreinstallConfigs for this id.
            propertyInfo.setPreinstallConfig(preinstallConfigs)

            /*设置launcher 相关 配置*/
            val launcherConfig = LauncherConfig().apply {
                // The three listed packages plus the library's default filter list are filtered
                // from the VM launcher.
                val filterList =
                    arrayListOf("com.android.camera", "com.android.camera2", "com.android.settings")
                filterList.addAll(LauncherConfig.DEFAULT_LAUNCHER_PACKAGE_FILTER_LIST)
                setLauncherPackageFilterList(filterList)
            }
            /*将launcher配置应用到虚拟机属性中*/
            propertyInfo.setLauncherConfig(launcherConfig)

            /*启用自定义系统属性*/
            propertyInfo.setSystemProperties(linkedMapOf(Pair("sdk.icon.design", "0")))

            /*启用adb能力 配置*/
            propertyInfo.setEnableAdb(false)

            /*启用调试Rome模式Config*/
            propertyInfo.setDebugRomex(false)

            /*启用获取日志命令Config*/
            propertyInfo.setEnableLogcat(false)

            /*设置虚拟机属性 VmConfig*/
            val timeout =
                if (VMOS.get().isPluginInstalled(vmId,
                        PluginType.GOOGLE_SERVICE) || VMOS.get().isPluginInstalled(vmId,
                        PluginType.XPOSED)
                ) {
                    // The start timeout is 180000 ms when the Google service or Xposed plugin is
                    // installed, and 60000 ms otherwise.
                    3 * 60 * 1000L
                } else 60 * 1000L
            // A minimum required storage of 0 is passed to the builder.
            val vmConfig = VmConfig.Builder()
                .setEnvInfo(vmosEnvInfo)
                .setPropertyInfo(propertyInfo)
                .setStartTimeout(timeout)
                .setMinRequiredStorage(0)
                .build()

            // 启动虚拟机
            val result = VMOSManagerUtils.startVMById(activity!!, vmId, vmConfig)

            // On success, the loading dialog is dismissed and the running VM id is recorded before
            // showVmView, because showStartVm then checks isAlreadyRunningVmId.
            if (result.isSucceed()) {
                if (LoadingDialogKit.isShow()) {
                    LoadingDialogKit.dismiss()
                }

                Log.e(TAG, "onAfterViews: 开机成功-" + vmId)
                MyVmUtils.saveRunningVmId(activity!!, vmId)

                showVmView(packageName)

                if (LoadingDialogKit.isShow()) {
                    LoadingDialogKit.dismiss()
                }
                // When the VM reports status 5, the name bar is hidden after 5 seconds, the same
                // delay showStartVm uses.
                val status = VMOSManagerUtils.getStatus(vmId)
                if (status != null && status == 5) {
                    handler.postDelayed({
                        binding.llVmName.visibility = View.GONE
                    }, 5000)
                }
            } else {
                // The loading dialog is dismissed before any toast so it never stays up after a
                // failed start.
                Log.e(TAG, "onAfterViews: 开机失败 " + result.code + result.message)
                if (LoadingDialogKit.isShow()) {
                    LoadingDialogKit.dismiss()
                }
                // Each listed result code maps to its own toast string; any other code shows no
                // message.
                when (result.code) {
                    -1 -> {
                        // Toasts are posted to the main thread because this coroutine runs off it.
                        handler.post {
                            ToastUtil.showShort(activity!!,
                                resources.getString(R.string.start_vm_failed_other_error))
                        }
                    }
                    10005 -> {
                        handler.post {
                            ToastUtil.showShort(activity!!,
                                resources.getString(R.string.start_vm_failed))
                        }
                    }
                    10002 -> {
                        handler.post {
                            ToastUtil.showShort(activity!!,
                                resources.getString(R.string.start_vm_failed_state_error))
                        }
                    }
                    10009 -> {
                        handler.post {
                            ToastUtil.showShort(activity!!,
                                resources.getString(R.string.start_vm_failed_memory))
                        }
                    }
                    10010 -> {
                        handler.post {
                            ToastUtil.showShort(activity!!,
                                resources.getString(R.string.start_vm_failed_device_no_support))
                        }
                    }
                    10011 -> {
                        handler.post {
                            ToastUtil.showShort(activity!!,
                                resources.getString(R.string.start_vm_failed_device_no_support_rom))
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取快捷应用
     */
    fun getFastApps(vmId: Int): MutableList<DeriveAppInfo>? {
        // Reads the app list stored under "vm_<id>_apps" and the comma-separated package names
        // under "fast_apps_key_<id>", then keeps the infos whose package matches.
        val galroNix =
            PreferenceUtils.getInstance(context).getGalroNix("vm_" + vmId + "_apps")
        var apps: MutableList<String>
        var list: MutableList<DeriveAppInfo> = ArrayList()

        val fastAppsString =
            PreferenceUtils.getInstance(context).getString("fast_apps_key_" + vmId, "")
        // An empty saved value returns null, which setDefaultVmPage replaces with an empty list.
        if (fastAppsString.isEmpty()) return null

        // The outer loop follows the saved order, so "b,a" yields b's info before a's; names not
        // found in the stored apps are dropped, and duplicate matches are each added.
        if (fastAppsString.contains(",")) {
            apps = fastAppsString.split(",").toMutableList()
            for (i in apps.indices) {
                for (deriveAppInfo in galroNix) {
                    if (deriveAppInfo.packageName == apps[i]) {
                        list.add(deriveAppInfo)
                    }
                }
            }
        } else {
            for (deriveAppInfo in galroNix) {
                if (deriveAppInfo.packageName == fastAppsString) {
                    list.add(deriveAppInfo)
                }
            }
        }

        list.forEach {
            // Every returned entry gets type 2 before it is handed to the grid adapter.
            it.type = 2
        }

        return list
    }

    /**
     * 处理虚拟屏事件
     */
    private fun handleVmRotateEvent(extras: Bundle, vmId: Int) {
    }

    private fun handleCustomLauncherEvent(extras: Bundle, vmId: Int) {

        // Launcher events from other VMs are ignored, because every action here targets this
        // fragment's VM.
        if (this.vmId != vmId) {
            Log.e(TAG, "handleCustomLauncherEvent: ${this.vmId}--${vmId},不是同一个vm")
            return
        }

        val data = extras.getString("data")
        if (data != null) {
            when (data) {
                "cn.talbetia.intent.CustomFileTransfer" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Each action shares the 3-second throttle: with topTime at 10000, a request
                    // at 12500 (difference 2500) is dropped and one at 13000 is accepted.
                    if ((currentTimeMillis - topTime) < 3 * 1000) return
                    Log.e(TAG,
                        "handleCustomLauncherEvent: 文件传输 currentTime=$currentTimeMillis-topTime=$topTime=${
                            (currentTimeMillis - topTime)
                        }")
                    topTime = currentTimeMillis
                    FileTransferActivity.launcher(activity!!, vmId)
                }
                "cn.talbetia.intent.CustomLeadInto" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    if ((currentTimeMillis - topTime) < 3 * 1000) return
                    Log.e(TAG,
                        "handleCustomLauncherEvent: 导入 currentTime=$currentTimeMillis-topTime=$topTime=${
                            (currentTimeMillis - topTime)
                        }")
                    topTime = currentTimeMillis
                    Log.e(TAG, "handleCustomLauncherEvent: -->常用工具----$topTime")
                    // Opens the import screen only when the storage permissions in permissions are
                    // held; otherwise nothing else happens.
                    if (PermissionUtil.checkedPermission(activity, permissions)) {
                        RealPhoneFileActivity.launch(activity!!, vmId, 1)
                    }
                }
                "cn.talbetia.intent.CustomBoxSetting" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    Log.e(TAG, "handleCustomLauncherEvent: $currentTimeMillis")
                    if ((currentTimeMillis - topTime) < 3 * 1000) return
                    Log.e(TAG,
                        "handleCustomLauncherEvent: 设置 currentTime=$currentTimeMillis-topTime=$topTime=${
                            (currentTimeMillis - topTime)
                        }")
                    topTime = currentTimeMillis
                    // Scans the tracked activities and returns if a VmsSettingActivity already
                    // exists, so a second settings screen is not opened.
                    val activityList = ActivityLifecycleManager.getInstance().activities
                    for (i in activityList.indices) {
                        val activity = activityList[i]
                        if (activity is VmsSettingActivity) {
                            Log.e(TAG, "handleCustomLauncherEvent: 设置界面已存在")
                            return
                        }
                    }
                    Log.e(TAG, "handleCustomLauncherEvent: 设置跳转")
                    val intent = Intent(activity, VmsSettingActivity::class.java)
                    // The settings screen receives the VM id under the extra "vmId".
                    intent.putExtra("vmId", vmId)
                    startActivity(intent)
                }
                "cn.talbetia.intent.CustomClear" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    if ((currentTimeMillis - topTime) < 3 * 1000) return
                    Log.e(TAG,
                        "handleCustomLauncherEvent: 释放空间 currentTime=$currentTimeMillis-topTime=$topTime=${
                            (currentTimeMillis - topTime)
                        }")
                    topTime = currentTimeMillis

                    FreeUpSpaceActivity.launch(activity!!, vmId)
                }
                "cn.talbetia.intent.CustomFeedback" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    if ((currentTimeMillis - topTime) < 3 * 1000) return
                    Log.e(TAG,
                        "handleCustomLauncherEvent: 意见反馈 currentTime=$currentTimeMillis-topTime=$topTime=${
                            (currentTimeMillis - topTime)
                        }")
                    topTime = currentTimeMillis

                    val activityList = ActivityLifecycleManager.getInstance().activities
                    for (i in activityList.indices) {
                        val activity = activityList[i]
                        if (activity is FeedbackActivity) {
                            Log.e(TAG, "handleCustomLauncherEvent: 意见反馈界面已存在")
                            return
                        }
                    }
                    Log.e(TAG, "handleCustomLauncherEvent: 意见反馈跳转")
                    FeedbackActivity.launch(activity!!)
                }
                "cn.talbetia.intent.CustomCamera" -> {
                    // The VIP check runs before the throttle, so each request without VIP shows
                    // the dialog and leaves topTime unchanged.
                    if (!DataUtils.hasVIPPermission(activity)) {
                        AlertDialogKit.Builder(activity!!)
                            .setTitle(resources.getString(R.string.open_vip))
                            .setMessage(resources.getString(R.string.need_vip_permission))
                            .setNegativeButton(getString(R.string.btn_negative_button)) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(getString(R.string.btn_positive_button)) { dialog: DialogInterface, which: Int ->
                                VipActivity.launch(activity!!)
                                dialog.dismiss()
                            }
                            .create().show()
                        return
                    }

                    val currentTimeMillis = System.currentTimeMillis()
                    if ((currentTimeMillis - topTime) < 3 * 1000) return
                    Log.e(TAG,
                        "handleCustomLauncherEvent: 相机 currentTime=$currentTimeMillis-topTime=$topTime=${
                            (currentTimeMillis - topTime)
                        }")
                    topTime = currentTimeMillis

                    // Uses the same "vm_camera_key_<id>" preference that startVm applies as camera
                    // penetration; when it is off, the user is pointed to the permission screen.
                    if (PreferenceUtils.getInstance(activity)
                            .getBoolean("vm_camera_key_" + vmId, false)
                    ) {
                        // With no client for the VM, the request does nothing.
                        val client = VMOSManagerUtils.findClient(vmId)
                        if (client != null) {
                            val cameraIntent: Intent =
                                Intent("android.media.action.STILL_IMAGE_CAMERA").apply {
                                    // FLAG_ACTIVITY_NEW_TASK is added to the still-image intent
                                    // before the client starts it in the VM.
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                            client.startIntentFromIntent(cameraIntent)
                        }
                    } else {
                        Log.e(TAG, "handleCustomLauncherEvent: 无权限")
                        AlertDialogKit.Builder(activity!!)
                            .setTitle(resources.getString(R.string.open_permission))
                            .setMessage(resources.getString(R.string.need_camera_permission_hint))
                            .setNegativeButton(getString(R.string.btn_negative_button)) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(getString(R.string.btn_positive_button)) { dialog: DialogInterface, which: Int ->
                                VmPermissionManageActivity.launch(activity!!, vmId)
                                dialog.dismiss()
                            }
                            .create().show()
                    }
                }
                "cn.talbetia.intent.CustomShutdown" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    if ((currentTimeMillis - topTime) < 3 * 1000) return

                    Log.e(TAG,
                        "handleCustomLauncherEvent: 关机 currentTime=$currentTimeMillis-topTime=$topTime=${
                            (currentTimeMillis - topTime)
                        }")
                    topTime = currentTimeMillis

                    Log.e(TAG, "handleCustomLauncherEvent:CustomShutdown 关机CustomShutdown")
                    // The builder is created once, so its shutdown action keeps the vmId from the
                    // first shutdown request on this fragment instance.
                    if (builder == null) {
                        builder = AlertDialogKit.Builder(activity!!)
                            .setTitle(R.string.title_shutdown_vm)
                            .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                            .setMessage(
                                MultipleBoxManager.highlightDisplayName(
                                    activity!!,
                                    R.string.format_message_shutdown_vm
                                )
                            )
                            .setNegativeButton(R.string.btn_negative_button, null)
                            .setPositiveButton(R.string.btn_positive_shutdown_vm) { dialog, which ->
                                dialog.dismiss()
                                // 关机
                                activity!!.requestShutdownVm(vmId, false)
                            }
                    }
                    // The dialog is created once and only reshown when not already showing, so
                    // repeated shutdown requests never stack dialogs.
                    if (alertDialogKit == null) {
                        alertDialogKit = builder!!.create()
                        alertDialogKit!!.show()
                    } else {
                        if (!alertDialogKit!!.isShowing) {
                            alertDialogKit!!.show()
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1024 matches the call in the event callback; the real results are forwarded
        // to this fragment's vmId only when at least one permission was denied.
        if (requestCode == 1024) {
            Log.e(TAG, "onRequestPermissionsResult: 权限申请完成")
            if (!hasAllPermissionsGranted(grantResults)) {
                Log.e(TAG, "onRequestPermissionsResult: vmos设置权限")
                VMOSManagerUtils.setPermissionGrant(vmId, permissions, grantResults)
            }
        }
    }

    /**
     * Returns false at the first denied entry; an empty array returns true.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * External storage read and write permissions; the import action checks them before opening
     * the real-phone file screen.
     */
    var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    /**
     * Clears the show flag and any pending restart flag for this VM, then calls
     * unregisterAllEventCallback rather than removeCallback.
     */
    override fun onDestroy() {
        Log.e(TAG, "onDestroy: ")
        PreferenceUtils.getInstance(MainApplication.app)
            .removeKey("current_penetration_vm_show_" + vmId)

        PreferenceUtils.getInstance(MainApplication.app)
            .removeKey("need_restart_vm_" + vmId)

        VMOS.get().unregisterAllEventCallback()
        super.onDestroy()
    }

    /**
     * A focusable popup with the settings and rename entries, shown 20 pixels below the anchor;
     * each entry dismisses the popup after acting.
     */
    fun showPopupWindow(view: View, vmId: Int) {
        val contentView: View =
            LayoutInflater.from(activity).inflate(R.layout.window_setting, null)

        val popupWindow =
            PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true)

        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true

        // Setting a transparent background drawable together with outside touch lets a tap outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvWindowSetting: TextView = contentView.findViewById(R.id.tv_window_vm_setting)
        val tvWindowResetName: TextView = contentView.findViewById(R.id.tv_window_reset_name)

        tvWindowSetting.setOnClickListener {
            VmsSettingActivity.launch(activity!!, vmId)
            popupWindow.dismiss()
        }
        tvWindowResetName.setOnClickListener {
            showResetNameDialog()
            popupWindow.dismiss()
        }

        popupWindow.showAsDropDown(view, 0, 20)
    }

    /**
     * Saves the entered name for this VM; when the VM is not in status 5, hideVmView redraws the
     * idle page so the new name shows at once.
     */
    fun showResetNameDialog() {
        val dialog = EditDialog(
            activity!!,
            resources.getString(R.string.please_input_modify_name),
            resources.getString(R.string.modify_name_title)
        )
        dialog.setOnCallback { text: String? ->
            Log.e(TAG, "showResetNameDialog: $text")
            PreferenceUtils.getInstance(activity).setString("vm_name_key_" + vmId, text)
            // 判断当前状态
            val vmStatus = VMOSManagerUtils.getStatus(vmId)
            if (vmStatus == null || vmStatus != 5) {
                hideVmView()
            }
        }
        dialog.show()
    }
}
