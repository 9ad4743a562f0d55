/*
 * Hosts the full-screen page that renders one virtual machine, picked by the vmId intent extra,
 * and reacts to events the VM engine reports. onAfterViews, or onNewIntent with a new id, reads
 * the id and registers the event callback and the import-queue listener. It then calls initVm,
 * which checks the VM's status on a background coroutine and either boots the VM through openVm or
 * attaches the surface view at once. The event callback sends rotation, launcher-button,
 * permission and crash events to handlers that work against vmId, and the launcher-button branches
 * share the topTime throttle stamp. onPause saves a screenshot and the installed-app list, and
 * onDestroy drops the page's alive flag and unregisters the engine callbacks.
 */
package cn.telvavia.app.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.mainPackageFilesDir
import cn.telvavia.app.activities.mine.FeedbackActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.activities.vm.FileTransferActivity
import cn.telvavia.app.activities.vm.FreeUpSpaceActivity
import cn.telvavia.app.activities.vm.RealPhoneFileActivity
import cn.telvavia.app.activities.vm.VmForegroundServiceProxy
import cn.telvavia.app.activities.vm.VmPermissionManageActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityVmRenderBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.ktx.requestShutdownVm
import cn.telvavia.app.manager.ImportAppManager
import cn.telvavia.app.manager.ImportAppWindowManager
import cn.telvavia.app.manager.MultipleBoxManager
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.NotificationManagerUtils
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.AppUpdateViewModel
import cn.telvavia.app.viewmodels.ShareViewModelFactory
import cn.telvavia.app.viewmodels.SynoTixViewModel
import com.lzf.easyfloat.EasyFloat
import com.galtator.core.utils.ScreenUtil
import com.galtator.event.VMOSEvent
import com.galtator.logger.VMOSLogger
import com.galtator.model.AndroidVersion
import com.galtator.model.LauncherConfig
import com.galtator.model.VMOSEnvInfo
import com.galtator.model.VMOSProperty
import com.galtator.model.VMOSPropertyInfo
import com.galtator.model.VMOSStateInfo
import com.galtator.model.VmConfig
import com.galtator.sdk.PluginType
import com.galtator.sdk.VMOS
import com.galtator.sdk.listeners.OnVMOSEventCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VmRenderActivity : BaseActivity<ActivityVmRenderBinding>() {

    val TAG = this::class.java.simpleName

    /**
     * Set from the intent in onAfterViews, with 0 when the extra is missing, and replaced in
     * onNewIntent. Most uses unwrap it with !!, so they assume onAfterViews has already run.
     */
    var vmId: Int? = 0

    /**
     * Optional package name from the first intent. When it is non-empty, it is launched inside the
     * VM once the surface is prepared for an already running VM, or 1.5 s after a fresh boot in
     * openVm.
     */
    private var packageName: String? = null

    private val appUpdateViewModel: AppUpdateViewModel by viewModels { ShareViewModelFactory.SINGLETON }

    private val viewModel: SynoTixViewModel by viewModels { ShareViewModelFactory.SINGLETON }

    private var firstChangeNavbarStatus = true
    /**
     * Time in milliseconds of the last accepted launcher-button action. Each branch of
     * handleCustomLauncherEvent drops a press that comes within 3000 ms of it. Example: with a
     * stamp of 10000, a press at 12500 gives 2500 < 3000 and is dropped, while a press at 13000
     * passes and becomes the new stamp.
     */
    private var topTime = 0L

    /**
     * Shutdown confirmation dialog. It is created from builder on first use and shown again later
     * only when it is not already showing, so a press while it is visible does not open a second
     * one.
     */
    private var alertDialogKit: AlertDialogKit? = null
    private var builder: AlertDialogKit.Builder? = null

    var packageNames: List<String>? = null
    private var requestFinish = false
    /**
     * Id of the VM whose 1016 event last asked for host permissions. onRequestPermissionsResult
     * reports the asynchronous grant back to that VM rather than to the page's vmId.
     */
    private var permissionRequestVmId: Int? = null

    /**
     * Receives engine events tagged with a VM id, which may differ from vmId. Each event is
     * formatted and logged before any handling, and the handlers compare the id with vmId where
     * the page itself must react.
     */
    private val callBack = OnVMOSEventCallback { id, type, state, extras ->
        val typeName = VMOSEvent.valueToString(type)
        val stateName = VMOSEvent.valueToString(state)
        val extrasText = VMOSEvent.bundleToPrintString(extras)
        val message = String.format(
            "id = %d : type = %s(%d), state = %s(%d), extras = %s",
            id, typeName, type, stateName, state, extrasText
        )
        Log.e(TAG, "onAfterViews--- vm${id} 事件回调: $message")
        // Only events with state 2002 lead to handling. Events in any other state end after the
        // log line above.
        if (2002 == state) {
            // 系统加载完成
            if (1008 == type) {
                val crashType = extras.getString("crash_type") // 错误类型
                val stackTrace = extras.getString("stack_trace") // 异常堆栈信息
                val processName = extras.getString("process_name") // 异常进程包名

                // Crash reports are only logged. A crash_type other than the three listed matches
                // no branch and produces no log line.
                when(crashType){
                    "app" -> Log.e(TAG, "应用崩溃: 应用层异常 $stackTrace --- $processName")
                    "anr" -> Log.e(TAG, "应用崩溃: ANR异常 $stackTrace --- $processName")
                    "native" -> Log.e(TAG, "应用崩溃: Native层异常 $stackTrace --- $processName")
                }
            } else if (1009 == type) {
                // Type 1009 carries the VM's new orientation in its extras.
                handleVmRotateEvent(extras, id)
            } else if (42 == type) {
                // Type 42 carries a launcher action string under the data key.
                handleCustomLauncherEvent(extras, id)
            } else if (1016 == type) {
                val pkgName = extras.getString("package_name")
                val appName = extras.getString("app_name")
                val permissionDeny = extras.getStringArray("denied_permission_array")
                val permissionArry = extras.getStringArray("granted_permission_array")
                Log.e(TAG, "onAfterViews: $pkgName-->$appName+------>$permissionDeny------>$permissionArry")
                // A non-empty denied array is requested from the host with request code 1024. When
                // applyPermissions returns true, every entry is reported back to the VM as granted
                // at once; otherwise the answer arrives through onRequestPermissionsResult.
                permissionDeny?.let {
                    if (it.isNotEmpty()) {
                        Log.e(TAG, "onAfterViews: 申请权限-->$it")
                        // Recorded before the request, so the asynchronous result can be routed to
                        // the VM that raised this event.
                        permissionRequestVmId = id
                        if (PermissionUtil.applyPermissions(this@VmRenderActivity, it, 1024)) {
                            // Example: a denied array of 2 names gives an IntArray of size 2
                            // filled with PERMISSION_GRANTED, which matches the array sent back.
                            val grantResults = IntArray(it.size) { PackageManager.PERMISSION_GRANTED }
                            VMOSManagerUtils.setPermissionGrant(id, it, grantResults)
                        }
                    }
                }
            } else if (1015 == type) {
                val pkgName = extras.getString("package_name")
                val appName = extras.getString("app_name")
                val processName = extras.getString("process_name")
                Log.e(TAG, ": $pkgName--->$appName [$processName] =====》 process end")
            }

        }
    }

    /**
     * Storage permissions that are checked before the host-file page opens from the CustomLeadInto
     * launcher action.
     */
    var permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    /**
     * Runs before the view is built. It hides the system bars and applies the cutout mode saved
     * under vm_full_screen_key_, which falls back to true, meaning short-edge, when it was never
     * set.
     */
    override fun onBeforeCreate() {
        //全屏显示
        enterFullScreen()
        val isSetting = PreferenceUtils.getInstance(this).getBoolean("vm_full_screen_key_", true)
        setDisplayShortEdgeMode(isSetting)
    }

    //全局SHORT_EDGES
    private fun setDisplayShortEdgeMode(isSetting: Boolean) {
        // Cutout modes exist only from API 28, so older devices keep their default window
        // attributes. Assigning the attributes back is what makes the window apply the new mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                if (isSetting) WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            window.attributes = lp
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityVmRenderBinding.inflate(inflater)

    /**
     * Immersive flags are cleared once the user reveals the system bars, so they are applied again
     * each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            //获得焦点,进入全屏模式
            enterFullScreen()
        }
    }

    /**
     * 切换异步协程
     */
    private fun asyncCheckRestartVm() {
        // Reads the status off the main thread, and the !! assumes the status is known. A VM that
        // is not running is booted through openVm only when no client is found for it. A running
        // VM gets its surface attached and, if a package was requested, that app launched.
        lifecycleScope.launch(Dispatchers.Default) {
            val currentStatus = VMOSManagerUtils.getStatus(vmId!!)!!
            val isNeedRestartVm = !VMOSStateInfo.isRunning(currentStatus)
            Log.e(
                TAG,
                "asyncCheckRestartVm: 检查是否需要重启 ${VMOSStateInfo.valueToString(currentStatus)} -> $isNeedRestartVm"
            )

            if (isNeedRestartVm) {
                val client = VMOSManagerUtils.findClient(vmId!!)
                Log.e(TAG, "asyncCheckRestartVm:client未找到 ${client == null}")
                if (client == null) {
                    openVm()
                }
            } else {
                // prepareSurface queues its view work on the main thread itself, so it can be
                // called from this background coroutine.
                prepareSurface(true)
                packageName?.let {
                    if (it.isNotEmpty()) {
                        val client = VMOSManagerUtils.findClient(vmId!!)
                        client!!.launchApp(packageName)
                    }
                }
            }
        }
    }

    /**
     * Only request code 1024, the code the 1016 event uses, is handled here. When any entry is
     * denied, nothing is reported to the VM and the user gets a toast instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1024) {
            Log.e(TAG, "onRequestPermissionsResult: 权限申请完成")
            if (hasAllPermissionsGranted(grantResults)) {
                // 所有权限都被授予
                Log.e(TAG, "onRequestPermissionsResult: vmos设置权限")
                // The asynchronous result is applied to the id of the event that asked, or to
                // this page's vmId when none is recorded.
                VMOSManagerUtils.setPermissionGrant(permissionRequestVmId ?: vmId!!, permissions, grantResults)
            } else {
                ToastUtil.showShort(
                    this,
                    resources.getString(R.string.please_open_need_permission)
                )
            }
        }
    }

    // 检查是否所有权限都被授予
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        // An empty result array returns true, because the loop fails only on an explicit
        // PERMISSION_DENIED.
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * Order matters here. vmId must be read before any code that unwraps it, and the event
     * callback is registered before initVm, so events raised by a boot started there reach this
     * page.
     */
    override fun onAfterViews() {
        vmId = intent.getIntExtra("vmId", 0)
        packageName = intent.getStringExtra("packageName")
        viewModel.setVmId(vmId!!)
        //标记实例存活
        PreferenceUtils.getInstance(this).setBoolean("vm_render_page_$vmId", true)
        PreferenceUtils.getInstance(this).removeKey("current_penetration_vm_show_$vmId")
        //初始化要过滤的应用包名
        packageNames = mutableListOf("cn.telvavia.app")
        VMOSLogger.d("activityStack -> ${ActivityLifecycleManager.getInstance().activityStack}")

        // 悬浮窗权限页面已在栈中时重新打开
        if (ActivityLifecycleManager.getInstance()
                .containsActivity(WindowPermissionDialogActivity::class.java.name)
        ) {
            val intent = Intent(this, WindowPermissionDialogActivity::class.java)
            intent.putExtra("vmId", vmId)
            startActivity(intent)
        }

        appUpdateViewModel.silentCheckUpdate()

        VMOS.get().registerEventCallback(callBack)
        VMOS.get().setForegroundServiceProxyClass(VmForegroundServiceProxy::class.java)
        //上传应用到云手机回调
        ImportAppManager.setAppQueueChangedListener(object: ImportAppManager.OnAppQueueChangedListener{
            override fun onHandleQueueItem(current: ImportAppInfo) {
                Log.e(TAG, "onHandleQueueItem: ---应用队列变化通知> + $current")
                ImportAppWindowManager.showAppQueueWindow(this@VmRenderActivity, current, vmId!!)
            }

            override fun onQueueFinished() {
                ImportAppWindowManager.dismiss(vmId!!)
            }

        } )

        initVm()
    }

    /**
     * 准备渲染虚拟机画面
     */
    private fun prepareSurface(isPrepare: Boolean) {

        // 获取保存的虚拟屏分辨率
        val vmSize = PreferenceUtils.getInstance(this)
            .getVmSize("vm_size_key_$vmId")
        var displayScreen = if (null != vmSize) {
            Size(vmSize.width, vmSize.height)
        } else {
            ScreenUtil.getScreenRealSize(this)
        }
        Log.e(TAG, "prepareSurface: --画面渲染$isPrepare --$vmId")
        Log.e(TAG, "prepareSurface:1 width=${displayScreen.width} -- height=${displayScreen.height}")

        //适配小窗横竖屏
        if (displayScreen.width > displayScreen.height) {
            displayScreen = Size(displayScreen.height, displayScreen.width)
        }
        Log.e(TAG, "prepareSurface:2 width=${displayScreen.width} -- height=${displayScreen.height}")
        // Runs on the main thread because it touches the view. The work is queued, so the
        // orientation code below can run before the surface is prepared.
        lifecycleScope.launch(Dispatchers.Main) {
            //画面渲染
            binding.surfaceView.setVisibility(View.GONE)
            binding.surfaceView.prepare(vmId!!, 0, displayScreen)
            binding.surfaceView.setVisibility(View.VISIBLE)
        }
        Log.e(TAG, "prepareSurface: --prepare --$vmId")
        VmFloatingWindowManager.resetVmWindowChangeStatus(1)
        val isScreenLocked  = PreferenceUtils.getInstance(this).getBoolean("vm_screen_locked_key_$vmId", false)
        // Uses the same vm_screen_locked_key_ preference and the same forced-orientation values as
        // handleVmRotateEvent. For any status other than 5, the ROM setting is left unchanged.
        if (isScreenLocked ){// 锁定方向时强制方向
            when(VMOSManagerUtils.getStatus(vmId!!) ){
                5 ->{
                    VMOSManagerUtils.findClient(vmId!!)!!.setSettingsGlobalInRom(VMOSProperty.KEY_GLOBAL_FORCE_ORIENTATION, 1)
                }
            }
        } else{
            when(VMOSManagerUtils.getStatus(vmId!!) ){
                5 ->{
                    VMOSManagerUtils.findClient(vmId!!)!!.setSettingsGlobalInRom(VMOSProperty.KEY_GLOBAL_FORCE_ORIENTATION, -100)
                }
            }
        }

    }


    /**
     * Has no effect below API 23. IMMERSIVE, as opposed to the sticky variant, keeps the bars
     * hidden until the user swipes, and onWindowFocusChanged then hides them again.
     */
    private fun enterFullScreen() {
        // android 6.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    private fun setInternalNavigationBar(visible: Boolean, force: Boolean) {
        firstChangeNavbarStatus = false
        if (force) {
            val localClient = VMOS.get().findEngineClient(vmId!!)
            if (localClient != null) {
                localClient.setSettingsGlobalInRom(
                    VMOSProperty.KEY_GLOBAL_NAVIGATION_BAR_VISIBILITY,
                    if (visible) 0 else 1
                )
            }
        }
    }

    /**
     * Events can come from any VM id. The page's own orientation follows the VM only when the id
     * equals vmId, while the ROM setting is written to the event's VM in either case.
     */
    private fun handleVmRotateEvent(extras: Bundle, id: Int) {
        if (id == vmId) viewModel.setVmId(id)
        // When the direction is not locked, the activity takes the shown VM's orientation and the VM's
        // forced orientation is released with -100. When it is locked, 1 is written instead.
        if (!PreferenceUtils.getInstance(this).getBoolean("vm_screen_locked_key_$id", false)){
            // 未锁屏执行
            Log.e(TAG, "handleVmRotateEvent: 旋转--未锁定方向")
            // The value is passed straight to requestedOrientation as an ActivityInfo orientation
            // constant. A missing key yields 0, which is SCREEN_ORIENTATION_LANDSCAPE.
            val orientation = extras.getInt("vm_orientation")
            if (id == vmId) requestedOrientation = orientation
            val client = VMOSManagerUtils.findClient(id)
            client!!.setSettingsGlobalInRom(VMOSProperty.KEY_GLOBAL_FORCE_ORIENTATION, -100)
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                if (NotificationManagerUtils.areNotificationsEnabled(this)){
                    Log.e(TAG, "handleVmRotateEvent: 设置通知----》")
                }
            }
        } else {
            //vmos里面锁定方向执行
            val clientx = VMOSManagerUtils.findClient(id)
            clientx!!.setSettingsGlobalInRom(VMOSProperty.KEY_GLOBAL_FORCE_ORIENTATION, 1)
        }
    }

    /**
     * Acts on a launcher action string from a type-42 event and ignores events for any VM other
     * than vmId. Apart from the camera VIP check, each branch stamps topTime before it does its
     * work, so a press that then finds a page already open still starts a new 3000 ms window.
     */
    private fun handleCustomLauncherEvent(extras: Bundle, id: Int) {
        if (vmId == null || vmId != id){
            Log.e(TAG, "handleCustomLauncherEvent: ${vmId}--${id},不是同一个vm", )
            return
        }
        val data = extras.getString("data")
        // A null data string, or an action not listed below, does nothing and leaves topTime
        // unchanged.
        data?.let {
            when (it) {
                "cn.talbetia.intent.CustomCamera" -> {
                    // Without VIP access the dialog appears on every press, because this check
                    // runs before the throttle and does not update topTime.
                    if (!DataUtils.hasVIPPermission(this)) {
                        AlertDialogKit.Builder(this)
                            .setTitle(resources.getString(R.string.open_vip))
                            .setMessage(resources.getString(R.string.need_vip_permission))
                            .setNegativeButton(getString(R.string.btn_negative_button)) { dialog, _ -> dialog.dismiss() }
                            .setPositiveButton(getString(R.string.btn_positive_button)) { dialog, _ ->
                                VipActivity.launch(this, id)
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                        return
                    }
                    //打开摄像头
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - topTime < 3000) {
                        return
                    }
                    topTime = currentTime
                    //判断权限 没有权限就跳转相机设置
                    val isCameraPermissionOpen =
                        PreferenceUtils.getInstance(this).getBoolean("vm_camera_key_$id", false)
                    // The camera opens inside the VM only when camera penetration is enabled for
                    // this id under vm_camera_key_, the same key openVm feeds into
                    // enableCameraPenetrate. Otherwise the dialog offers the VM's permission page.
                    if (isCameraPermissionOpen) {
                        val client = VMOSManagerUtils.findClient(id)
                        if (null != client) {
                            val intent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            client.startIntentFromIntent(intent)
                        }
                    } else {
                        Log.e(TAG, "handleCustomLauncherEvent: 无权限")
                        AlertDialogKit.Builder(this)
                            .setTitle(resources.getString(R.string.open_permission))
                            .setMessage(resources.getString(R.string.need_camera_permission_hint))
                            .setNegativeButton(getString(R.string.btn_negative_button)) { dialog, _ -> dialog.dismiss() }
                            .setPositiveButton(getString(R.string.btn_positive_button)) { dialog, _ ->
                                VmPermissionManageActivity.launch(this, id)
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                    }
                }

                "cn.talbetia.intent.CustomFileTransfer" -> {
                    //文件传输
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - topTime < 3000) {
                        return
                    }
                    topTime = currentTime
                    FileTransferActivity.launcher(this, id)
                }

                "cn.talbetia.intent.CustomLeadInto" -> {
                    //跳转第三方文件
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - topTime < 3000) {
                        return
                    }
                    topTime = currentTime
                    Log.e(TAG, "handleCustomLauncherEvent: -->常用工具")
                    //动态申请权限
                    if (PermissionUtil.checkedPermission(this, permissions)) {
                        RealPhoneFileActivity.launch(this, id, 1)
                    } else {
                        PermissionUtil.applyPermissions(this, permissions)
                    }

                }

                "cn.talbetia.intent.CustomBoxSetting" -> {
                    //设置页面跳转
                    val currentTime = System.currentTimeMillis()
                    Log.e(TAG, "handleCustomLauncherEvent: $currentTime")
                    if (currentTime - topTime < 3000) {
                        return
                    }
                    Log.e(
                        TAG,
                        "handleCustomLauncherEvent: 设置 currentTime=${currentTime}-topTime=${topTime}=${currentTime - topTime}"
                    )
                    topTime = currentTime
                    // Looks through every tracked activity, so a second settings page is not
                    // stacked when one is already open for any VM.
                    val activities = ActivityLifecycleManager.getInstance().activities
                    for (i in activities.indices) {
                        val activity = activities[i]
                        if (activity is VmsSettingActivity) {
                            Log.e(TAG, "handleCustomLauncherEvent: 设置界面已存在")
                            return
                        }
                    }
                    Log.e(TAG, "handleCustomLauncherEvent: 设置跳转")
                    val intent = Intent(this, VmsSettingActivity::class.java)
                    intent.putExtra("vmId", id)
                    startActivity(intent)
                }

                "cn.talbetia.intent.CustomClear" -> {
                    //空间清理页面
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - topTime < 3000) {
                        return
                    }
                    topTime = currentTime
                    FreeUpSpaceActivity.launch(this, id)
                }

                "cn.talbetia.intent.CustomFeedback" -> {
                    //跳转到反馈意见页面
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - topTime < 3000) {
                        return
                    }
                    topTime = currentTime

                    //检查页面是否存在
                    val activities = ActivityLifecycleManager.getInstance().activities
                    // Same check as the settings branch: an open feedback page for any VM blocks a
                    // new one.
                    for (i in activities.indices) {
                        val activity = activities[i]
                        if (activity is FeedbackActivity) {
                            Log.e(TAG, "handleCustomLauncherEvent: 意见反馈界面已存在")
                            return
                        }
                    }
                    // 反馈意见跳转
                    Log.e(TAG, "handleCustomLauncherEvent: 意见反馈跳转")
                    FeedbackActivity.launch(this@VmRenderActivity, id)
                }

                "cn.talbetia.intent.CustomShutdown" -> {
                    //自定义关机流程
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - topTime < 3000) {
                        return
                    }
                    topTime = currentTime
                    Log.e(TAG, "handleCustomLauncherEvent:CustomShutdown 关机CustomShutdown")
                    // The builder is created only once and then reused; the positive button reads
                    // the page's current vmId when pressed.
                    if (null == builder) {
                        // TYPE_APPLICATION_OVERLAY makes the dialog an overlay window instead of
                        // one attached to this activity's token.
                        builder = AlertDialogKit.Builder(this)
                            .setTitle(R.string.title_shutdown_vm)
                            .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                            .setMessage(
                                MultipleBoxManager.highlightDisplayName(
                                    this,
                                    R.string.format_message_shutdown_vm
                                )
                            )
                            .setNegativeButton(R.string.btn_negative_button, null)
                            .setPositiveButton(R.string.btn_positive_shutdown_vm) { dialog, which ->
                                dialog.dismiss()
                                this@VmRenderActivity.requestShutdownVm(vmId!!, true)
                            }
                    }
                    // The first press creates and shows the dialog. Later presses show the cached
                    // dialog only when it has been dismissed.
                    if (alertDialogKit == null) {
                        alertDialogKit = builder!!.create()
                        alertDialogKit!!.show()
                    } else if (!alertDialogKit!!.isShowing) {
                        alertDialogKit!!.show()
                    }
                }
            }

        }
    }

    /**
     * Starts the floating window for this VM only when vm_floating_window_key_ is set for it,
     * which defaults to false. Any exception is printed and swallowed, so initVm returns normally.
     */
    private fun restartWindowService() {
        try {
            //启动需要启动悬浮窗
            val floatingWindow = PreferenceUtils.getInstance(this).getBoolean("vm_floating_window_key_$vmId", false)
            if (floatingWindow){
                Log.e(TAG, "restartWindowService: -->启动悬浮窗$vmId")
                VmFloatingWindowManager.setVmId(vmId!!)
                VmFloatingWindowManager.startWindowService(this@VmRenderActivity, vmId = vmId!!)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * With back penetration on, the key goes to the VM, and a missing client makes the press do
     * nothing. Otherwise the whole task moves to the background, and the activity is not finished.
     */
    override fun onBackPressed() {
        //当云机设置后台穿透打开的状态下 点击返回键 回退到android系统 否则退回到多开大厅
        if (viewModel.backPenetrateLiveData.value == true) {
            val client = VMOS.get().findEngineClient(vmId!!)
            client?.dispatchKeyEvent(KeyEvent.KEYCODE_BACK)
        } else {
            moveTaskToBack(true)
        }
    }

    /**
     * A zero vmId extra, which is also what a missing extra gives, leaves the current VM in place.
     * Any other id switches this page to that VM and runs initVm again, while packageName keeps
     * the value from the first intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val id = intent?.getIntExtra("vmId", 0)
        Log.e(TAG, "onNewIntent: vmId设值-->$id")
        if (id == 0) {
            return
        }
        vmId = id
        viewModel.setVmId(vmId!!)
        initVm()
    }

    /**
     * With VIP access, any VM goes on to the status check. Without it, only the id stored in
     * running_vm_id_key does. Example: stored "3" with vmId 3 proceeds, while a stored "" gives
     * null from toIntOrNull, which does not match vmId, so the page is left without a surface.
     */
    fun initVm() {
        if (DataUtils.hasVIPPermission(this)) {
            asyncCheckRestartVm()
            restartWindowService()
        }else{
            val runningVmIds = PreferenceUtils.getInstance(this).getString("running_vm_id_key", "")
            Log.e(TAG, "initVm: + 运行中保存的runningVmIds=$runningVmIds ---当前运行的vmId=${vmId}" )
            if (runningVmIds.toIntOrNull() == vmId ){
                Log.e(TAG, "initVm: 相同", )
                asyncCheckRestartVm()
                restartWindowService()
            }else{
                Log.e(TAG, "initVm: 不同", )
            }
        }
    }

    /**
     * When an EasyFloat window is showing, its change status is reset, as prepareSurface and
     * openVm also do.
     */
    override fun onResume() {
        super.onResume()
        if (EasyFloat.isShow()){
            VmFloatingWindowManager.resetVmWindowChangeStatus(1)
        }
    }

    override fun finish() {
        requestFinish = true
        super.finish()
        VMOSLogger.d("$this finish")
    }

    /**
     * The screenshot and app list are saved each time the page leaves the foreground, before
     * super.onPause runs.
     */
    override fun onPause() {
        // 保存当前云机图片
        saveCurrentVmImg()
        saveVmAllApp()
        super.onPause()
    }

    override fun onDestroy() {
        Log.e(TAG, "onDestroy: --->")
        // Drops the alive flag written in onAfterViews, then calls the engine's
        // unregisterAllEventCallback rather than removing only callBack.
        PreferenceUtils.getInstance(this).removeKey("vm_render_page_$vmId")
        VMOS.get().unregisterAllEventCallback()
        super.onDestroy()
        VMOSLogger.d("$this onDestroy")
    }

    /**
     * Builds the boot configuration from per-VM preferences and starts the VM on GlobalScope,
     * which is not tied to this activity's lifecycle. Status 5 returns early. A failed start
     * finishes the page; a successful one waits 1.5 s, saves a screenshot and launches the
     * requested app.
     */
    fun openVm() {
        GlobalScope.launch {
            // 判断该虚拟机连接情况
            val vmStatus = VMOSManagerUtils.getStatus(vmId!!)
            if (vmStatus == 5) {
                Log.e(TAG, "onAfterViews: 虚拟机运行中不必重新开机")
                return@launch
            }

            // 重新获取开机配置
            val vmSize = PreferenceUtils.getInstance(this@VmRenderActivity)
                .getVmSize("vm_size_key_$vmId")
            // 根据谷歌插件的安装情况，自适应环境设置
            val vmEnvInfo = if (!VMOS.get().isPluginInstalled(vmId!!,PluginType.GOOGLE_SERVICE)) {
                withContext(Dispatchers.Main) {
                    PreferenceUtils.getInstance(this@VmRenderActivity)
                        .setBoolean("vm_google_server_key_$vmId", false)
                }
                // 未安装谷歌插件
                VMOSManagerUtils.getVmosInfoById(vmId!!)?.romInfo?.androidVersion?.let {androidVersion ->
                    // 默认构造模式
                    VMOSEnvInfo.generateEnvInfoByDefault(androidVersion,true)
                } ?: VMOSEnvInfo.generateEnvInfoByDefault(AndroidVersion.ANDROID_7_1,true)
            } else {
                withContext(Dispatchers.Main) {
                    PreferenceUtils.getInstance(this@VmRenderActivity)
                        .setBoolean("vm_google_server_key_$vmId", true)
                }
                //已安装谷歌插件
                VMOSManagerUtils.getVmosInfoById(vmId!!)?.romInfo?.androidVersion?.let {androidVersion ->
                    // 默认构造模式
                    VMOSEnvInfo.generateEnvInfoByGoogle(androidVersion)
                } ?: VMOSEnvInfo.generateEnvInfoByGoogle(AndroidVersion.ANDROID_7_1)
            }
            // 刷新率
            val refreshRate = PreferenceUtils.getInstance(this@VmRenderActivity)
                .getString("vm_refresh_key_$vmId", "")
            // The refresh rate is stored as a string, and empty or non-numeric values fall back to
            // 60. Example: "90" gives 90, while "" gives 60.
            vmEnvInfo.fps = refreshRate.toIntOrNull() ?: 60 // 默认60帧

            // A saved size supplies width, height and dpi together. Otherwise the device's real
            // size and density are used, without the portrait swap that prepareSurface applies.
            if (vmSize != null) {
                // 设置环境变量分辨率
                vmEnvInfo.displayDpi = vmSize.dpi
                vmEnvInfo.displayWidth = vmSize.width
                vmEnvInfo.displayHeight = vmSize.height
            } else {
                val size = ScreenUtil.getScreenRealSize(this@VmRenderActivity)
                vmEnvInfo.displayDpi = ScreenUtil.getScreenDensityDpi()
                vmEnvInfo.displayWidth = size.width
                vmEnvInfo.displayHeight = size.height
            }

            // The Bluetooth name and Wi-Fi SSID inside the VM are set to the same fixed string for
            // every VM.
            vmEnvInfo.setBt_name("x8box");
            vmEnvInfo.setWifi_ssid("x8box");

            val vmPropertyInfo = VMOSPropertyInfo()
            val isMenuOpen = PreferenceUtils.getInstance(this@VmRenderActivity).getBoolean("vm_menu_key_$vmId", true)
            vmPropertyInfo.enableNavigationBar = isMenuOpen
            vmPropertyInfo.enableGyroScopeSensorPenetrate = PreferenceUtils.getInstance(this@VmRenderActivity)
                .getBoolean("vm_game_gyroscope_key_$vmId", false) // 陀螺仪

            // clipboardShareLiveData must already hold a value, or the !! throws inside this
            // coroutine.
            vmPropertyInfo.enableClipboardPenetrate = viewModel.clipboardShareLiveData.value!! //剪贴板
            val isCameraPenetrate = PreferenceUtils.getInstance(this@VmRenderActivity).getBoolean("vm_camera_key_$vmId", false)
            vmPropertyInfo.enableCameraPenetrate = isCameraPenetrate //相机穿透

            //启动优化
            vmPropertyInfo.disableAbnormalStartupOptimization = false// 启动优化
            vmPropertyInfo.enableCatchAppCrash = true //上报崩溃
            vmPropertyInfo.enablePermissionPenetrate = true //权限穿透
            vmPropertyInfo.frameworkPluginEnabled = true


            vmPropertyInfo.forceOrientation = true
            vmPropertyInfo.enableRoot = VMOS.get().isPluginInstalled(vmId!!,PluginType.ROOT)
            vmPropertyInfo.preinstallConfig = VMOSManagerUtils.createPreinstallConfigs(this@VmRenderActivity,vmId!!)
            // The launcher filter list holds the camera and settings packages plus the library's
            // default list.
            vmPropertyInfo.launcherConfig = LauncherConfig().also { config ->
                val allSet = arrayListOf(
                    "com.android.camera",
                    "com.android.camera2",
                    "com.android.settings",
                ).also {
                    it.addAll(LauncherConfig.DEFAULT_LAUNCHER_PACKAGE_FILTER_LIST)
                }

                config.launcherPackageFilterList = allSet
            }
            vmPropertyInfo.systemProperties = linkedMapOf<String,String>(
                "sdk.icon.design" to "0"
            );
            vmPropertyInfo.enableAdb = false

            vmPropertyInfo.debugRomex = false
            vmPropertyInfo.enableLogcat = false

            // A boot with the Google or Xposed plugin gets 180000 ms, and every other boot gets
            // 60000 ms.
            val startTimeout = when {
                VMOS.get().isPluginInstalled(vmId!!,PluginType.GOOGLE_SERVICE) -> 3 * 60 * 1000L // 3分钟
                VMOS.get().isPluginInstalled(vmId!!,PluginType.XPOSED) -> 3 * 60 * 1000L        // 3分钟
                else -> 60 * 1000L // 1分钟
            }

            val vmConfig = VmConfig.Builder()
                .setEnvInfo(vmEnvInfo)
                .setPropertyInfo(vmPropertyInfo)
                .setStartTimeout(startTimeout)
                .setMinRequiredStorage(0) // 不检查本地空间
                .build();

            val result = VMOSManagerUtils.startVMById(this@VmRenderActivity, vmId!!, vmConfig);
            // On failure the code and message are logged, the page finishes, and no screenshot or
            // app launch follows.
            if (!result.isSucceed) {
                Log.e(TAG, "onAfterViews: 开机失败 ${result.code}${result.message}")
                finish()
                return@launch
            }

            // 开机完成后延时1.5秒
            delay(1500)
            saveCurrentVmImg()
            VmFloatingWindowManager.resetVmWindowChangeStatus(1)
            packageName?.let {
                if (it.isNotEmpty()) {
                    val client = VMOSManagerUtils.findClient(vmId!!)
                    client!!.launchApp(packageName)
                }
            }
        }
    }

    /**
     * 保存当前云机图片
     */
    fun saveCurrentVmImg() {
        // Writes vm_<id>.png into the main package files directory through the VM client, so vmId
        // 2 gives vm_2.png. A missing client counts as failure, and the result is only logged.
        val saveScreenshotFile = vmId?.let {
            VMOSManagerUtils.findClient(it)?.saveScreenshotFile("${this.mainPackageFilesDir.absolutePath}/vm_${it}.png") ?: false
        }
        if (saveScreenshotFile!!){
            Log.e("TAG", "onDestroy: 图片保存成功")
        }else{
            Log.e("TAG", "onDestroy: 图片保存失败",)
        }
    }

    //保存云机已安装内容
    fun saveVmAllApp(){
        // Stores the VM's app list under vm_<id>_apps only when a client exists and the status is
        // 5. In every other case the list stored earlier is kept unchanged.
        if (VMOSManagerUtils.findClient(vmId!!) ==null){
            return
        }
        when(VMOSManagerUtils.getStatus(vmId!!)){
            5 ->{
                val vmAllApps = VMOSManagerUtils.getVmAllApps(this, vmId!!)
                Log.e(TAG, "saveVmAllApp: -->${vmAllApps.size}", )
                PreferenceUtils.getInstance(this).setGalroNix("vm_${vmId}_apps", vmAllApps)
            }
            else->{
                return
            }
        }

    }


}
