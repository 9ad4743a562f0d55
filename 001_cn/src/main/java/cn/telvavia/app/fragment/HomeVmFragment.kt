/*
 * Shows the home panel for one VM id taken from the fragment arguments. Depending on the status
 * VMOSManagerUtils reports, it shows an add-device view, a stopped-VM summary card or a live
 * surface view. initView makes that choice on every resume, every setVmId call and every
 * changeVmListener callback. showVmView and hideVmView post their layout changes through the
 * main-thread handler, and hideVmView also fills the summary and the fast-app grid through
 * setDefaultVmPage. Every path into a VM first goes through getUser, which loads the user record
 * and only then lets startHomeVm choose between starting the VM, bringing it forward or showing a
 * VIP prompt.
 */
package cn.telvavia.app.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import cn.telvavia.app.MainActivity
import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.StartOpenVmActivity
import cn.telvavia.app.activities.StartRomActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.activities.vm.FreeUpSpaceActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.databinding.FragmentVmHomeBinding
import cn.telvavia.app.dialog.AddShortcutDialog
import cn.telvavia.app.dialog.AddShortcutEditNameDialog
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.EditDialog
import cn.telvavia.app.dialog.HomeFastAppAdapter
import cn.telvavia.app.dialog.VmAddFastAppDialogFragment
import cn.telvavia.app.fragment.adapter.VmListShowEnum
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.model.VmSizeInfo
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ScreenSizeUtils
import cn.telvavia.app.utils.TextViewUtil
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils

import com.galtator.sdk.VMOS

import kotlin.math.abs

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description 首页vm
 */
class HomeVmFragment : BaseFragment<FragmentVmHomeBinding>() {

    /**
     * Flipped by each root tap while status is 5, so successive taps alternately show and hide
     * llShowRunningView; hideVmView hides the view again without resetting this flag.
     */
    private var showVmShutDownSettingIn:Boolean=false
    val TAG = "HomeVmFragment"
    /**
     * Backed by the Preference delegate under "running_vm_id_key", so every read goes to stored
     * preferences; showNoVipDialog reads the same key directly, and splitOpenVmId treats the value
     * as a comma-separated list.
     */
    private var openedVmIds: String by Preference("running_vm_id_key", "")
    /**
     * Filled only by splitOpenVmId, which clears it only when openedVmIds is non-empty, so an
     * empty preference leaves earlier entries in place.
     */
    private var alreadyOpenVmIds:MutableList<String> = ArrayList()
    /**
     * Bound to the main looper, so blocks posted here touch views on the main thread even when
     * they are requested from the background coroutine in setDefaultVmPage.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * -1 selects the add-device view in initView; Bundle.getInt yields 0 when "vmId" is absent
     * from the arguments.
     */
    var vmId:Int? = 0
    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVmHomeBinding {
        return FragmentVmHomeBinding.inflate(inflater)
    }

    /**
     * setCompoundDrawables draws the drawable with the bounds it already has, so the 60dp square
     * bounds must be set first or the top icon is not sized as intended.
     */
    private fun setTextTopImage(textView: TextView, res:Int) {
        val drawable: Drawable = resources.getDrawable(res)
        val dp2px = ScreenSizeUtils.dp2px(context, 60.0)
        drawable.setBounds(0, 0, dp2px, dp2px)
        textView.setCompoundDrawables(null, drawable, null, null)
    }

    override fun onAfterViews() {
        // The fragment must be created with an arguments bundle; the !! throws otherwise.
        val arguments = arguments!!
        vmId = arguments.getInt("vmId")
        // Drops these two per-VM keys before the first initView, so each newly built view starts
        // without the values stored for this id.
        PreferenceUtils.getInstance(activity).removeKey("vm_render_page_${vmId}")
        PreferenceUtils.getInstance(activity).removeKey("current_penetration_vm_show_${vmId}")
        initView()
        setTextTopImage(binding.tvInVm,R.mipmap.ic_home_vm_goin)
        setTextTopImage(binding.tvSetting,R.mipmap.ic_home_vm_setting)
        setTextTopImage(binding.tvCloseVm,R.mipmap.ic_home_vm_close)
        // Taps do nothing unless the current status is 5.
        binding.root.setOnClickListener {
            val status = VMOSManagerUtils.getStatus(vmId!!)
            if (status == 5){
                if (showVmShutDownSettingIn){
                    showVmShutDownSettingIn = false
                    binding.llShowRunningView.visibility = View.GONE
                }else{
                    showVmShutDownSettingIn = true
                    binding.llShowRunningView.visibility = View.VISIBLE
                }
            }
        }
        binding.tvCloseVm.setOnClickListener {
            hideVmView()
        }
        binding.tvSetting.setOnClickListener {
            VmsSettingActivity.launch(activity!!,vmId!!)
        }
        binding.tvInVm.setOnClickListener {
            // Passing null means startHomeVm sends an empty package name, so the VM starts without
            // a target app.
            getUser(null)
        }
    }

    /**
     * Lets the host switch which VM this fragment shows; initView runs at once so the layout
     * follows the new id.
     */
    fun setVmId(svmId:Int){
        vmId = svmId
        initView()
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume: vmId="+vmId )
        initView()
    }

    /**
     * Example: vmId -1 shows the add view; vmId 3 with status 5 goes to showVmView; vmId 3 with
     * any other status goes to hideVmView.
     */
    fun initView() {
        val vmId = this.vmId
        if (vmId == null || vmId != -1){
            val status = VMOSManagerUtils.getStatus(this.vmId!!)
            if (status != 5) {
                hideVmView()
            } else {
                showVmView()
            }
        }else{
            showAddView()
        }
    }

    private fun showAddView() {
        binding.runningImage.visibility = View.GONE
        binding.noDeviceLayout.visibility = View.VISIBLE
        binding.noRunningLayout.visibility = View.GONE
        binding.surfaceVmLayout.visibility = View.GONE
        // The listener casts the host to MainActivity, so this view assumes the fragment lives in
        // that activity.
        binding.addDeviceLayout.setOnClickListener {
            (requireActivity() as MainActivity).toAddDevice()
        }
    }
    //展示vm view视图
    fun showVmView(){
        if (activity == null){
            return
        }
        // Posted, so binding.root.width below is read when the message runs, not when showVmView
        // was called.
        handler.post{
            binding.noDeviceLayout.visibility = View.GONE
            binding.runningImage.visibility = View.GONE
            binding.noRunningLayout.visibility = View.GONE
            binding.surfaceVmLayout.visibility = View.VISIBLE
            val screenWidth = ScreenSizeUtils.getScreenWidth(activity)
            val screenHeight = ScreenSizeUtils.getScreenHeight(activity)
            binding.tvVmName.text = PreferenceUtils.getInstance(context)
                .getString("vm_name_key_" + vmId, null) ?: "${resources.getString(R.string.my_vm)}_${vmId}"
            Log.e(TAG, "showVmView:屏幕宽高 w=$screenWidth,h=$screenHeight")
            Log.e(TAG, "showVmView: w=${binding.root.width},h=${binding.root.height}")
            //需要判断是否有自定义尺寸
            val vmSize: VmSizeInfo? = PreferenceUtils.getInstance(activity).getVmSize("vm_size_key_" + vmId)
            if (vmSize != null) {
                Log.e(TAG,"showVmView:currentVmSize w="+vmSize.width+",h="+vmSize.height)
                val width = binding.root.width
                //通过比例计算出应该显示的高度 --等比缩放
                val  height = (width.toFloat() / vmSize.width * vmSize.height+ resources.getDimensionPixelSize(R.dimen.float_window_header_height)).toInt()
                binding.vmHomeSurfaceView.prepare(vmId!!,1,Size(width,height))
            }else{
                Log.e(TAG,"showVmView: -->无尺寸选择")
                // With no saved size, the full screen width and height are passed instead.
                binding.vmHomeSurfaceView.prepare(vmId!!,1,Size(screenWidth,screenHeight))
            }
        }
    }
    //隐藏vm view视图
    fun hideVmView() {
        if (activity == null){
            return
        }
        handler.post{
            binding.noDeviceLayout.visibility = View.GONE
            binding.runningImage.visibility = View.GONE
            binding.llShowRunningView.visibility = View.GONE
            binding.noRunningLayout.visibility = View.VISIBLE
            binding.surfaceVmLayout.visibility = View.GONE
            // setDefaultVmPage also closes the VM when its status is 5, so the close button both
            // hides the surface and shuts the VM.
            setDefaultVmPage(vmId!!)
        }
    }

    /**
     * 分割打开过的vmId
     */
    fun splitOpenVmId() {
        // Example: "2,5" yields ["2","5"] and "4" yields ["4"]; the contains check only picks
        // which branch adds the items.
        Log.e(TAG, "splitOpenVmId: openedVmIds == $openedVmIds")
        if (!TextUtils.isEmpty(openedVmIds)) {
            alreadyOpenVmIds.clear()
            if (openedVmIds.contains(",")) {
                alreadyOpenVmIds.addAll(openedVmIds.split(",").toMutableList())
            } else {
                alreadyOpenVmIds.add(openedVmIds)
            }
        } else {
            Log.e(TAG, "splitOpenVmId: 没有可开机的VM")
        }
    }

    /**
     * 设置默认的vm页面
     */
    fun setDefaultVmPage(vmId: Int) {
        // The VM is closed before the summary is read, so the card reflects the VM after closing.
        val status = VMOSManagerUtils.getStatus(vmId)
        if (status == 5) {
            Log.e(TAG, "setDefaultVmPage: -->关掉当前vm")
            VMOSManagerUtils.closeVm(activity!!, vmId)
        }

        // Info, memory and running time are fetched off the main thread, and the results are
        // applied in a main-thread post.
        GlobalScope.launch {
            val vmosInfoById = VMOSManagerUtils.getVmosInfoById(vmId)
            val vmMemory = VMOSManagerUtils.getVmMemory(vmId)
            val runningTime = VMOSManagerUtils.getRunningTime(vmId)
            val topPowerConsumption = PreferenceUtils.getInstance(activity).getInt("vm_battery_" + vmId, 0)
            handler.post {
                // The coroutine is not tied to the fragment, so a result arriving after detach or
                // view destruction is dropped here instead of touching binding.
                if (!isAdded || view == null) return@post
                binding.vmName.text = (PreferenceUtils.getInstance(activity).getString("vm_name_key_" + vmId, null) ?: "${resources.getString(R.string.my_vm)}_${vmId}")
                binding.vmVersion.text = vmosInfoById?.romInfo?.androidVersion.toString()
                TextViewUtil.animateMemoryTextView(0, vmMemory, binding.vmCurrentMemory)
                // The running time is divided by 1000 before animating; for example, 90000 becomes
                // 90.
                TextViewUtil.animateTimeTextView(0,runningTime/1000,binding.tvTopRunningTime)
                binding.tvBranoNixStatus.text = resources.getString(R.string.not_backup)
                // abs turns a stored value such as -350 into "350mAh".
                binding.tvTopPowerConsumption.text = "${abs(topPowerConsumption)}mAh"
            }
        }
        // A null from getFastApps becomes an empty list, so the trailing entry below can always be
        // appended.
        val fastApps = getFastApps(vmId)?: ArrayList()
        //添加ADD
        fastApps.add(DeriveAppInfo(null, null, null, null, null, null, null, null, false, null))
        val homeFastAppAdapter = HomeFastAppAdapter(context, fastApps,VmListShowEnum.ONE)
        // Four columns per row.
        binding.fastAppRecyclerView.layoutManager =GridLayoutManager(context,4)
        binding.fastAppRecyclerView.adapter = homeFastAppAdapter
        homeFastAppAdapter.onItemClickListener = (object : HomeFastAppAdapter.OnItemClickListener {
            override fun onItemClick(fastposition: Int) {
                Log.e(TAG, "onBindViewHolder: 点击快捷应用")
                // fastposition indexes fastApps directly, so adapter positions must follow this
                // list's order.
                getUser(fastApps[fastposition])
            }

            override fun onAddFastClick(position: Int) {
                val dialogFragment = VmAddFastAppDialogFragment()
                val myVmId = vmId
                dialogFragment.onAddOrRemoveClickListener = (object :VmAddFastAppDialogFragment.OnAddOrRemoveClickListener{
                    override fun onAddOrRemoveClick() {
                        // initView rebuilds this page through hideVmView when the status isn't 5,
                        // which reloads the fast-app list after the dialog changes it.
                        initView()
                    }

                })
                dialogFragment.show(activity!!.supportFragmentManager, myVmId)
            }
        })


        // setOnClickListener replaces any earlier listener, so repeated calls of setDefaultVmPage
        // leave one listener per view, bound to the latest vmId.
        binding.vmSetting.setOnClickListener {
            showPopupWindow(binding.vmSetting, vmId)
        }

        binding.tvReleaseSpace.setOnClickListener {
            FreeUpSpaceActivity.launch(activity!!, vmId)
        }
        binding.ivAddFastApp.setOnClickListener {
            val dialogFragment = VmAddFastAppDialogFragment()
            dialogFragment.onAddOrRemoveClickListener = (object :VmAddFastAppDialogFragment.OnAddOrRemoveClickListener{
                override fun onAddOrRemoveClick() {
                    initView()
                }

            })
            dialogFragment.show(activity!!.supportFragmentManager, vmId)
        }

        binding.ivStartVm.setOnClickListener {
            getUser(null)
        }
    }

    /**
     * Returns the saved fast apps in the order of the stored comma list, not the order of galroNix.
     * A saved package with no match in galroNix is dropped, and one matching several entries is
     * added once per match. Every result is given type 2.
     */
    fun getFastApps(vmId: Int):MutableList<DeriveAppInfo>?{
        // Example: a stored value "p.a,p.b" with galroNix holding p.b then p.a yields [p.a, p.b];
        // an empty stored string returns null rather than an empty list.
        val galroNix = PreferenceUtils.getInstance(context).getGalroNix("vm_${vmId}_apps")
        val fastApps = PreferenceUtils.getInstance(context).getString("fast_apps_key_" + vmId, "")
        if (fastApps.isEmpty()){
            return null
        }
        val apps = ArrayList<DeriveAppInfo>()
        // Both branches give the same result for a single name; the split branch alone handles
        // several.
        if (fastApps.contains(",")) {
            val appPkgs = fastApps.split(",").toMutableList()
            for (i in appPkgs.indices) {
                for (appInfo in galroNix) {
                    if (appInfo.packageName == appPkgs[i]) {
                        apps.add(appInfo)
                    }
                }
            }
        } else {
            for (appInfo in galroNix) {
                if (appInfo.packageName == fastApps) {
                    apps.add(appInfo)
                }
            }
        }
        // The type is set on the entries being returned, after matching is finished.
        apps.forEach {
            it.type = 2
        }
        return apps
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1024 is handled, and the results go to VMOSManagerUtils only when
        // hasAllPermissionsGranted is false, that is, when at least one entry is denied.
        if (requestCode == 1024){
            Log.e(TAG, "onRequestPermissionsResult: 权限申请完成")
            if (!hasAllPermissionsGranted(grantResults)){
                Log.e(TAG, "onRequestPermissionsResult: vmos设置权限" )
                VMOSManagerUtils.setPermissionGrant(vmId!!,permissions,grantResults)
            }
        }
    }

    /**
     * An empty results array counts as all granted and returns true.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    //注销所有vm事件处理
    override fun onDestroy() {
        // Runs before super.onDestroy, while the fragment is still fully set up.
        VMOS.get().unregisterAllEventCallback()
        super.onDestroy()
    }

    /**
     * Launched in lifecycleScope, so the request is cancelled with the fragment. Code 0 stores the
     * user and continues to startHomeVm, code 10010 clears the stored user and opens
     * LoginActivity, and any other code clears it and shows a toast.
     */
    fun getUser(appInfo: DeriveAppInfo?) {
        lifecycleScope.launch {
            val response = try {
                SimpleHttpClient.service().getUserInfo()
            } catch (e: Exception) {
                // Cancellation is rethrown so that lifecycleScope cancellation is not reported to
                // the user as a network error.
                if (e is CancellationException) throw e
                ToastUtil.showShort(activity, resources.getString(R.string.network_exception))
                return@launch
            }
            if (response.code == 0) {
                val userInfo = response.data
                PreferenceUtils.getInstance(activity)
                    .setUserBean("userInfo_key", userInfo)
                startHomeVm(appInfo)
            } else {
                PreferenceUtils.getInstance(activity).removeKey("userInfo_key")
                if (response.code == 10010) {
                    startActivity(
                        Intent(
                            activity,
                            LoginActivity::class.java
                        )
                    )
                } else {
                    ToastUtil.showShort(activity, resources.getString(R.string.network_exception))
                }
            }
        }
    }

    /**
     * Status 1 opens StartRomActivity. Otherwise an existing engine client leads to goInVms; with
     * no client, a result of 3 from MyVmUtils.stopRunningVmId leads to the VIP dialog and any
     * other result leads to homeStartVm. A null appInfo becomes an empty package name.
     */
    private fun startHomeVm(appInfo: DeriveAppInfo?) {
        val status = VMOSManagerUtils.getStatus(vmId!!)
        if (status != 1) {
            val vmos = VMOS.get()
            val client = vmos.findEngineClient(vmId!!)
            if (client == null) {
                Log.e(
                    TAG,
                    "onOpenVmClick: 需要提示是否为VIP用户，非VIP用户则需要先关闭之前已运行的vm"
                )
                if (MyVmUtils.stopRunningVmId(activity!!, vmId!!) == 3) {
                    showNoVipDialog(vmId!!,appInfo?.packageName?:"")
                } else {
                   homeStartVm(vmId!!,appInfo?.packageName?:"")
                }
            } else {
                goInVms(vmId!!,appInfo?.packageName?:"")
            }
        } else {
            val intent = Intent(activity, StartRomActivity::class.java)
            intent.putExtra("vmId", vmId)
            startActivity(intent)
        }
    }

    fun goInVms(vmId: Int,packageName:String){
        Log.e(TAG, "goInVms: 需要提示是否为VIP用户", )
        //先关闭上一次开机的vm
        MyVmUtils.stopRunningVmId(activity!!, vmId)
        //判断是否已开机，开启则前台运行，没开机则启动
        VMOSManagerUtils.startOrFrontVmRender(vmId,activity!!,packageName)
    }

    /**
     * The "packageName" extra is added only when non-empty, so a plain start reaches
     * StartOpenVmActivity without that key.
     */
    fun homeStartVm(vmId: Int,packageName:String){
        val intent = Intent(activity, StartOpenVmActivity::class.java)
        intent.putExtra("vmId",vmId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (packageName.isNotEmpty()){
            intent.putExtra("packageName",packageName)
        }
        startActivity(intent)
    }

    /**
     * runningId is read once, when the dialog is built; both buttons act on that value even if the
     * preference changes while the dialog is open.
     */
    fun showNoVipDialog(vmId: Int,packageName:String){
        val runningId = PreferenceUtils.getInstance(activity)
            .getString("running_vm_id_key", "")
        Log.e(
            MyVmUtils.TAG, "showVip: 需要购买VIP"
                    + "====运行中的vmId = $runningId"
        )

        AlertDialogKit.Builder(activity!!)
            .setTitle(resources.getString(R.string.need_to_buy_vip))
            .setMessage(resources.getString(R.string.no_vip_vm_running_hint))
            .setNegativeButton(getString(R.string.btn_skip_button)) { _dialog: DialogInterface?, which: Int ->
                _dialog!!.dismiss()
                // The skip button closes the previously running VM only if its status is 5, clears
                // the stored id in that case, and then starts this VM in every case.
                val openVmId = runningId.toIntOrNull()!!
                val status = VMOSManagerUtils.getStatus(openVmId)
                if (status == 5) {
                    Log.e(
                        MyVmUtils.TAG,
                        "saveRunningVmId: 之前开机的vmId{" + runningId + "}处于开机状态"
                    )
                    VMOSManagerUtils.closeVm(activity!!, runningId.toIntOrNull()!!)
                    PreferenceUtils.getInstance(activity).removeKey("running_vm_id_key")
                }
                homeStartVm(vmId,packageName)
            }
            .setPositiveButton(
                getString(R.string.btn_positive_continue)
            ) { dialog: DialogInterface?, which: Int ->
                dialog!!.dismiss()
                // The continue button only opens VipActivity; it does not start this VM.
                val intent = Intent(context, VipActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            .create()
            .show()
    }

    fun showPopupWindow(view: View, vmId: Int) {
        val popupView = LayoutInflater.from(activity).inflate(R.layout.window_setting, null)
        // The fourth argument makes the popup focusable, which together with the outside-touchable
        // flag lets taps outside the popup dismiss it.
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        //设置点击外面窗口消失
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        // 0x00000000 has zero alpha, so the background is fully transparent.
        val colorDrawable = ColorDrawable(0x00000000)
        //把背景设置为透明色，使popupWindow的四个圆角透明显示
        popupWindow.setBackgroundDrawable(colorDrawable)
        //设置条目点击事件
        popupView.findViewById<TextView>(R.id.tv_window_vm_setting).setOnClickListener {
            VmsSettingActivity.launch(activity!!,vmId)
            popupWindow.dismiss()
        }
        popupView.findViewById<TextView>(R.id.tv_add_vm_shortcut).setOnClickListener {
            // Below API 23 the tap does nothing, and the popup stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val vmName = PreferenceUtils.getInstance(activity).getString("vm_name_key_" + vmId, null) ?: "${resources.getString(R.string.my_vm)}_${vmId}"
                showAddShortcutNameDialog(vmName)
                popupWindow.dismiss()
            }
        }
        popupView.findViewById<TextView>(R.id.tv_window_reset_name).setOnClickListener {
            showResetNameDialog()
            popupWindow.dismiss()
        }
        //显示弹窗口
        popupWindow.showAsDropDown(view, 0, 20)
    }

    fun showResetNameDialog(){
        val editDialog = EditDialog(
            activity!!,
            resources.getString(R.string.please_input_modify_name),
            resources.getString(R.string.modify_name_title)
        )
        // After the name is saved, hideVmView refreshes the summary card only when the status
        // isn't 5; the surface title picks up the new name on the next showVmView.
        editDialog.setOnCallback { name ->
                Log.e(TAG, "showResetNameDialog: $name")
                //保存
                PreferenceUtils.getInstance(activity).setString("vm_name_key_" + vmId, name)
                val status= VMOSManagerUtils.getStatus(vmId!!)
                if (status != 5){
                    hideVmView()
                }
            }
        editDialog.show()
    }

    fun showAddShortcutNameDialog(vmName:String){
        val nameDialog = AddShortcutEditNameDialog(activity!!,vmName)
        nameDialog.setOnCallback { name ->
                Log.e(TAG, "showResetNameDialog: $name")
                // The name entered in the dialog becomes the shortcut's short label.
                addShortcut(name)
            }
        nameDialog.show()
    }

    /**
     * The shortcut id is "vm_id_<vmId>", so each VM has one fixed id. Its intent carries the vmId
     * to StartOpenVmActivity.
     */
    private fun addShortcut(name:String) {
        //请求将固定快捷方式添加到当前启动器
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity!!)) {
            //参数1:Context 2:当前快捷方式要在桌面显示的唯一ID
            val shortcutInfo: ShortcutInfoCompat
            val intent = Intent(activity, StartOpenVmActivity::class.java)
            intent.putExtra("vmId", vmId)
            intent.action = Intent.ACTION_VIEW
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            shortcutInfo = ShortcutInfoCompat.Builder(
                activity!!, "vm_id_${vmId}"
            )
                .setIcon(IconCompat.createWithResource(activity!!,R.mipmap.ic_kj_logo))
                .setShortLabel(name)
                .setIntent(intent)
                .build()
            ShortcutManagerCompat.requestPinShortcut(activity!!,shortcutInfo,null)
        }else{
            //您的启动器不支持快捷方式的创建
            ToastUtil.showShort(activity,resources.getString(R.string.no_support_fast_type))
        }
        // The hint dialog runs after the pin request, or after the unsupported toast, until
        // "show_shortcut_dialog" becomes true.
        var showShortcutDialog = PreferenceUtils.getInstance(activity).getBoolean("show_shortcut_dialog", false)
        if (!showShortcutDialog){
            val addShortcutDialog = AddShortcutDialog(activity!!)
            addShortcutDialog.setOnCallback(object :AddShortcutDialog.OnCallback{
                    override fun onConfirm(isAgain: Boolean, context: Context) {
                        if (isAgain){
                            // The flag is set only when isAgain is true, from either button, which
                            // stops the hint from appearing again.
                            PreferenceUtils.getInstance(context).setBoolean("show_shortcut_dialog",true)
                        }
                        //打开应用详情设置页
                        val intent: Intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // Builds a "package:" URI for this app, so
                        // ACTION_APPLICATION_DETAILS_SETTINGS opens this app's own settings page.
                        intent.data = Uri.fromParts("package",context.packageName,null)
                        context.startActivity(intent)
                    }

                    override fun onCancel(isAgain: Boolean, context: Context) {
                        if (isAgain){
                            PreferenceUtils.getInstance(context).setBoolean("show_shortcut_dialog",true)
                        }
                        addShortcutDialog.dismiss()
                    }

                })
            addShortcutDialog.show()
        }
    }

    /**
     * Ignores ids other than the current vmId; for a match it makes the same status-5 choice as
     * initView, without the -1 branch.
     */
    val changeVmListener =
         object :ChangeVmShowListener{
            override fun changeVm(changeVmId: Int) {
                if (vmId != null && vmId == changeVmId) {
                    val status = VMOSManagerUtils.getStatus(vmId!!)
                    if (status != 5) {
                        hideVmView()
                    } else {
                        showVmView()
                    }
                }
            }

        }
    /**
     * Implemented by changeVmListener; the caller passes the id of the VM that changed.
     */
    interface ChangeVmShowListener {
        fun changeVm(vmId:Int)
    }
}
