/*
 * Shows and updates EasyFloat overlay windows for a VM identified by an integer id, and starts or
 * stops the service that hosts them. The untagged main window, built by either showVmWindow
 * overload, carries a button panel whose clicks send key events, open screens, take screenshots or
 * rotate to the next online VM through nextChangeVm. showVmPageWindow manages a second window
 * tagged VM_SHOW, and showVmHomeWindow manages a full-screen one tagged VM_SHOW_HOME. Every method
 * writes to or reads the shared vmId field, and the listeners read it when they fire, so a switch
 * made by one window changes what later clicks act on.
 */
package cn.telvavia.app.manager

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import cn.telvavia.app.R
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.home.PenetrationActivity
import cn.telvavia.app.activities.vm.FileTransferActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.ktx.showVmShutdownDialog
import cn.telvavia.app.service.VmWindowService
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ScreenSizeUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.view.VmFloatingWindowView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.utils.DisplayUtils

/**
 * Singleton, so vmId, homeFlag and the builders are process-wide state shared by every window and
 * caller.
 */
object VmFloatingWindowManager {
    val TAG: String = "VmFloatingWindowManager"
    /**
     * Builders for the three windows: the untagged main window, the VM_SHOW page window and the
     * VM_SHOW_HOME window. Each is replaced whenever its show method builds a new window.
     */
    private var builder: EasyFloat.Builder? = null
    private var builderPage: EasyFloat.Builder? = null
    private var builderHome: EasyFloat.Builder? = null
    /**
     * The VM the windows act on. Listeners read this field when they fire rather than capturing a
     * value, so reassigning it redirects later clicks. Its nullable type is why reads use the
     * not-null assertion.
     */
    public var vmId: Int? = 0
    /**
     * Flag exposed through isHome, setHome and setIsHome. No window method in this object reads
     * it.
     */
    private var homeFlag: Boolean = false

    fun setVmId(id: Int) {
        vmId = id
    }

    /**
     * Records the id before starting the service, so later window calls already target this VM.
     * The extras tell VmWindowService which VM to handle and that a window should be shown.
     */
    fun startWindowService(context: Context, vmId: Int) {
        this.vmId = vmId
        val intent = Intent(context, VmWindowService::class.java)
        intent.putExtra("show_window", true)
        intent.putExtra("vmId", vmId)
        // On API 26 and above this goes through startForegroundService. The started service must
        // then move itself to the foreground shortly after.
        ContextCompat.startForegroundService(context, intent)
    }

    /**
     * Also overwrites the shared vmId, even though the only effect here is stopping the service.
     * The extra is attached, but stopService matches the service by its component.
     */
    fun stopWindowService(context: Context, vmId: Int) {
        this.vmId = vmId
        Log.e(TAG, "stopWindowService: 停止的vm$vmId")
        val intent = Intent(context, VmWindowService::class.java)
        intent.putExtra("vmId", vmId)
        context.stopService(intent)
    }

    /**
     * A null tag targets the untagged main window only. The VM_SHOW and VM_SHOW_HOME windows stay
     * open. force is passed straight to EasyFloat's dismiss.
     */
    fun dismissVmWindow(force: Boolean = false) {
        EasyFloat.dismiss(null, force)
    }

    /**
     * Points an already visible main window at newVmId and refreshes its loading flag and type. If
     * the main window is not showing, only the vmId field changes.
     */
    fun resetVmWindowParams(
        context: Context, newVmId: Int, currentType: Int
    ) {
        vmId = newVmId
        if (EasyFloat.isShow()) {
            val floatView: View? = EasyFloat.getFloatView()
            // The loading flag is stored per VM, so the key is built from the id just assigned.
            // For example, id 4 reads vm_loading_start_4 and defaults to false.
            val loading = PreferenceUtils.getInstance(context)
                .getBoolean("vm_loading_start_$vmId", false)
            if (floatView != null) {
                val windowView =
                    floatView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    setLoading(loading)
                    setCurrentType(
                        currentType
                    )
                }
            }
        }
    }

    /**
     * Reports only the untagged main window. The tagged windows need EasyFloat.isShow with their
     * tag.
     */
    fun isShow(): Boolean {
        return EasyFloat.isShow()
    }

    /**
     * Changes only the type shown by the main window and keeps the current vmId. The click
     * handlers call it with 1 after opening VmRenderActivity and with 2 after finishing it.
     */
    fun resetVmWindowChangeStatus(currentType: Int) {
        if (EasyFloat.isShow()) {
            val floatView: View? = EasyFloat.getFloatView()
            if (floatView != null) {
                val windowView =
                    floatView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    setCurrentType(currentType)
                }
            }
        } else {
            Log.e(TAG,"resetVmWindowChangeStatus: window悬浮窗不存在")
        }

    }

    /**
     * Shows the main window for vmIdIn. If that window already exists, it is only retargeted, so
     * at most one untagged window is kept. This overload never calls setCurrentType. The other
     * overload does the same work and also applies a change type.
     */
    fun showVmWindow(context: Context, vmIdIn: Int) {
        vmId = vmIdIn
        // Fast path: reuse the visible window, updating its id and loading flag, and return
        // without building a new builder or listeners.
        if (EasyFloat.isShow()) {
            val floatView: View? = EasyFloat.getFloatView()
            val loading = PreferenceUtils.getInstance(context)
                .getBoolean("vm_loading_start_$vmId", false)
            if (floatView != null) {
                val windowView =
                    floatView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    setLoading(loading)
                }
            }
            return
        }
        // Read before building so setLayout can apply it at inflation. The show callback reads it
        // again later.
        val loading = PreferenceUtils.getInstance(context)
            .getBoolean("vm_loading_start_$vmId", false)
        // A fresh builder each time, since the old window is no longer showing on this path.
        builder = createWindow(context)
        builder?.apply {
            // 设置浮窗的布局文件
            setLayout(R.layout.window_vm_content) { rootView ->
                // 初始化自定义视图或者操作视图
                val windowView =
                    rootView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                // Configures the view once, at inflation. The listeners attached here live as long
                // as this window and read vmId when invoked.
                windowView?.apply {
                    setVmId(vmId!!)
                    // 设置loading
                    setLoading(loading)
                    // 添加置顶监听器
                    setOnTopEnabledChangedListener { enabled ->
                        Log.e(TAG, "showVmWindow: $vmId --> $enabled")
                        // 置顶时禁止拖动
                        EasyFloat.dragEnable(!enabled, null)
                    }
                    // 更新浮窗大小
                    setOnUpdateViewSizeCallback { width, height, x, y ->
                        Log.e(TAG, "showVmWindow: $vmId --> 更新悬浮窗大小$width--$height")
                        // Forwards the view's requested geometry to the main window. A null
                        // coordinate or size becomes -1, which EasyFloat's updateFloat treats as
                        // keeping the current value.
                        EasyFloat.updateFloat(null, x ?: -1, y ?: -1, width ?: -1, height ?: -1)
                    }
                    // 设置浮窗点击事件监听器
                    setFloatingWindowOpenClickListener(object :
                        VmFloatingWindowView.OnFloatWindowOpenItemClickListener {
                        // Each action first closes the VM_SHOW page window, if open, so it does
                        // not remain over the result, then acts on the current vmId.
                        override fun onBackVmClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            VMOSManagerUtils.dispatchByKey(vmId!!, KeyEvent.KEYCODE_BACK)
                        }

                        override fun onHomeScreenClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            VMOSManagerUtils.dispatchByKey(vmId!!, KeyEvent.KEYCODE_HOME)
                        }

                        override fun onMoreTaskClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            VMOSManagerUtils.dispatchByKey(vmId!!, KeyEvent.KEYCODE_MENU)
                        }

                        override fun onFileTransferClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            Log.e(TAG, "onFileTransferClick: 文件传输-->$vmId")
                            // Opens file transfer for the VM the window currently targets, which
                            // may differ from the id the window was built with after a VM switch.
                            FileTransferActivity.launcher(context, vmId!!)
                        }

                        override fun onReturnPhoneClick(currentReturnPhone: Boolean) {
                            // true opens VmRenderActivity for the current VM and sets type 1.
                            // false finishes every VmRenderActivity through the lifecycle manager
                            // and sets type 2.
                            if (currentReturnPhone) {
                                if (EasyFloat.isShow("VM_SHOW")) {
                                    EasyFloat.dismiss("VM_SHOW", true)
                                }
                                // 返回手机
                                val intent = Intent(context, VmRenderActivity::class.java)
                                intent.putExtra("vmId", vmId)
                                // context may not be an Activity, and starting an activity from a
                                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                                resetVmWindowChangeStatus(1)
                            } else {
                                // 切到云手机
                                ActivityLifecycleManager.getInstance()
                                    .finishActivityByClass(VmRenderActivity::class.java)
                                resetVmWindowChangeStatus(2)
                            }
                        }

                        // Opens the VM settings screen, passing the current vmId as the extra.
                        override fun onSettingClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            val intent = Intent(context, VmsSettingActivity::class.java)
                            intent.putExtra("vmId", vmId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }

                        // nextChangeVm returns -1 when no switch is possible, and then nothing
                        // happens here. When it returns the current id, for example with online
                        // list [7] and vmId 7, the no_vm_change toast is shown instead.
                        override fun onChangeVmClick() {
                            val nextVmId = nextChangeVm(context)
                            Log.e(TAG, "onChangeVmClick:1 nextVmId = $nextVmId")
                            if (vmId == null || nextVmId != vmId) {
                                // 选中的vmId不等于自身--> 展示
                                if (nextVmId != -1) {
                                    val windowView =
                                        rootView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                                    // vmId is updated before either branch so the page window or
                                    // render activity opened next, and every later click, targets
                                    // the new VM.
                                    if (windowView != null) {
                                        vmId = nextVmId
                                        // The VM keeps the same presentation. If the page window
                                        // was open it is closed and reopened for the new id.
                                        // Otherwise the VM is shown full screen, so each open
                                        // render activity is finished and one is started for the
                                        // new id.
                                        if (EasyFloat.isShow("VM_SHOW")) {
                                            // 悬浮小窗已显示-->关闭后重新显示
                                            Log.e(TAG, "onChangeVmClick: 悬浮小窗-vmId->$vmId")
                                            EasyFloat.dismiss("VM_SHOW", true)
                                            showVmPageWindow(context, vmId!!)
                                        } else {
                                            // 还是全屏展示界面-->需要销毁
                                            Log.e(
                                                TAG,
                                                "onChangeVmClick: 去显示界面 -vmId->$vmId"
                                            )
                                            val activities =
                                                ActivityLifecycleManager.getInstance().activities
                                            for (activity in activities) {
                                                if (activity is VmRenderActivity) {
                                                    activity.finish()
                                                }
                                            }
                                            // 启动新的渲染界面
                                            val intent =
                                                Intent(context, VmRenderActivity::class.java)
                                            intent.putExtra("vmId", nextVmId)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            context.startActivity(intent)
                                        }
                                        // Retargets this main window's view as well, so its panel
                                        // matches the VM now displayed.
                                        windowView.setVmId(nextVmId)
                                    }
                                }
                            } else {
                                ToastUtil.showShort(
                                    context,
                                    context.resources.getString(R.string.no_vm_change)
                                )
                            }
                        }

                        // Passes true as the second argument of showVmShutdownDialog for the
                        // current VM.
                        override fun onShutdownClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            context.showVmShutdownDialog(vmId!!, true)
                        }

                        override fun onScreenShotClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            // The screenshot path that takeScreenshot returns is appended to the
                            // localized prefix and shown in a toast.
                            val path = VMOSManagerUtils.takeScreenshot(vmId!!)
                            ToastUtil.showShort(
                                context,
                                context.resources.getString(R.string.screen_shot_address) + path
                            )
                        }
                    })
                }
            }
            // These callbacks fire on EasyFloat lifecycle events, after the layout has been
            // inflated.
            registerCallback {
                show {
                    Log.e(TAG, "showVmWindow--1: show 悬浮窗 ")
                    // Reads the loading flag again at show time, so the view reflects the stored
                    // value at that moment rather than the one read when the builder was made.
                    val loading = PreferenceUtils.getInstance(context)
                        .getBoolean("vm_loading_start_$vmId", false)
                    Log.e(TAG, "showVmWindow--1: --->当前loading=$loading")
                    val windowView = it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    // The main window's show callback always puts the view into mode 1. The page
                    // window's show callback uses mode 2.
                    windowView.setMode(1)
                    windowView.setLoading(loading)
                }
                hide {
                    Log.e(TAG, "showVmWindow--1: hide 悬浮窗--$vmId")
                    // Safe-call, so a missing view is ignored when the window hides.
                    it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)?.resetStyle()
                }
                drag { view, event ->
                    Log.e(TAG, "showVmWindow--1: drag 悬浮窗---vmId==$vmId")
                    val windowView = view.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    // In mode 2 the raw drag event is passed to the view's own onTouchEvent. In
                    // any other mode the view's small-window timer is reset and the event goes to
                    // registerDragClose with the current vmId.
                    if (windowView.getMode() == 2) {
                        // 该模式下把触摸事件交给视图处理
                        windowView.onTouchEvent(event)
                    } else {
                        windowView?.resetChangeSmallWindowTime()
                        registerDragClose(event, vmId!!)
                    }
                }
                // When the drag ends, the view's small-window action is reset.
                dragEnd {
                    Log.e(TAG, "showVmWindow--1: dragEnd 悬浮窗----vmId=$vmId")
                    val windowView = it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    if (windowView != null) {
                        windowView.resetChangeSmallWindowAction()
                    }
                }
            }
        }
        // Shows the window just configured. The layout and callbacks above only take effect
        // through this call.
        builder?.show()
    }

    /**
     * Same construction as the other overload. In addition, a null vmIdIn keeps the current vmId,
     * and changeType is applied both when reusing a visible window and at first inflation.
     */
    fun showVmWindow(context: Context, vmIdIn: Int?, changeType: Int) {
        if (vmIdIn != null) {
            vmId = vmIdIn
        }
        // Reuses the visible main window, retargeting it and applying changeType, and returns
        // without building a new one.
        if (EasyFloat.isShow()) {
            Log.e(TAG, "showVmWindow--2: 已显示-->$vmId")
            val floatView: View? = EasyFloat.getFloatView()
            val loading = PreferenceUtils.getInstance(context)
                .getBoolean("vm_loading_start_$vmId", false)
            if (floatView != null) {
                val windowView =
                    floatView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    setLoading(loading)
                    setCurrentType(changeType)
                }
            }
            return
        }
        val loading = PreferenceUtils.getInstance(context)
            .getBoolean("vm_loading_start_$vmId", false)
        builder = createWindow(context)
        builder?.apply {
            // 设置浮窗的布局文件
            setLayout(R.layout.window_vm_content) { rootView ->
                // 初始化自定义视图或者操作视图
                val windowView =
                    rootView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    setLoading(loading)
                    // Applied at inflation so a newly built window starts with the requested type
                    // instead of whatever the view defaults to.
                    setCurrentType(changeType)
                    // 添加置顶监听器
                    setOnTopEnabledChangedListener { enabled ->
                        // 置顶时禁止拖动
                        Log.e(TAG, "showVmWindow2: $vmId --> $enabled")
                        EasyFloat.dragEnable(!enabled, null)
                    }
                    // 更新浮窗大小
                    setOnUpdateViewSizeCallback { width, height, x, y ->
                        Log.e(TAG, "showVmWindow2: $vmId --> 更新悬浮窗大小$width--$height")
                        EasyFloat.updateFloat(null, x ?: -1, y ?: -1, width ?: -1, height ?: -1)
                    }
                    // 设置浮窗点击事件监听器
                    setFloatingWindowOpenClickListener(object :
                        VmFloatingWindowView.OnFloatWindowOpenItemClickListener {
                        override fun onBackVmClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            VMOSManagerUtils.dispatchByKey(vmId!!, KeyEvent.KEYCODE_BACK)
                        }

                        override fun onHomeScreenClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            VMOSManagerUtils.dispatchByKey(vmId!!, KeyEvent.KEYCODE_HOME)
                        }

                        override fun onMoreTaskClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            VMOSManagerUtils.dispatchByKey(vmId!!, KeyEvent.KEYCODE_MENU)
                        }

                        override fun onFileTransferClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            Log.e(TAG, "onFileTransferClick2: 文件传输-->$vmId")
                            FileTransferActivity.launcher(context, vmId!!)
                        }

                        override fun onReturnPhoneClick(currentReturnPhone: Boolean) {
                            if (currentReturnPhone) {
                                if (EasyFloat.isShow("VM_SHOW")) {
                                    EasyFloat.dismiss("VM_SHOW", true)
                                }
                                // 返回手机
                                val intent = Intent(context, VmRenderActivity::class.java)
                                intent.putExtra("vmId", vmId)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                                resetVmWindowChangeStatus(1)
                            } else {
                                // 切到云手机
                                ActivityLifecycleManager.getInstance()
                                    .finishActivityByClass(VmRenderActivity::class.java)
                                resetVmWindowChangeStatus(2)
                            }
                        }

                        override fun onSettingClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            val intent = Intent(context, VmsSettingActivity::class.java)
                            intent.putExtra("vmId", vmId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }

                        // Same switching rules as the first overload. The -1 result from
                        // nextChangeVm is ignored, and a result equal to vmId shows the
                        // no_vm_change toast.
                        override fun onChangeVmClick() {
                            val nextVmId = nextChangeVm(context)
                            Log.e(TAG, "onChangeVmClick:2 nextVmId = $nextVmId")
                            if (vmId == null || nextVmId != vmId) {
                                // 选中的vmId不等于自身--> 展示
                                if (nextVmId != -1) {
                                    val windowView =
                                        rootView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                                    if (windowView != null) {
                                        vmId = nextVmId
                                        if (EasyFloat.isShow("VM_SHOW")) {
                                            // 悬浮小窗已显示-->关闭后重新显示
                                            Log.e(TAG, "onChangeVmClick2: 悬浮小窗-vmId->$vmId")
                                            EasyFloat.dismiss("VM_SHOW", true)
                                            showVmPageWindow(context, vmId!!)
                                        } else {
                                            // 还是全屏展示界面-->需要销毁
                                            Log.e(
                                                TAG,
                                                "onChangeVmClick2: 去显示界面 -vmId->$vmId"
                                            )
                                            val activities =
                                                ActivityLifecycleManager.getInstance().activities
                                            for (activity in activities) {
                                                if (activity is VmRenderActivity) {
                                                    activity.finish()
                                                }
                                            }
                                            // 启动新的渲染界面
                                            val intent =
                                                Intent(context, VmRenderActivity::class.java)
                                            intent.putExtra("vmId", nextVmId)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            context.startActivity(intent)
                                        }
                                        windowView.setVmId(nextVmId)
                                    }
                                }
                            } else {
                                ToastUtil.showShort(
                                    context,
                                    context.resources.getString(R.string.no_vm_change)
                                )
                            }
                        }

                        override fun onShutdownClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            context.showVmShutdownDialog(vmId!!, true)
                        }

                        override fun onScreenShotClick() {
                            if (EasyFloat.isShow("VM_SHOW")) {
                                EasyFloat.dismiss("VM_SHOW", true)
                            }
                            val path = VMOSManagerUtils.takeScreenshot(vmId!!)
                            ToastUtil.showShort(
                                context,
                                context.resources.getString(R.string.screen_shot_address) + path
                            )
                        }
                    })
                }
            }
            registerCallback {
                show {
                    Log.e(TAG, "showVmWindow--2: show 悬浮窗 ")
                    val loading = PreferenceUtils.getInstance(context)
                        .getBoolean("vm_loading_start_$vmId", false)
                    Log.e(TAG, "showVmWindow--2: --->当前loading=$loading")
                    val windowView = it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    // Mode 1 marks this as the main window. The drag callback below checks for
                    // mode 2.
                    windowView.setMode(1)
                    windowView.setLoading(loading)
                }
                hide {
                    Log.e(TAG, "showVmWindow--2: hide 悬浮窗--$vmId")
                    it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)?.resetStyle()
                }
                drag { view, event ->
                    Log.e(TAG, "showVmWindow--2: drag 悬浮窗---vmId==$vmId")
                    val windowView = view.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    if (windowView.getMode() == 2) {
                        // 该模式下把触摸事件交给视图处理
                        windowView.onTouchEvent(event)
                    } else {
                        windowView?.resetChangeSmallWindowTime()
                        registerDragClose(event, vmId!!)
                    }
                }
                dragEnd {
                    Log.e(TAG, "showVmWindow--2: dragEnd 悬浮窗----vmId=$vmId")
                    val windowView = it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    if (windowView != null) {
                        windowView.resetChangeSmallWindowAction()
                    }
                }
            }
        }
        // Shows the main window built by this overload.
        builder?.show()
    }


    /**
     * 创建默认浮窗
     */
    private fun createWindow(context: Context): EasyFloat.Builder {
        // Built on the application context so the window does not hold a reference to a caller's
        // Activity. ShowPattern.ALL_TIME keeps it visible in foreground and background. It is
        // hidden only on PenetrationActivity, and after a drag it snaps to the nearer horizontal
        // edge. No tag is set, which makes this the window the null-tag calls address.
        return EasyFloat.Builder(context.applicationContext)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setDragEnable(true)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
            .setLayoutChangedGravity(Gravity.END)
            .setMatchParent(widthMatch = false, heightMatch = false)
            .setAnimator(DefaultAnimator())
            .setFilter(PenetrationActivity::class.java)
    }

    fun registerDragClose(
        event: MotionEvent,
        vmId: Int
    ) {
    }


    /**
     * 显示云手机页面浮窗
     */
    fun showVmPageWindow(context: Context, vmIdIn: Int) {
        // Shows or retargets the VM_SHOW page window. It is keyed by tag, so it can exist
        // alongside the main window.
        vmId = vmIdIn
        // If the tagged window is showing and its view is found, it is retargeted and the method
        // returns. If the view is null, the code falls through and a new window is built.
        if (EasyFloat.isShow("VM_SHOW")) {
            val floatView: View? = EasyFloat.getFloatView("VM_SHOW")
            if (floatView != null) {
                val windowView =
                    floatView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    setShowVmPage(true)
                }
                return
            }
        }
        // Uses its own builder with tag VM_SHOW. EasyFloat addresses this window only through that
        // tag.
        builderPage = createWindowShowVm(context)
        builderPage?.apply {
            // 设置浮窗的布局文件
            setLayout(R.layout.window_vm_content) { rootView ->
                // 初始化自定义视图或者操作视图
                val windowView =
                    rootView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    setShowVmPage(true)
                    // 移动自己：
                    setMyTranslationListener(object : VmFloatingWindowView.TranslationListener {
                        // Moves the inflated root view inside the window by setting its x and y,
                        // rather than moving the window through updateFloat.
                        override fun translation(actionX: Float, actionY: Float) {
                            Log.e(TAG, "translation--3: $actionX,$actionY")
                            rootView.x = actionX
                            rootView.y = actionY
                        }

                        // Scale changes are only logged. Window size changes arrive through the
                        // size callback below instead.
                        override fun scale(scaleFactor: Float) {
                            Log.e(TAG, "scale--3: $scaleFactor")
                        }
                    })
                    // 添加置顶监听器
                    setOnTopEnabledChangedListener { enabled ->
                        // 置顶时禁止拖动
                        Log.e(TAG, "showVmPageWindow--3: $vmId --> $enabled")
                        // Pinning the view on top disables dragging of this tagged window only.
                        EasyFloat.dragEnable(!enabled, "VM_SHOW")
                    }
                    // 更新浮窗大小
                    setOnUpdateViewSizeCallback { width, height, x, y ->
                        Log.e(TAG, "showVmPageWindow--3: $vmId --> 更新悬浮窗大小$width--$height")
                        // Resizes and repositions the VM_SHOW window. A null value becomes -1 so
                        // that coordinate or size is left unchanged.
                        EasyFloat.updateFloat(
                            "VM_SHOW",
                            x ?: -1,
                            y ?: -1,
                            width ?: -1,
                            height ?: -1
                        )
                    }
                }

            }
            registerCallback {
                show {
                    Log.e(TAG, "showVmPageWindow--3: show 悬浮窗--$vmId")
                    val windowView =
                        it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    // Mode 2 on this window's view means the main window's drag handler would
                    // forward touches to the view instead of treating them as a window drag.
                    windowView.setMode(2)
                }
                hide {
                    Log.e(TAG, "showVmPageWindow--3: hide 悬浮窗--$vmId")
                    it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)?.resetStyle()
                }
                // Unlike the main window, no mode check is made here: each drag resets the timer
                // and calls registerDragClose.
                drag { view, event ->
                    Log.e(TAG, "showVmPageWindow--3: drag 悬浮窗---vmId==$vmId")
                    val windowView = view.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    if (windowView != null) {
                        windowView.resetChangeSmallWindowTime()
                    }
                    registerDragClose(event, vmId!!)
                }
                dragEnd {
                    Log.e(TAG, "showVmPageWindow--3: dragEnd 悬浮窗----vmId=$vmId")
                    val windowView = it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                    if (windowView != null) {
                        windowView.resetChangeSmallWindowAction()
                    }
                }
            }
        }
        // Shows the page window built above.
        builderPage?.show()
    }

    /**
     * 创建显示云手机页面的浮窗
     */
    private fun createWindowShowVm(context: Context): EasyFloat.Builder {
        // Page window setup: centered and draggable with no edge snapping, tagged VM_SHOW, on the
        // application context, and hidden on PenetrationActivity.
        return EasyFloat.Builder(context.applicationContext)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.DEFAULT)
            .setTag("VM_SHOW")
            .setDragEnable(true)
            .setGravity(Gravity.CENTER, 0, 0)
            .setLayoutChangedGravity(Gravity.END)
            .setMatchParent(widthMatch = false, heightMatch = false)
            .setAnimator(DefaultAnimator())
            .setFilter(PenetrationActivity::class.java)
    }

    /**
     * 展示可拖拽的桌面
     */
    fun showVmHomeWindow(context: Context, vmIdIn: Int?) {
        // Builds and shows the VM_SHOW_HOME window each time it is called. Unlike the other show
        // methods, it does not first check whether that tag is already showing. A null vmIdIn
        // keeps the current vmId.
        Log.e(TAG, "showVmHomeWindow: --->展示可拖拽的界面--->$vmIdIn --->$vmId")
        if (vmIdIn != null) {
            vmId = vmIdIn
        }
        // createWindowShowHomeVm always returns a builder, so the non-null check logged here and
        // the safe calls below always pass.
        builderHome = createWindowShowHomeVm(context)
        Log.e(TAG, "createWindowShowHomeVm:builderHome不为空-> ${builderHome != null}")
        builderHome?.apply {
            // 设置浮窗的布局文件
            setLayout(R.layout.window_vm_content) { rootView ->
                // 初始化自定义视图或者操作视图
                val windowView =
                    rootView.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                windowView?.apply {
                    setVmId(vmId!!)
                    // setShowHome(true) is the flag that sets this view apart from the views in
                    // the main and page windows.
                    setShowHome(true)
                    // 添加置顶监听器
                    setOnTopEnabledChangedListener { enabled ->
                        // 置顶时禁止拖动
                        Log.e(TAG, "showVmHomeWindow--4: $vmId --> $enabled")
                        // Drag is already disabled in the builder, so this toggle only matters if
                        // dragging is enabled again elsewhere.
                        EasyFloat.dragEnable(!enabled, "VM_SHOW_HOME")
                    }
                    // 更新浮窗大小
                    setOnUpdateViewSizeCallback { width, height, x, y ->
                        Log.e(TAG, "showVmHomeWindow--4: $vmId --> 更新悬浮窗大小$width--$height")
                        // Resizes the home window through its own tag.
                        EasyFloat.updateFloat(
                            "VM_SHOW_HOME",
                            x ?: -1,
                            y ?: -1,
                            width ?: -1,
                            height ?: -1
                        )
                    }
                }

            }
            // The home window's callbacks only log. They set no mode and reset no style.
            registerCallback {
                show {
                    Log.e(TAG, "showVmHomeWindow--4: show 悬浮窗--$vmId")
                    val windowView =
                        it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                }
                hide {
                    Log.e(TAG, "showVmHomeWindow--4: hide 悬浮窗--$vmId")
                    it.findViewById<VmFloatingWindowView>(R.id.vm_float_window)
                }
                drag { view, event ->
                    Log.e(TAG, "showVmHomeWindow--4: drag 悬浮窗---vmId==$vmId")
                }
                dragEnd {
                    Log.e(TAG, "showVmHomeWindow--4: dragEnd 悬浮窗----vmId=$vmId")
                }
            }
        }
        // Shows the home window. The log after it runs as soon as show has been called, not when
        // the window becomes visible.
        builderHome?.show()
        Log.e(TAG, "createWindowShowHomeVm: 展示")
    }

    /**
     * 创建桌面浮窗
     */
    private fun createWindowShowHomeVm(context: Context): EasyFloat.Builder {
        Log.e(TAG, "createWindowShowHomeVm: 准备创建")
        // Full-screen home window: fills the screen with matchParent on both axes, uses an
        // immersive status bar and cannot be dragged. Its x offset equals the screen width. It is
        // hidden on VmRenderActivity, and its display height comes from
        // DisplayUtils.rejectedNavHeight.
        return EasyFloat.Builder(context.applicationContext)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.DEFAULT)
            .setTag("VM_SHOW_HOME")
            .setDragEnable(false)
            .setGravity(
                Gravity.CENTER,
                ScreenSizeUtils.getScreenWidth(context),
                0
            )
            .setImmersionStatusBar(true)
            .setMatchParent(widthMatch = true, heightMatch = true)
            .setAnimator(DefaultAnimator())
            .setFilter(VmRenderActivity::class.java)
            .setDisplayHeight { ctx -> DisplayUtils.rejectedNavHeight(ctx) }
    }

    /**
     * 下一个要切返回手机的vmId
     */
    fun nextChangeVm(context: Context): Int {
        // Picks the next VM to switch to from the history list, keeping only VMs whose status
        // equals 5 and wrapping at the end. It returns -1 when no switch is possible.
        val vmIds = MyVmUtils.getHistoryVmIds(context)
        // With a null history or fewer than two entries, a toast is shown here and -1 is returned.
        // The caller then shows nothing more.
        if (vmIds != null && vmIds.size > 1) {
            // The order of the history list is kept, so switching follows history order among VMs
            // whose status equals 5.
            val onLineVmIdList = vmIds.filter { VMOSManagerUtils.getStatus(it) == 5 }
            // 找到当前vmId在列表中的索引
            val currentVmIdIndex = onLineVmIdList.indexOf(vmId)
            // If the current VM is not among those filtered VMs, -1 is returned without a toast,
            // and the click has no visible effect.
            if (currentVmIdIndex == -1) {
                // 当前vmId不在列表中
                return -1
            }
            // Example: history [3, 7, 9] where 7 and 9 have status 5 gives the list [7, 9]. With
            // vmId 9 the index is 1, and 2 is past the last index 1, so the result wraps to index
            // 0 and returns 7. With vmId 7 it returns 9.
            Log.e(
                TAG,
                "nextChangeVm: currentVmIdIndex=$currentVmIdIndex --- vmId=$vmId"
            )
            // 下一个vmId的索引，如果当前vmId是最后一个，则回到列表开头
            val nextIndex = if (currentVmIdIndex + 1 <= onLineVmIdList.size - 1)
                currentVmIdIndex + 1
            else
                0
            // 获取下一个vmId
            val nextVmId = onLineVmIdList[nextIndex]
            return nextVmId
        } else {
            ToastUtil.showShort(context, context.resources.getString(R.string.no_vm_change))
            return -1
        }
    }

    /**
     * Returns the flag last written by setHome or setIsHome. It starts as false.
     */
    fun isHome(): Boolean {
        return homeFlag
    }

    /**
     * setHome and setIsHome both assign homeFlag directly. Either one can be used and the later
     * call wins.
     */
    fun setHome(isHomeIn: Boolean) {
        this.homeFlag = isHomeIn
    }

    fun setIsHome(homeIn: Boolean) {
        this.homeFlag = homeIn
    }
}
