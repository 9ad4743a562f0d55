/*
 * Hosts a virtual machine's screen in a floating overlay and switches it between display modes: a
 * small round button (minimize), a full window with header and footer toolbars (standard), a
 * non-interactive preview (small window), a menu panel and a home-screen surface. The field `mode`
 * records the current mode, and each `setXxxMode` method rewrites the visibility of the bound
 * child views and reports the new outer size through `OnUpdateViewSizeCallback` so the host can
 * resize its window. `setVmId` must run before the surface can render, because it prepares the
 * surface for that id and syncs the mute toggle. Menu actions from the dialog or the open panel
 * are forwarded to `OnFloatWindowOpenItemClickListener`, and the view then collapses back to
 * minimize. A `DelayedActionHelper` drives a 4-second delayed action that is only allowed while
 * the standard window is shown and not pinned on top.
 */
package cn.telvavia.app.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.telvavia.app.R
import cn.telvavia.app.activities.adapter.VmNameAdapter
import cn.telvavia.app.data.VmNameBean
import cn.telvavia.app.databinding.ViewVmFloatingWindowBinding
import cn.telvavia.app.dialog.WindowDialog
import cn.telvavia.app.helper.DelayedActionHelper
import cn.telvavia.app.ktx.VM_FLOAT_WINDOW_INDEX
import cn.telvavia.app.ktx.startOrFrontVmRender
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.ShareViewModelFactory
import cn.telvavia.app.viewmodels.SynoTixViewModel

import com.lzf.easyfloat.EasyFloat
import com.galtator.core.utils.ScreenUtil

import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * The overlay view for one VM; `mode` plus the pinned flag decide which children are visible and
 * whether the VM surface takes touches.
 */
class VmFloatingWindowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var newWidth: Int? = 0
    /**
     * Starts in minimize mode, so before any other call the view is the small round button.
     */
    private var mode = MODE_MINIMIZE
    private val animatorDuration = 300L

    /**
     * Bridge handed to `DelayedActionHelper`; its gate allows the delayed action only in standard
     * window mode while the window is not pinned.
     */
    private val automaticChangeSmallWindowBridge = object : DelayedActionHelper.DelayedActionBridge {
        override fun onAllowPerformDelayedAction(): Boolean {
            // Example: standard mode with `topEnabled` false returns true; the same mode after
            // pinning, or any other mode, returns false.
            return mode == MODE_STANDARD_WINDOW && !topEnabled
        }

        override fun getView(): View {
            return this@VmFloatingWindowView
        }

        override fun performDelayedAction() {
        }

    }

    /**
     * Built in `init` with a 4000 ms delay, using the bridge above as its gate and view source.
     */
    private val delayedActionHelper: DelayedActionHelper
    private val settingViewModel: SynoTixViewModel?
    private val binding: ViewVmFloatingWindowBinding
    /**
     * Pinned state; when true the VM surface takes touches and the footer toolbar is hidden.
     */
    private var topEnabled: Boolean = false // 标记是否置顶
    private var showVm: Boolean = false // 标记是否显示虚拟机窗口
    var showHomeVm: Boolean = false // 标记是否显示桌面窗口
    private var vmId = 0
    private var landscape = false
    private var topEnabledChangedListener: OnTopEnabledChangedListener? = null
    private var updateViewSizeCallback: OnUpdateViewSizeCallback? = null

    /**
     * Entry type used by the switch button; 1 toggles the menu dialog directly, and any other
     * value first checks whether the "VM_SHOW" float is on screen.
     */
    private var currentType = 1
    private var floatingWindowOpenClickListener: OnFloatWindowOpenItemClickListener? = null //悬浮窗点击监听事件
    private var windowDialog: WindowDialog? = null

    private var moveType = 0
    private var scale = 1f
    private var spacing = 0f
    private var startDistance = 0f
    private var scaleX = 0f
    private var scaleY = 0f
    /**
     * Matrix and pinch fields kept public or private for gesture scaling; `mScaleFactor` below is
     * the value actually changed by `ScaleGestureListener`.
     */
    var mMatrix = Matrix()
    private var mScaleGestureDetector: ScaleGestureDetector? = null
    var m = FloatArray(9)
    private var mScaleFactor = 1.0f
    /**
     * Lower bound for scaling; `setMinimumScale2` never lets it drop below 0.1.
     */
    var minimumScale = 0.1f          //最小缩放比例
    private var startMatrix = Matrix()
    var translationListener: TranslationListener? = null

    init {
        // The helper needs the bridge, and so the `mode` and `topEnabled` state, before any mode
        // method can call `resetChangeSmallWindowAction`.
        delayedActionHelper = DelayedActionHelper(automaticChangeSmallWindowBridge, 4000L)
        // Inflates the layout with this view as its parent and binds the child views; every later
        // `binding` access depends on this running first.
        binding = ViewVmFloatingWindowBinding.bind(
            inflate(
                context,
                R.layout.view_vm_floating_window,
                this
            )
        )
        // Shared view model from the singleton factory; `setVmId` passes the VM id on to it.
        settingViewModel =
            ShareViewModelFactory.SINGLETON.create(SynoTixViewModel::class.java)

        //初始化时根据类型来判断显示的类型样式
        if (showVm) {
            // At construction `showVm` still holds its initial false, so the minimized style is
            // what gets applied here.
            setStandardMode(false)
        } else {
            setMinimizeMode(false)
        }

        // Each tap builds a new `WindowDialog` for the current VM id and type and wires every menu
        // callback to forward to the listener and then collapse to minimize.
        binding.ivWindowSwitch.setOnClickListener {
            Log.e("TAG", "ivWindowSwitch: click")
            windowDialog = WindowDialog(context, vmId)
            windowDialog?.setCurrentType(currentType)
            windowDialog?.setOnCallback(object : WindowDialog.OnCallback {
                override fun onScreenShotClick() {
                    Log.e("TAG", "onScreenShotClick: $vmId")
                    //此处的样式是关闭浮动窗口
                    floatingWindowOpenClickListener?.onScreenShotClick()
                    setMinimizeMode(false)
                }

                override fun onShutdownClick() {
                    Log.e("TAG", "onShutdownClick: $vmId")
                    //此处的样式是关闭浮动窗口
                    floatingWindowOpenClickListener?.onShutdownClick()
                    setMinimizeMode(false)
                }


                override fun onChangeVmClick() {
                    Log.e("TAG", "onChangeVmClick: $vmId")
                    floatingWindowOpenClickListener?.onChangeVmClick()
                    setMinimizeMode(false)
                }

                override fun onSettingClick() {
                    Log.e("TAG", "onSettingClick: $vmId")
                    floatingWindowOpenClickListener?.onSettingClick()
                    setMinimizeMode(false)
                }

                override fun onReturnPhoneClick(currentReturn: Boolean) {
                    Log.e("TAG", "onReturnPhoneClick: $vmId")
                    floatingWindowOpenClickListener?.let {
                        it.onReturnPhoneClick(currentReturn)
                        // Flips the dialog's return-phone flag to the opposite of the value just
                        // reported, but only when a listener is set.
                        windowDialog!!.setCurrentReturnPhone(!currentReturn)
                    }
                    setMinimizeMode(false)
                }

                override fun onFileTransferClick() {
                    Log.e("TAG", "onFileTransferClick: $vmId")
                    floatingWindowOpenClickListener?.onFileTransferClick()
                    setMinimizeMode(false)

                }

                override fun onMoreTaskClick() {
                    Log.e("TAG", "onMoreTaskClick: $vmId")
                    floatingWindowOpenClickListener?.onMoreTaskClick()
                    setMinimizeMode(false)
                }

                override fun onHomeScreenClick() {
                    Log.e("TAG", "onHomeScreenClick: $vmId")
                    floatingWindowOpenClickListener?.onHomeScreenClick()
                    setMinimizeMode(false)
                }

                override fun onBackVmClick() {
                    Log.e("TAG", "onBackVmClick: $vmId")
                    floatingWindowOpenClickListener?.onBackVmClick()
                    setMinimizeMode(false)
                }
            })
            // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT so the dialog can show outside an activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowDialog?.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            } else {
                windowDialog?.window!!.setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }

            // Type 1 toggles the dialog; for other types the dialog is toggled only when the
            // "VM_SHOW" float is showing, and otherwise the VM page window is opened for this id
            // instead.
            if (currentType == 1) {
                if (windowDialog?.isShowing == true) {
                    windowDialog?.dismiss()
                } else {
                    windowDialog?.show()
                    Log.e("TAG", ": " + windowDialog?.isCurrentReturnPhone)
                }
            } else {
                Log.e("TAG", "ivWindowSwitch: $mode")
                if (EasyFloat.isShow("VM_SHOW")) {
                    if (windowDialog?.isShowing == true) {
                        windowDialog?.dismiss()
                    } else {
                        windowDialog?.show()
                        Log.e("TAG", ": " + windowDialog?.isCurrentReturnPhone)
                    }
                } else {
                    VmFloatingWindowManager.showVmPageWindow(context, vmId)
                }
            }

        }

        // The pin toggle switches the pinned state, which also changes surface touchability and
        // footer visibility.
        binding.ivVmToolbarTop.setCheckedChangeListener { _, isChecked ->
            setTopEnabled(isChecked)
            false
        }

        // Opens the running-VM picker anchored under the header toolbar, sized to its width.
        binding.ivVmToolbarMin.setOnClickListener {
            val layoutHeaderToolbar = binding.layoutHeaderToolbar
            showPopupWindow(layoutHeaderToolbar)

        }

        // Closes the "VM_SHOW" float if it is showing and then drops back to the round button.
        binding.ivVmToolbarShutdown.setOnClickListener {
            if (EasyFloat.isShow("VM_SHOW")) {
                EasyFloat.dismiss("VM_SHOW", true)
            }
            setMinimizeMode(false)
        }

        // Tapping the footer closes the floating VM page and brings the full VM render screen
        // forward for the same id.
        binding.layoutFooterToolbar.setOnClickListener {
            if (EasyFloat.isShow("VM_SHOW")) {
                EasyFloat.dismiss("VM_SHOW", true)
            }
            it.context.startOrFrontVmRender(vmId)
        }

        // An empty click listener makes the placeholder clickable, so in small window mode taps
        // land on it instead of on the surface below.
        binding.placeholderClick.setOnClickListener { }

        // Mute toggle pushes the muted state to the VM client's music stream.
        binding.ivVmToolbarMute.setCheckedChangeListener { _, isChecked ->
            setVmMuteEnabled(isChecked, vmId)
            true
        }

        // Rotate toggle turns the surface by 90 degrees and re-runs the current mode's layout so
        // the window size follows the new aspect.
        binding.ivVmToolbarRotate.setCheckedChangeListener { _, isChecked ->
            rotateSurface(isChecked)
            true
        }
    }


    /**
     * Shows a drop-down of running VMs; choosing one closes the "VM_SHOW" float and opens the page
     * window for the chosen VM id.
     */
    fun showPopupWindow(view: View) {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.window_vm_name_list, null)
        val width = view.width
        //实例化一个PopupWindow，传入内容视图、宽、高以及是否可获取焦点
        val popupWindow = PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        // A transparent background drawable is set so outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        val rv = inflate.findViewById<RecyclerView>(R.id.name_recyclerView)
        //拿到当前运行中的虚拟机id并把状态为运行中的虚拟机名称显示在下拉列表
        val runningVmNames = getRunningVmName(vmId)
        val adapter = VmNameAdapter(context)
        rv.layoutManager = StaggeredGridLayoutManager(
            1,
            StaggeredGridLayoutManager.VERTICAL
        )
        rv.adapter = adapter
        adapter.setData(runningVmNames)
        adapter.setOnItemClickListener(object : VmNameAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (EasyFloat.isShow("VM_SHOW")) {
                    EasyFloat.dismiss("VM_SHOW", true)
                }
                VmFloatingWindowManager.showVmPageWindow(
                    context,
                    runningVmNames[position].vmId
                )
            }
        })
        //在控件下方显示
        popupWindow.showAsDropDown(view, 0, 20)
    }

    /**
     * 拿到当前运行中的虚拟机id并把状态为运行中的虚拟机名称显示在下拉列表
     */
    fun getRunningVmName(vmId: Int): MutableList<VmNameBean> {
        // The `!!` below throws if the history id list is null; an empty list gives an empty
        // picker.
        val inCommand = MyVmUtils.getHistoryVmIds(context)
        val runningVmList: MutableList<VmNameBean> = ArrayList()
        // Keeps history order and adds only VMs whose status is 5, flagging the one that matches
        // `vmId` as current.
        for (id in inCommand!!) {
            //根据id获取虚拟机的状态
            val status = VMOSManagerUtils.getStatus(id)
            //状态5为运行中
            if (status != null && status == 5) {
                val isCurrent: Boolean = id == vmId
                // Uses the saved name, otherwise builds the string resource plus "_" plus the id;
                // for id 3 with no saved name the entry reads "<my_vm>_3".
                val name = PreferenceUtils.getInstance(context)
                    .getString("vm_name_key_" + id, null)
                    ?: //没有保存名称时 使用 虚拟机名+id的形式
                    (context.resources.getString(R.string.my_vm) + "_" + id)
                runningVmList.add(VmNameBean(id, name, isCurrent))
            }
        }
        return runningVmList
    }

    /**
     * 设置是否显示模拟机
     */
    fun setShowVmPage(isShow: Boolean) {
        // Chooses standard mode when shown and minimize otherwise, both without animation.
        showVm = isShow
        if (showVm) {
            setStandardMode(false)
        } else {
            setMinimizeMode(false)
        }
    }

    fun setShowHome(isShow: Boolean) {
        // Turning on enters home mode; turning off only dismisses the "VM_SHOW_HOME" float if it
        // is showing and leaves `mode` unchanged.
        showHomeVm = isShow
        if (showHomeVm) {
            setHomeVmMode()
        } else {
            if (EasyFloat.isShow("VM_SHOW_HOME")) {
                EasyFloat.dismiss("VM_SHOW_HOME")
            }
        }
    }


    /**
     * 设置虚拟机的id
     */
    fun setVmId(vmId: Int) {
        // Order matters: the id is stored first so `prepare` and the later mute lookup use it.
        this.vmId = vmId
        settingViewModel?.setVmId(vmId)
        windowDialog?.setVmId(vmId)
        prepare(vmId)
        // Mute state is read from the VM's music stream level: a first value of 0 or less checks
        // the mute toggle; a missing client, missing array or empty array leaves the toggle as it
        // is.
        VMOSManagerUtils.findClient(vmId)?.let { client ->
            val audioStream = client.getStreamVolumeLevel(AudioManager.STREAM_MUSIC)
            audioStream?.let {
                val audioValue = audioStream.firstOrNull()
                audioValue?.let {
                    val isMuteEnabled = it <= 0
                    binding.ivVmToolbarMute.isChecked = isMuteEnabled
                }
            }
        }

    }

    /**
     * 重置样式
     *
     * @see [setMinimizeMode]
     */
    fun resetStyle() = setMinimizeMode(false)

    /**
     * 自适应方向定位
     */
    private fun applyAutoGravity() {
        // Picks START or END from where the view sits on screen, comparing its left offset with
        // the space left to the right of its right edge.
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val posX = IntArray(2)
        getLocationOnScreen(posX)
        val centerX = posX[0] + width
        val halfScreenWidth = screenWidth - centerX
        // Example: screen width 1080, left x 100, width 300 gives right edge 400 and space 680;
        // since 100 <= 680 the gravity is START.
        val gravity = if (posX[0] <= halfScreenWidth) {
            Gravity.START
        } else {
            Gravity.END
        }
        setGravity(gravity)
    }

    /**
     * 设定方向定位
     */
    fun setGravity(gravity: Int) {
        // Anchors the content panel to the left or right side of its parent according to the START
        // bit of `gravity`.
        val layoutContent = binding.layoutWindowContent
        val layoutParams = layoutContent.layoutParams
        if (layoutParams is LayoutParams) {
            // Under ConstraintLayout params only one side constraint is kept, so the panel hugs
            // either the parent start or the parent end.
            if (gravity and Gravity.START == Gravity.START) {
                layoutParams.startToStart = LayoutParams.PARENT_ID
                layoutParams.endToEnd = LayoutParams.UNSET
            } else {
                layoutParams.startToStart = LayoutParams.UNSET
                layoutParams.endToEnd = LayoutParams.PARENT_ID
            }
            layoutContent.layoutParams = layoutParams
        } else if (layoutParams is FrameLayout.LayoutParams) {
            val params = layoutParams as FrameLayout.LayoutParams
            params.gravity = gravity
        }
    }

    /**
     * Reapplies a mode without animation; MODE_OPEN_WINDOW and MODE_HOME_WINDOW match no branch,
     * so for them nothing changes.
     */
    fun setMode(value: Int) {
        when (value) {
            MODE_STANDARD_WINDOW -> setStandardMode(false)
            MODE_MINIMIZE -> setMinimizeMode(false)
            MODE_SMALL_WINDOW -> setSmallWindowMode(false)
        }
    }

    /**
     * 设置进入悬浮窗口的类型
     */
    fun setCurrentType(currentType: Int) {
        Log.e("TAG", "setCurrentType:view内部 type = $currentType")
        // Stored here for the switch button logic and also pushed to a dialog that is already
        // built.
        this.currentType = currentType
        windowDialog?.setCurrentType(currentType)
    }

    /**
     * 设置虚拟机启动时悬浮球的加载状态
     */
    fun setLoading(isLoading: Boolean) {
        // While loading, the logo shows, the icon spins and the switch button is disabled, so the
        // menu cannot open before the VM is ready.
        if (isLoading) {
            Log.e("TAG", "setMinimizeMode: --->加载动画中")
            binding.ivFloatingWindowLogo.visibility = View.VISIBLE
            binding.ivFloatingWindowIcon.setImageResource(R.mipmap.window_loading)
            val loadingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_loading_window)
            binding.ivFloatingWindowIcon.startAnimation(loadingAnim)
            binding.ivWindowSwitch.isEnabled = false
            binding.ivWindowSwitch.isClickable = false
        } else {
            Log.e("TAG", "setMinimizeMode: --->停止动画---加载非动画资源")
            // Stops the spin before swapping the icon back and enabling the switch button again.
            binding.ivFloatingWindowIcon.clearAnimation()
            binding.ivFloatingWindowLogo.visibility = View.GONE
            binding.ivFloatingWindowIcon.setImageResource(R.mipmap.window_floating_icon)
            binding.ivWindowSwitch.isEnabled = true
            binding.ivWindowSwitch.isClickable = true
        }
    }

    fun getMode() = mode

    /**
     * Sets the pinned state on the toggle, the surface touch flag and the toolbar visibility, then
     * notifies the listener.
     */
    private fun setTopEnabled(value: Boolean) {
        topEnabled = value
        binding.ivVmToolbarTop.isChecked = value
        binding.surfaceView.setTouchable(value)
        // The switch button is hidden in both pinned and unpinned states.
        binding.ivWindowSwitch.visibility = View.GONE
        binding.layoutFooterToolbar.visibility = if (value) View.GONE else View.VISIBLE
        binding.placeholderClick.visibility = View.GONE
        topEnabledChangedListener?.onTopEnabledChanged(value)
        // Unpinning resets the delayed action, since the bridge only allows it while not pinned.
        if (!value) {
            resetChangeSmallWindowAction()
        }
    }

    private fun setVmMuteEnabled(isMuted: Boolean, vmId: Int) {
        // Does nothing when no client exists for the id.
        VMOSManagerUtils.findClient(vmId)?.adjustSteamMute(AudioManager.STREAM_MUSIC, isMuted)
    }

    private fun rotateSurface(value: Boolean) {
        // The rotation is stored so `setStandardMode` can choose the landscape multiplier and
        // swapped aspect.
        landscape = value
        binding.surfaceView.setSurfaceRotation(
            if (landscape) {
                Surface.ROTATION_90
            } else {
                Surface.ROTATION_0
            }
        )
        // Re-running the current mode recomputes the window size for the new orientation.
        setMode(mode) // 重新自适应模式
    }

    private fun prepare(vmId: Int) {
        // Uses the cached size for this VM, else the real screen size, and always passes a
        // portrait size to the surface.
        val cacheSize =
            PreferenceUtils.getInstance(context).getVmSize("vm_size_key_" + vmId)
        val prepareSize =
            if (cacheSize != null) Size(cacheSize.width, cacheSize.height) else ScreenUtil.getScreenRealSize(
                context
            )
        // Example: a cached 1920x1080 becomes 1080x1920; a size that is already portrait, or
        // square, is passed unchanged.
        val finalPrepareSize = if (prepareSize.width > prepareSize.height) {
            Size(prepareSize.height, prepareSize.width)
        } else {
            prepareSize
        }
        // Posted to the main looper so the surface is prepared and shown on the UI thread even
        // when `setVmId` is called from elsewhere.
        Handler(Looper.getMainLooper()).post {
            Log.e("TAG", "prepare: --->最终小窗口更新界面-----vmId=$vmId")
            binding.surfaceView.prepare(
                vmId,
                VM_FLOAT_WINDOW_INDEX,
                finalPrepareSize
            )
            binding.surfaceLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Collapses to the round switch button and hides both the open panel and the content panel.
     */
    private fun setMinimizeMode(isAnimate: Boolean) {
        mode = MODE_MINIMIZE
        binding.ivWindowSwitch.visibility = View.VISIBLE //MODE_STANDARD_WINDOW = 2的时候这个View为GONE
        binding.floatingWindowOpenLayout.visibility = View.GONE
        if (isAnimate) {
            // The animated path fades and shrinks the content panel to 0x0 together;
            // `createResizeAnimator` then sets it GONE at the end because a target is 0.
            val animatorSet = AnimatorSet()
            val layoutContent = binding.layoutWindowContent
            val aniFade = createFadeAnimator(layoutContent, false)
            val aniResize = createResizeAnimator(layoutContent, 0, 0)
            animatorSet.playTogether(aniFade, aniResize)
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = animatorDuration
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // The new size is reported only after the animation ends, so the host window is
                // not cut down while the panel is still shrinking.
                override fun onAnimationEnd(animation: Animator) {
                    // 更新窗口尺寸
                    updateViewSizeCallback?.onUpdateView(
                        binding.ivWindowSwitch.width,
                        binding.ivWindowSwitch.height,
                        null,
                        null
                    )
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        } else {
            // The non-animated path hides the content at once and reports the switch button's
            // current size with no position.
            binding.layoutWindowContent.visibility = GONE
            updateViewSizeCallback?.onUpdateView(
                binding.ivWindowSwitch.width,
                binding.ivWindowSwitch.height,
                null,
                null
            )
            updateViewSizeCallback?.onUpdateView(null, null, null, null)

        }
    }

    //打开创建悬浮球的窗口
    private fun setShowOpenFloatingWindow(isAnimate: Boolean) {
        // Shows the menu panel next to the switch button and hides the VM content, then binds its
        // actions.
        mode = MODE_OPEN_WINDOW
        binding.ivWindowSwitch.visibility = View.VISIBLE
        binding.floatingWindowOpenLayout.visibility = View.VISIBLE
        binding.placeholderClick.visibility = View.GONE
        binding.layoutWindowContent.visibility = View.GONE
        //悬浮窗口里面内容的点击事件的监听
        binding.screenShotLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.onScreenShotClick()
            setMinimizeMode(false)
        }
        binding.shutdownLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.onShutdownClick()
            setMinimizeMode(false)
        }
        binding.changeVmLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.onChangeVmClick()
            setMinimizeMode(false)
        }
        binding.vmSettingLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.onSettingClick()
            setMinimizeMode(false)
        }
        binding.returnPhoneLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
        }
        binding.fileTransferLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.let {
                Log.e("TAG", "setShowOpenFloatingWindow: 执行点击操作")
                it.onFileTransferClick()
            }
            //此处的样式是关闭浮动窗口
            setMinimizeMode(false)
        }
        binding.moreTaskLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.onMoreTaskClick()
            setMinimizeMode(false)
        }
        binding.homeScreenLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.onHomeScreenClick()
            setMinimizeMode(false)
        }
        binding.vmBackLayout.setOnClickListener {
            Log.e("TAG", "setShowOpenFloatingWindow: $vmId")
            floatingWindowOpenClickListener?.onBackVmClick()
            setMinimizeMode(false)
        }

    }

    //小窗模式
    private fun setSmallWindowMode(isAnimate: Boolean) {
        // Preview mode: the surface stays visible but takes no touches, and the placeholder above
        // it takes the taps.
        mode = MODE_SMALL_WINDOW
        binding.surfaceView.setTouchable(false)
        binding.placeholderClick.visibility = View.VISIBLE
        binding.ivWindowSwitch.visibility = View.VISIBLE
        binding.floatingWindowOpenLayout.visibility = View.GONE
        binding.layoutWindowContent.visibility = View.VISIBLE
        binding.surfaceLayout.visibility = View.VISIBLE
    }

    //标准模式 显示虚拟机界面
    private fun setStandardMode(isAnimate: Boolean) {
        // Shows the full VM window, computes its size from the screen and the surface's
        // `settingSize`, reports it, then lays out or animates the surface.
        mode = MODE_STANDARD_WINDOW
        val surfaceView = binding.surfaceView
        binding.placeholderClick.visibility = View.GONE
        binding.ivWindowSwitch.visibility = View.GONE
        binding.layoutWindowContent.visibility = View.VISIBLE
        binding.surfaceLayout.visibility = View.VISIBLE

        val screenSize = ScreenUtil.getScreenRealSize(context)
        // The shorter screen side is the base for width, so the result is the same for portrait
        // and landscape device orientation.
        val minWidth = Math.min(screenSize.width, screenSize.height)
        val margin = 0.0650f
        // Landscape takes about 8/9 of the short side; portrait takes about 4/9, capped by the
        // screen's height/width ratio minus 0.065.
        val multiple = if (landscape) {
            0.8888f
        } else {
            0.4444f
        }
        // 横屏直接使用比例，竖屏时不超过屏幕高宽比
        val surfaceWidth =
            minWidth * if (landscape) {
                multiple
            } else {
                Math.min(multiple, screenSize.height / screenSize.width.toFloat() - margin)
            }
        val surfaceMarginHorizontal =
            resources.getDimensionPixelSize(R.dimen.float_window_margin_horizontal)
        // Window width is the surface width plus the horizontal margin on both sides.
        val windowWidth = (surfaceWidth + surfaceMarginHorizontal * 2).toInt()
        // Height keeps the surface's aspect; in landscape the width and height of `settingSize`
        // are swapped. Example: width 480 with a 720x1280 setting gives about 853 portrait or 270
        // landscape.
        val originSurfaceHeight =
            surfaceWidth / surfaceView.settingSize.width * surfaceView.settingSize.height
        val landscapeSurfaceHeight =
            surfaceWidth / surfaceView.settingSize.height * surfaceView.settingSize.width
        val surfaceHeight = if (landscape) {
            landscapeSurfaceHeight
        } else {
            originSurfaceHeight
        }

        val surfaceMarginElevation =
            resources.getDimensionPixelSize(R.dimen.float_window_margin_elevation)
        val toolBarHeight = resources.getDimensionPixelSize(R.dimen.float_window_header_height)
        // Height adds the elevation margin above and below plus the header toolbar height.
        val windowHeight = (surfaceHeight + surfaceMarginElevation * 2 + toolBarHeight).toInt()
        // The y value centres the window vertically; example: screen height 2400 and window height
        // 1000 give y 700, while x is passed as null.
        updateViewSizeCallback?.onUpdateView(
            windowWidth,
            windowHeight,
            null,
            (screenSize.height - windowHeight) / 2
        )
        if (isAnimate) {
            // Gravity is set from the current screen position before growing, so the panel expands
            // away from the nearer screen edge.
            applyAutoGravity()
            val animatorSet = AnimatorSet()

            val toolbarHeader = binding.layoutHeaderToolbar
            val toolbarFooter = binding.layoutFooterToolbar

            val aniSurfaceResize =
                createSurfaceResizeAnimator(surfaceWidth.toInt(), surfaceMarginHorizontal)

            val aniHeaderResize = createResizeAnimator(toolbarHeader, null, toolBarHeight)
            val aniFooterFade = createFadeAnimator(toolbarFooter, true)

            animatorSet.playTogether(
                aniSurfaceResize,
                aniHeaderResize,
                aniFooterFade,
            )
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = animatorDuration
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // The delayed action is reset only once the window has finished growing.
                override fun onAnimationEnd(animation: Animator) {
                    resetChangeSmallWindowAction()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            animatorSet.start()
        } else {
            // The non-animated path sets the header height and toolbars directly, and then resets
            // the delayed action right away.
            binding.layoutHeaderToolbar.layoutParams.height = toolBarHeight
            binding.layoutHeaderToolbar.visibility = View.VISIBLE
            binding.layoutFooterToolbar.visibility = View.VISIBLE
            applySurfaceLayoutSizeChanged(surfaceWidth.toInt(), surfaceMarginHorizontal)
            resetChangeSmallWindowAction()
        }
    }

    /**
     * 桌面模式
     */
    private fun setHomeVmMode() {
        // Home mode hides every standard-window layout and shows the separate home surface,
        // prepared at the full real screen size.
        mode = MODE_HOME_WINDOW
        val surfaceView = binding.surfaceHomeView
        binding.placeholderClick.visibility = View.GONE
        binding.ivWindowSwitch.visibility = View.GONE
        binding.layoutWindowContent.visibility = View.GONE
        binding.surfaceLayout.visibility = View.GONE
        binding.layoutWindowHomeContent.visibility = View.VISIBLE
        binding.surfaceHomeLayout.visibility = View.VISIBLE

        val screenSize = ScreenUtil.getScreenRealSize(context)
        surfaceView.prepare(
            vmId,
            3, screenSize
        )
    }

    private fun createSurfaceResizeAnimator(
        surfaceWidth: Int,
        surfaceMarginHorizontal: Int,
    ): ValueAnimator {
        // Animates the surface width and both side margins from their current values to the
        // targets; the start margin is read from the right margin only.
        val oldSurfaceWidth = binding.surfaceLayout.width
        val oldMarginLayoutParams =
            binding.surfaceLayout.layoutParams as MarginLayoutParams
        val oldMarginHorizontal = oldMarginLayoutParams.rightMargin
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            // Linear blend per frame: old 200, target 480, value 0.5 gives 200 - (200 - 480) * 0.5
            // = 340.
            val finalWidth = oldSurfaceWidth - (oldSurfaceWidth - surfaceWidth) * value
            val finalMarginHorizontal =
                oldMarginHorizontal - (oldMarginHorizontal - surfaceMarginHorizontal) * value
            applySurfaceLayoutSizeChanged(finalWidth.toInt(), finalMarginHorizontal.toInt())
        }
        return animator
    }

    private fun createResizeAnimator(
        v: View,
        targetWidth: Int?,
        targetHeight: Int?
    ): ValueAnimator {
        // Returns a 0-to-1 animator that moves width and/or height from the current measured size
        // to the targets; a null target leaves that dimension alone.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // 如果width和height都是null 不需要做任何动画
        if (targetWidth == null && targetHeight == null) {
            return animator
        }
        // Made visible before the old size is read, so a hidden view starts from its current
        // measured size.
        v.visibility = View.VISIBLE
        val oldWidth = v.width
        val oldHeight = v.height
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            val lp = v.layoutParams as MarginLayoutParams
            targetWidth?.let { width ->
                lp.width =
                    (oldWidth - (oldWidth - width) * value).toInt()
            }
            targetHeight?.let { height ->
                lp.height =
                    (oldHeight - (oldHeight - height) * value).toInt()
            }
            v.layoutParams = lp
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                val endWidth = targetWidth
                val endHeight = targetHeight
                // The view stays visible unless a given target is 0 or negative; a shrink to 0x0
                // ends with the view GONE.
                if ((endWidth == null || endWidth > 0) && (endHeight == null || endHeight > 0)) {
                    return
                }
                v.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        return animator
    }

    @Deprecated("未实现")
    @Suppress("UNUSED_PARAMETER")
    private fun createLocationAnimator(targetY: Int): ValueAnimator {
        // Reads the starting y only when the parent's params are window-manager params, else uses
        // 0.
        val parentLayoutParams = parent?.let { (it as View).layoutParams }
        val startPosY = if (parentLayoutParams is WindowManager.LayoutParams) {
            parentLayoutParams.y
        } else {
            0
        }
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
        }
        return animator
    }

    private fun createFadeAnimator(v: View, fadeIn: Boolean): ValueAnimator {
        // The start alpha is forced (0 for fade in, 1 for fade out) so the animation always runs
        // over the full range.
        v.visibility = View.VISIBLE
        v.alpha = if (fadeIn) 0f else 1f
        val targetAlpha = if (fadeIn) 1f else 0f
        val animator = ObjectAnimator.ofFloat(v, "alpha", v.alpha, targetAlpha)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // After a fade out the view is set GONE and its alpha is restored to 1, so a later
                // plain VISIBLE is not invisible.
                if (!fadeIn) {
                    v.visibility = View.GONE
                    v.alpha = 1f
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        return animator
    }

    /**
     * Writes the width and the same left and right margin, then reassigns the params so the layout
     * is requested again.
     */
    private fun applySurfaceLayoutSizeChanged(width: Int, marginHorizontal: Int) {
        val marginLayoutParams =
            binding.surfaceLayout.layoutParams as MarginLayoutParams
        marginLayoutParams.width = width
        marginLayoutParams.rightMargin = marginHorizontal
        marginLayoutParams.leftMargin = marginHorizontal
        binding.surfaceLayout.layoutParams = marginLayoutParams
    }

    /**
     * Exposed so callers can restart the delay timing held by the helper.
     */
    fun resetChangeSmallWindowTime() {
        delayedActionHelper.resetDelayedStartTime()
    }

    /**
     * Called by the mode methods after entering standard mode and after unpinning.
     */
    fun resetChangeSmallWindowAction() {
        delayedActionHelper.resetDelayedAction()
    }

    fun setOnTopEnabledChangedListener(l: OnTopEnabledChangedListener?) {
        topEnabledChangedListener = l
    }

    fun setOnUpdateViewSizeCallback(l: OnUpdateViewSizeCallback?) {
        updateViewSizeCallback = l
    }

    fun setFloatingWindowOpenClickListener(l: OnFloatWindowOpenItemClickListener) {
        floatingWindowOpenClickListener = l
    }

    /**
     * Receives the pinned state every time `setTopEnabled` runs, whether changed by the toggle or
     * by code.
     */
    fun interface OnTopEnabledChangedListener {
        fun onTopEnabledChanged(isEnabled: Boolean)
    }

    /**
     * Minimize reports the switch button size with no position; standard reports the full window
     * size with a vertically centred y and a null x.
     */
    fun interface OnUpdateViewSizeCallback {
        fun onUpdateView(destWidth: Int?, destHeight: Int?, x: Int?, y: Int?)
    }

    /**
     * 设置界面最小缩放比例
     */
    val minimumScale2: Float
        get() = minimumScale

    fun setMinimumScale2(scale: Float) {
        // Clamps to at least 0.1; example: 0.05 becomes 0.1, while 0.3 is kept.
        minimumScale = if (scale < 0.1f) {
            0.1f
        } else {
            scale
        }
    }

    fun setMyTranslationListener(translationListener: TranslationListener) {
        this.translationListener = translationListener
    }


    /**
     * Straight-line distance between the first two pointers; needs at least two pointers in the
     * event.
     */
    private fun getSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Computes the same two-pointer distance as `getSpacing`.
     */
    private fun getDistance(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, from atan2, so within -180 to 180;
     * example: deltaX 0 and deltaY 10 gives 90.
     */
    private fun getDegree(event: MotionEvent): Float {
        val deltaX = event.getX(0) - event.getX(1)
        val deltaY = event.getY(0) - event.getY(1)
        val radians = atan2(deltaY.toDouble(), deltaX.toDouble())
        return Math.toDegrees(radians).toFloat()
    }

    /**
     * Pinch scaling that builds up across gestures and applies the factor to the content panel on
     * both axes.
     */
    private inner class ScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mScaleFactor *= detector.scaleFactor
            // Kept between 0.1 and 10; example: 1.5 followed by a factor of 8 gives 12, which is
            // clamped to 10.
            mScaleFactor = mScaleFactor.coerceIn(0.1f, 10.0f)
            binding.layoutWindowContent.scaleX = mScaleFactor
            binding.layoutWindowContent.scaleY = mScaleFactor
            return true
        }
    }

    /**
     * Callback for scale and translation values; `setMyTranslationListener` stores it.
     */
    interface TranslationListener {
        fun scale(scale: Float)
        fun translation(lx: Float, ly: Float)
    }

    /**
     * Implemented by the host; the dialog and the open panel call these and then collapse the view
     * to minimize.
     */
    interface OnFloatWindowOpenItemClickListener {
        //点击了截图
        fun onScreenShotClick()

        //点击了关闭虚拟机
        fun onShutdownClick()

        //点击了更换虚拟机
        fun onChangeVmClick()

        //点击了虚拟机设置
        fun onSettingClick()

        //点击了返回机器
        fun onReturnPhoneClick(isRightReturnClicked: Boolean)

        //点击了文件传输
        fun onFileTransferClick()

        //点击了更多任务
        fun onMoreTaskClick()

        //点击了回到主屏幕
        fun onHomeScreenClick()

        //点击了回到虚拟机
        fun onBackVmClick()
    }

    /**
     * Mode values stored in `mode`; `setMode` handles only the first three.
     */
    companion object {
        const val MODE_SMALL_WINDOW = 0x00 // 隐藏所有部件，无法操作
        const val MODE_MINIMIZE: Int = 0x01 // 小圆球
        const val MODE_STANDARD_WINDOW: Int = 0x02 // 标准界面模式
        const val MODE_OPEN_WINDOW: Int = 0x03 //点击小圆球弹出的悬浮窗口
        const val MODE_HOME_WINDOW: Int = 0x04 //桌面模式
    }
}
