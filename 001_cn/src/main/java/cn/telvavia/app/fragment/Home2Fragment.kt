/*
 * Home screen fragment that lists the user's installed virtual machines in one of three layouts: a
 * ViewPager of per-VM pages (type 1) or a two- or three-column staggered grid (types 2 and 3).
 * Each onResume rebuilds the VM list and page fragments in initVms, which calls changeHomeUi only
 * when the page count changed and then showView to pick the visible container. Grid actions that
 * start or enter a VM go through getUser, which refreshes the user record from the server before
 * startHomeVm picks between the ROM screen, a fresh boot and entering a running VM. Separately,
 * getActiveBean fetches a promotion that drives a countdown banner and a dialog whose pay button
 * creates an Alipay or WeChat order through toPay. setDataCurrentType records which layout is
 * actually bound, so a repeated call for the same layout only pushes new data.
 */
package cn.telvavia.app.fragment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import cn.telvavia.app.MainActivity
import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.StartOpenVmActivity
import cn.telvavia.app.activities.StartRomActivity
import cn.telvavia.app.activities.home.PenetrationActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.alipay.AlipayUtils
import cn.telvavia.app.alipay.WXPayUtils
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.data.ActiveBean
import cn.telvavia.app.databinding.FragmentHomeBinding
import cn.telvavia.app.dialog.ActiveDialog
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.EditDialog
import cn.telvavia.app.dialog.VmAddFastAppDialogFragment
import cn.telvavia.app.fragment.adapter.HomeItemClickListener
import cn.telvavia.app.fragment.adapter.MyHomeVmFragmentAdapter
import cn.telvavia.app.fragment.adapter.VmListShowEnum
import cn.telvavia.app.fragment.adapter.VmsNoRunningAdapter
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.request.OrderRequest
import cn.telvavia.app.utils.CommonUtils
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.TimeUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.utils.ToastUtils
import com.galtator.model.VMOSInfo
import com.galtator.sdk.VMOS
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class Home2Fragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * VM info in the same order as vmIds; the positions that adapter callbacks pass in are indexes
     * into this list, and initVms clears and refills it on every call.
     */
    private var list: MutableList<VMOSInfo>? = null
    /**
     * Ids returned by MyVmUtils.getHistoryVmIds; list and the page fragments are built from them
     * in this order.
     */
    private var vmIds: IntArray? = null
    /**
     * Last page selected in the ViewPager; onResume restores it when layout 1 is active.
     */
    var vpSelectIndex = 0
    /**
     * Set by initVms when the page count changes and cleared there just before changeHomeUi runs.
     */
    private var needChangeUi = false
    var firstIn by Preference("key_first_in", false)
    /**
     * Persisted layout choice of 1, 2 or 3; the switch button cycles it 1 → 2 → 3 → 1.
     */
    var currentType by Preference("key_home_show_list", 1)

    var mVPAdapter: MyHomeVmFragmentAdapter? = null
    /**
     * Layout currently bound to the views, 0 until the first bind; changeHomeUi compares it with
     * currentType to choose between a full rebind and a data refresh.
     */
    var setDataCurrentType = 0
    /**
     * Both grid adapters are kept after the user switches away, so switching back reattaches them
     * with their click listeners already set.
     */
    var twoAdapter: VmsNoRunningAdapter? = null
    var threeAdapter: VmsNoRunningAdapter? = null
    val TAG = "Home2Fragment"
    /**
     * Not reset at the start of initVms, so once a VM id is stored here it is used again on later
     * calls.
     */
    var showWindowVmId = -1

    /**
     * Created once and reattached whenever the grid layout is switched.
     */
    val layoutManagerTwo = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    val layoutManagerThree = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeBinding {
        // Inflated without the container, so the binding is not attached to a parent here.
        return FragmentHomeBinding.inflate(inflater)
    }

    /**
     * initView sets the icon for the stored layout before initListener wires the buttons that
     * change it.
     */
    override fun onAfterViews() {
        initView()
        initListener()
    }

    /**
     * One HomeVmFragment per VM plus a final page with vmId -1; initVms replaces its contents only
     * when the page count changes.
     */
    var listFragments = mutableListOf<HomeVmFragment>()
    private fun initView() {
        // Any stored value outside 1 to 3 shows the single-column icon.
        when (currentType) {
            1 -> {
                binding.ivListChange.setImageResource(R.mipmap.ic_home_show_one)
            }
            2 -> {
                binding.ivListChange.setImageResource(R.mipmap.ic_home_show_two)
            }
            3 -> {
                binding.ivListChange.setImageResource(R.mipmap.ic_home_show_three)
            }
            else -> {
                binding.ivListChange.setImageResource(R.mipmap.ic_home_show_one)
            }
        }
    }

    /**
     * Reads the flag straight from preferences with true as default, so a missing key counts as
     * the first launch; setting it to false means the welcome layout shows only once.
     */
    private fun initFirstView() {
        firstIn = Preference.prefs.getBoolean("key_first_in", true)
        if (firstIn) {
            firstIn = false
            binding.clFirstLayout.visibility = View.VISIBLE
            binding.noDeviceLayout.visibility = View.GONE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE

            // Both package names shown here get the same welcome string.
            if (activity!!.packageName == ("cn.telvavia.app")) binding.tvWelcomeContent.text =
                resources.getString(R.string.welcome_x8_vm) else if (activity!!.packageName == ("cn.telvavia.clone")) binding.tvWelcomeContent.text =
                resources.getString(R.string.welcome_x8_vm)
        } else {
            binding.clFirstLayout.visibility = View.GONE
            binding.noDeviceLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE
        }
    }

    private fun initListener() {
        // Both add-device entries require the host activity to be MainActivity because of the
        // cast.
        binding.noDeviceLayout.setOnClickListener { (requireActivity() as MainActivity).toAddDevice() }
        binding.addDeviceLayout.setOnClickListener { (requireActivity() as MainActivity).toAddDevice() }
        // Example: currentType 2 becomes 3 and the icon changes; changeHomeUi then sees
        // setDataCurrentType 2, not 3, and binds the three-column adapter.
        binding.ivListChange.setOnClickListener {
            when (currentType) {
                1 -> {
                    currentType = 2
                    binding.ivListChange.setImageResource(R.mipmap.ic_home_show_two)
                }
                2 -> {
                    currentType = 3
                    binding.ivListChange.setImageResource(R.mipmap.ic_home_show_three)
                }
                3 -> {
                    currentType = 1
                    binding.ivListChange.setImageResource(R.mipmap.ic_home_show_one)
                }
            }
            changeHomeUi()
        }

        binding.ivPenetrate.setOnClickListener {
            // The check is true when the history list is null or empty, so penetration opens only
            // if at least one VM id exists.
            if (MyVmUtils.getHistoryVmIds(activity!!)?.isEmpty() != false) {
                ToastUtil.showShort(
                    activity,
                    resources.getString(R.string.no_vm_use)
                )
            } else {
                PenetrationActivity.launch(activity!!)
            }
        }
        // Closes the welcome layout and goes straight to adding a device.
        binding.tvFirstTy.setOnClickListener {
            binding.clFirstLayout.visibility = View.GONE
            binding.noDeviceLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE
            (requireActivity() as MainActivity).toAddDevice()
        }
    }

    /**
     * initFirstView sets the default visibility first, initVms may override it through showView,
     * and the saved page is restored only after the pager adapter exists.
     */
    override fun onResume() {
        super.onResume()
        initFirstView()
        initVms()
        if (currentType == 1)
            binding.viewPager.currentItem = vpSelectIndex
        getActiveBean()
    }

    /**
     * Reloads VM ids, rebuilds list and the page fragments, rebinds the layout if the page count
     * changed, updates visibility and may show the floating window for a VM found with status 5.
     */
    fun initVms() {
        vmIds = MyVmUtils.getHistoryVmIds(activity!!)
        if (list == null)
            list = ArrayList()
        list?.clear()
        if (listFragments == null)
            listFragments = ArrayList()
        // A fresh page list is built on every call and compared with listFragments below.
        val fragments = ArrayList<HomeVmFragment>()
        fragments.clear()
        Log.e(TAG, "initData: vmIds = $vmIds ---> size = ${vmIds?.size}")

        if (vmIds != null && vmIds!!.isNotEmpty()) {
            for (i in vmIds!!.indices) {
                list?.add(VMOSManagerUtils.getVmosInfoById(vmIds!![i])!!)
                val fragment = HomeVmFragment()
                val bundle = Bundle()
                // Each page fragment gets its VM id through the "vmId" argument.
                bundle.putInt("vmId", vmIds!![i])
                fragment.arguments = bundle
                fragments.add(fragment)
            }
        }
        // The trailing page with vmId -1 is always appended, so the page count is the VM count
        // plus one; for example 2 VMs give 3 pages.
        val fragment = HomeVmFragment()
        val bundle = Bundle()
        bundle.putInt("vmId", -1)
        fragment.arguments = bundle
        fragments.add(fragment)

        // Only a change in count replaces the pages; going from 2 VMs to 3 changes the count from
        // 3 to 4 and triggers a rebind.
        if (listFragments.size != fragments.size) {
            listFragments.clear()
            listFragments.addAll(fragments)
            needChangeUi = true
        }

        Log.e(TAG, "initVms: 已安装的虚拟机" + list!!.size)
        if (list != null) {
            Log.e(TAG, "initVms: currentType = $currentType")
            if (needChangeUi) {
                needChangeUi = false
                changeHomeUi()
            }
            showView()
            // When no floating window is showing, the first VM in list whose status is 5 is picked
            // and its window is shown with mode 2.
            if (!VmFloatingWindowManager.isShow()) {
                for (s in list!!) {
                    val status = VMOSManagerUtils.getStatus(s.vmId)
                    if (status != null && status == 5) {
                        showWindowVmId = s.vmId
                        break
                    }
                }
                if (showWindowVmId != -1) {
                    VmFloatingWindowManager.showVmWindow(
                        activity!!,
                        showWindowVmId,
                        2
                    )
                }
            }
        }
    }

    /**
     * An empty list shows the empty-device layout; otherwise layout 1 shows the pager and layouts
     * 2 and 3 share the RecyclerView.
     */
    fun showView() {
        if (list!!.size == 0) {
            //空设备
            binding.noDeviceLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE
        } else {
            when (currentType) {
                1 -> {
                    Log.e(TAG, "showView: --->展示布局1")
                    binding.noDeviceLayout.visibility = View.GONE
                    binding.viewPager.visibility = View.VISIBLE
                    binding.vmsRecyclerView.visibility = View.GONE
                }
                2 -> {
                    binding.noDeviceLayout.visibility = View.GONE
                    binding.viewPager.visibility = View.GONE
                    binding.vmsRecyclerView.visibility = View.VISIBLE
                }
                3 -> {
                    binding.noDeviceLayout.visibility = View.GONE
                    binding.viewPager.visibility = View.GONE
                    binding.vmsRecyclerView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Binds or refreshes the views for currentType; when the bound layout differs it runs
     * showView, sets the layout manager and adapter, and creates an adapter with listeners if none
     * exists yet.
     */
    fun changeHomeUi() {
        Log.e(TAG, "initVms: ===" + currentType + "--" + setDataCurrentType)
        when (currentType) {
            1 -> {
                // Already in layout 1: the pager views are removed and a new adapter over
                // childFragmentManager is set, so the pages reflect the current listFragments.
                if (setDataCurrentType == 1) {
                    listFragments.forEach {
                        Log.e(TAG, "changeHomeUi: " + it.vmId)
                    }
                    binding.viewPager.removeAllViews()
                    mVPAdapter = null
                    mVPAdapter = MyHomeVmFragmentAdapter(childFragmentManager)
                    // 15 dp of space between pages, converted to pixels.
                    binding.viewPager.pageMargin = CommonUtils.dip2px(activity, 15F)
                    binding.viewPager.adapter = mVPAdapter
                    mVPAdapter!!.setData(listFragments)
                } else {
                    setDataCurrentType = 1
                    showView()
                    mVPAdapter = MyHomeVmFragmentAdapter(childFragmentManager)
                    binding.viewPager.pageMargin = CommonUtils.dip2px(activity, 15F)
                    binding.viewPager.adapter = mVPAdapter
                    mVPAdapter!!.setData(listFragments)
                    // The page listener saves the selected position into vpSelectIndex so onResume
                    // can return to it.
                    binding.viewPager.addOnPageChangeListener(object :
                        ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                            Log.e(TAG, "onPageSelected: $position")
                            vpSelectIndex = position
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                }
            }
            2 -> {
                // Same layout already bound, so only the data is pushed to the existing adapter.
                if (setDataCurrentType == 2) {
                    Log.e(TAG, "changeHomeUi: 更新数据")
                    twoAdapter?.setData(list!!)
                } else {
                    setDataCurrentType = 2
                    showView()
                    // The RecyclerView may have been showing the three-column layout, so both the
                    // layout manager and the adapter are reattached before the new data.
                    if (twoAdapter != null) {
                        Log.e(TAG, "changeHomeUi: 重设数据")
                        binding.vmsRecyclerView.layoutManager = layoutManagerTwo
                        binding.vmsRecyclerView.adapter = twoAdapter
                        twoAdapter?.setData(list!!)
                    } else {
                        Log.e(TAG, "changeHomeUi: adapter创建")
                        twoAdapter = VmsNoRunningAdapter(
                            activity,
                            list!!,
                            VmListShowEnum.TWO
                        )
                        binding.vmsRecyclerView.layoutManager = layoutManagerTwo
                        binding.vmsRecyclerView.adapter = twoAdapter
                        // Callback positions index into list; opening, entering and fast-app
                        // clicks all go through getUser first.
                        twoAdapter?.onItemClickListener = (object : HomeItemClickListener {
                            override fun onOpenVmClick(position: Int) {
                                Log.e(
                                    TAG,
                                    "onOpenVmClick: 启动前需要先检查是否有开机中的vm"
                                )
                                getUser(position, null)
                            }

                            // Redraws only the closed VM's item so it shows its new state.
                            override fun onCloseVm(position: Int) {
                                VMOSManagerUtils.closeVm(
                                    activity!!,
                                    list!![position].vmId
                                )
                                twoAdapter!!.notifyItemChanged(position)
                            }

                            override fun onInVm(position: Int) {
                                getUser(position, null)
                            }

                            // With no anchor view the settings screen opens directly; otherwise a
                            // popup with settings and rename is anchored to the clicked view.
                            override fun onSettingClick(
                                position: Int,
                                clickView: View?
                            ) {
                                Log.e(TAG, "onSettingClick: 设置")
                                if (clickView == null)
                                    VmsSettingActivity.launch(activity!!, list!![position].vmId)
                                else showPopupWindow(clickView, list!![position].vmId)
                            }

                            // After the dialog adds or removes a fast app, initVms runs again so
                            // the list picks up the change.
                            override fun onAddFastAppClick(position: Int) {
                                Log.e(TAG, "onSettingClick: 快捷应用")
                                val dialog = VmAddFastAppDialogFragment()
                                dialog.onAddOrRemoveClickListener = (object : VmAddFastAppDialogFragment.OnAddOrRemoveClickListener {
                                    override fun onAddOrRemoveClick() {
                                        //重新刷新
                                        initVms()
                                    }

                                })
                                dialog.show(activity!!.supportFragmentManager, list!![position].vmId)
                            }

                            override fun onReleaseSpace(position: Int) {
                                Log.e(TAG, "onSettingClick: 释放空间")
                            }

                            override fun onItemClick(position: Int) {

                            }

                            // Passing appInfo lets startHomeVm hand that app's package name on to
                            // the VM start.
                            override fun onFastAppClick(position: Int, appInfo: DeriveAppInfo) {
                                Log.e(TAG, "onFastAppClick: 快捷应用点击-->${appInfo.appName}")
                                getUser(position,appInfo)
                            }
                        })
                    }
                }
            }
            // Layout 3 mirrors layout 2 with threeAdapter and the three-column layout manager.
            3 -> {
                if (setDataCurrentType == 3) {
                    threeAdapter?.setData(list!!)
                } else {
                    setDataCurrentType = 3
                    showView()
                    if (threeAdapter != null) {
                        binding.vmsRecyclerView.layoutManager = layoutManagerThree
                        binding.vmsRecyclerView.adapter = threeAdapter
                        threeAdapter!!.setData(list!!)
                    } else {
                        threeAdapter = VmsNoRunningAdapter(
                            activity,
                            list!!,
                            VmListShowEnum.THREE
                        )
                        binding.vmsRecyclerView.layoutManager = layoutManagerThree
                        binding.vmsRecyclerView.adapter = threeAdapter
                        // Same handlers as the two-column grid, except that closing a VM redraws
                        // the item in threeAdapter.
                        threeAdapter?.onItemClickListener = (object : HomeItemClickListener {
                            override fun onOpenVmClick(position: Int) {
                                Log.e(
                                    TAG,
                                    "onOpenVmClick: 启动前需要先检查是否有开机中的vm"
                                )
                                getUser(position, null)
                            }

                            override fun onCloseVm(position: Int) {
                                VMOSManagerUtils.closeVm(
                                    activity!!,
                                    list!![position].vmId
                                )
                                threeAdapter!!.notifyItemChanged(position)
                            }

                            override fun onInVm(position: Int) {
                                getUser(position,null)
                            }

                            override fun onSettingClick(
                                position: Int,
                                clickView: View?
                            ) {
                                Log.e(TAG, "onSettingClick: 设置")
                                if (clickView == null)
                                    VmsSettingActivity.launch(activity!!, list!![position].vmId)
                                else showPopupWindow(clickView, list!![position].vmId)
                            }

                            override fun onAddFastAppClick(position: Int) {
                                Log.e(TAG, "onSettingClick: 快捷应用")
                                val dialog = VmAddFastAppDialogFragment()
                                dialog.onAddOrRemoveClickListener = (object : VmAddFastAppDialogFragment.OnAddOrRemoveClickListener {
                                    override fun onAddOrRemoveClick() {
                                        //重新刷新
                                        initVms()
                                    }

                                })
                                dialog.show(activity!!.supportFragmentManager,list!![position].vmId)
                            }

                            override fun onReleaseSpace(position: Int) {
                                Log.e(TAG, "onSettingClick: 释放空间")
                            }

                            override fun onItemClick(position: Int) {

                            }

                            override fun onFastAppClick(position: Int, appInfo: DeriveAppInfo) {
                                Log.e(TAG, "onFastAppClick: 快捷应用点击-->${appInfo.appName}")
                                getUser(position,appInfo)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Refreshes the user record before any VM start; exceptions show a network toast, while
     * CancellationException is rethrown so cancelling the coroutine is not reported as a network
     * failure.
     */
    fun getUser(position:Int,appInfo: DeriveAppInfo?) {
        lifecycleScope.launch {
            val response = try {
                SimpleHttpClient.service().getUserInfo()!!
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ToastUtil.showShort(
                    activity,
                    resources.getString(R.string.network_exception)
                )
                return@launch
            }
            // Code 0 stores the user and starts the VM; any other code drops the stored user, and
            // code 10010 opens login instead of the toast.
            if (response.code == 0) {
                //启动虚拟机
                PreferenceUtils.getInstance(activity).setUserBean("userInfo_key", response.data)
                startHomeVm(position,appInfo)
            } else {
                PreferenceUtils.getInstance(activity).removeKey("userInfo_key")
                if (response.code == 10010) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    ToastUtil.showShort(
                        activity,
                        resources.getString(R.string.network_exception)
                    )
                }
            }
        }
    }


    /**
     * Status 1 opens StartRomActivity; otherwise, if the SDK has no engine client for the VM it is
     * booted or the VIP dialog is shown, and if one exists the VM is entered. A missing appInfo
     * becomes an empty package name.
     */
    private fun startHomeVm(position: Int,appInfo: DeriveAppInfo?) {
        val status = VMOSManagerUtils.getStatus(list!![position].vmId)
        if (status != null && status == 1) {
            val intent = Intent(activity, StartRomActivity::class.java)
            intent.putExtra("vmId", list!![position].vmId)
            startActivity(intent)
        } else {
            val engineClient = VMOS.get().findEngineClient(list!![position].vmId)
            if (engineClient == null) {
                Log.e(TAG, "onOpenVmClick: 需要提示是否为VIP用户，非VIP用户则需要先关闭之前已运行的vm")
                // The requested VM id is passed in, and a result of 3 shows the VIP dialog instead
                // of booting.
                if (MyVmUtils.stopRunningVmId(activity!!, list!![position].vmId) == 3) {
                    showNoVipDialog(list!![position].vmId,appInfo?.packageName ?:"")
                } else {
                    //需要启动改虚拟机
                    homeStartVm(list!![position].vmId,appInfo?.packageName ?:"")
                }
            } else {
                //进入到虚拟机内
                goInVms(list!![position].vmId,appInfo?.packageName ?:"")
            }
        }
    }

    /**
     * Calls stopRunningVmId for the target id first, then starts or brings forward its render,
     * opening packageName when one is given.
     */
    fun goInVms(vmId: Int, packageName: String) {
        Log.e(TAG, "goInVms: 需要提示是否为VIP用户")
        MyVmUtils.stopRunningVmId(activity!!, vmId)
        VMOSManagerUtils.startOrFrontVmRender(vmId, activity!!, packageName)
    }


    /**
     * The package extra is added only when it is not empty, so an empty string means no app is
     * opened on boot.
     */
    fun homeStartVm(vmId: Int, packageName: String) {
        val intent = Intent(activity, StartOpenVmActivity::class.java)
        intent.putExtra("vmId", vmId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if(packageName.isNotEmpty())
            intent.putExtra("packageName",packageName)
        startActivity(intent)
    }

    /**
     * Skip closes the VM id stored under running_vm_id_key if its status is 5, clears that key and
     * then boots the requested VM; Continue opens VipActivity instead.
     */
    fun showNoVipDialog(vmId: Int, packageName: String) {
        val runningVmId =
            PreferenceUtils.getInstance(activity).getString("running_vm_id_key", "")
        Log.e(MyVmUtils.TAG, "showVip: 需要购买VIP====运行中的vmId = $runningVmId")
        AlertDialogKit.Builder(activity!!)
            .setTitle(resources.getString(R.string.need_to_buy_vip))
            .setMessage(resources.getString(R.string.no_vip_vm_running_hint))
            .setNegativeButton(getString(R.string.btn_skip_button)) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // The stored id is kept as a string, so it is converted to Int before the status
                // check and the close call.
                if (VMOSManagerUtils.getStatus(runningVmId.toIntOrNull()!!) == 5) {
                    Log.e(
                        MyVmUtils.TAG,
                        "saveRunningVmId: 之前开机的vmId{${runningVmId}}处于开机状态"
                    )
                    //关机
                    VMOSManagerUtils.closeVm(activity!!, runningVmId.toIntOrNull()!!)
                    //清除
                    PreferenceUtils.getInstance(activity)
                        .removeKey("running_vm_id_key")
                }
                homeStartVm(vmId,packageName)
            }
            .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, which ->
                dialog.dismiss()
                val intent = Intent(context, VipActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            .create()
            .show()
    }

    /**
     * Popup with two actions for one VM; the last constructor argument makes it focusable, so it
     * takes input until dismissed, and each action dismisses it after starting.
     */
    fun showPopupWindow(view: View, vmId: Int) {
        val popupView =
            LayoutInflater.from(activity).inflate(R.layout.window_setting, null)
        //创建pop
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // Outside touches close the popup; on older platform versions that also requires a
        // background drawable, which is why a fully transparent one is set.
        popupWindow.isOutsideTouchable = true
        popupWindow.setTouchable(true)
        popupWindow.setBackgroundDrawable(
            ColorDrawable(
                0x00000000
            )
        )
        val tvVmMsg = popupView.findViewById<TextView>(R.id.tv_window_vm_setting)
        val tvPhoneMsg = popupView.findViewById<TextView>(R.id.tv_window_reset_name)
        tvVmMsg.setOnClickListener {
            VmsSettingActivity.launch(activity!!, vmId)
            popupWindow.dismiss()
        }
        tvPhoneMsg.setOnClickListener {
            showResetNameDialog(vmId)
            popupWindow.dismiss()
        }
        //两个数为偏移量
        popupWindow.showAsDropDown(view, 0, 20)
    }

    /**
     * The new name is saved under "vm_name_key_" plus the VM id; if that VM has status 5 the list
     * is not refreshed, otherwise changeHomeUi redraws with the current layout.
     */
    fun showResetNameDialog(vmId: Int) {
        val editDialog = EditDialog(
            activity!!, resources.getString(
                R.string.please_input_modify_name
            ), resources.getString(
                R.string.modify_name_title
            )
        )
        editDialog.setOnCallback { data ->
            Log.e(TAG, "showResetNameDialog: $data")
            PreferenceUtils.getInstance(activity).setString("vm_name_key_" + vmId, data)
            val status = VMOSManagerUtils.getStatus(vmId)
            if (status != null && status == 5)
                return@setOnCallback
            changeHomeUi()
        }
        editDialog.show()
    }


    /**
     * At most one countdown is kept; countDownTimer cancels it before starting another.
     */
    var mTimer: CountDownTimer? = null
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment; the Alipay result uses it to show its toast there.
     */
    private val mHandler: Handler = Handler()
    /**
     * Makes the automatic promotion dialog appear at most once per fragment instance.
     */
    var isFirstShowActive = false

    /**
     * Network failures are ignored without a message; code 0 with no data hides the banner, data
     * shows it, and any other code shows the server message.
     */
    fun getActiveBean() {
        lifecycleScope.launch {
            val response = try {
                SimpleHttpClient.service().getActiveBean()!!
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                return@launch
            }
            if (response.code == 0) {
                if (response.data == null) {
                    binding.clActiveLayout.visibility = View.GONE
                } else {
                    showActiveLayout(response.data!!)
                    binding.clActiveLayout.visibility = View.VISIBLE
                }
            } else {
                Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * endTime is compared with System.currentTimeMillis, so it is an epoch time in milliseconds;
     * tapping the banner after that time hides it instead of opening the dialog.
     */
    fun showActiveLayout(bean: ActiveBean) {
        Glide.with(activity!!).load(bean.entranceUrl).into(binding.ivActiveBtnBg)

        val tvActiveTime = binding.tvActiveTime
        countDownTimer(tvActiveTime, bean.endTime)

        binding.clActiveLayout.setOnClickListener {
            if (bean.endTime - System.currentTimeMillis() <= 0) {
                Toast.makeText(activity!!, "活动已到期！", Toast.LENGTH_SHORT).show()
                binding.clActiveLayout.visibility = View.GONE
            } else
                showActiveDialog(bean)
        }
        // On the first call the dialog opens by itself for every VIP type except 3; type 2 and the
        // default case do the same thing.
        if (!isFirstShowActive) {
            isFirstShowActive = true
            when (DataUtils.getCurrentVipType(activity)) {
                2 -> {
                    showActiveDialog(bean)
                }
                3 -> {
                }
                else -> {
                    showActiveDialog(bean)
                }
            }
        }
    }

    /**
     * When DataUtils.isLogin is false the dialog opens at once; otherwise the user record is
     * refreshed first and the dialog opens only on code 0, with code 10010 leading to login. In
     * both paths Pay checks login again before ordering.
     */
    fun showActiveDialog(bean: ActiveBean) {
        if (!DataUtils.isLogin(activity))
            ActiveDialog(activity!!, bean).apply {
                setOnCallback(object : ActiveDialog.OnCallback {
                    override fun onPay(isAlipay: Boolean) {
                        if (!DataUtils.isLogin(activity))
                            LoginActivity.launch(activity!!)
                        else {
                            toPay(bean.shoppingId, isAlipay)
                            dismiss()
                        }
                    }

                    override fun onCancel() {
                        dismiss()
                    }
                })
                show()
            }
        else {
            lifecycleScope.launch {
                val response = SimpleHttpClient.service().getUserInfo()!!
                if (response.code == 0) {
                    PreferenceUtils.getInstance(activity)
                        .setUserBean("userInfo_key", response.data)
                    ActiveDialog(activity!!, bean).apply {
                        setOnCallback(object : ActiveDialog.OnCallback {
                            override fun onPay(isAlipay: Boolean) {
                                if (!DataUtils.isLogin(activity))
                                    LoginActivity.launch(activity!!)
                                else {
                                    toPay(bean.shoppingId, isAlipay)
                                    dismiss()
                                }
                            }

                            override fun onCancel() {
                                dismiss()
                            }
                        })
                        show()
                    }
                } else {
                    PreferenceUtils.getInstance(activity).removeKey("userInfo_key")
                    if (response.code == 10010) {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    } else {
                        ToastUtil.showShort(
                            activity,
                            resources.getString(R.string.network_exception)
                        )
                    }
                }
            }
        }
    }

    /**
     * Counts down to the end time once per second and writes the formatted remaining time into tv;
     * for example an end time 90 000 ms away gives a 90-second timer. If the time has already
     * passed, nothing changes.
     */
    fun countDownTimer(tv: TextView, time: Long) {
        val countTime = time - System.currentTimeMillis()

        //已到期
        if (countTime <= 0) return

        // The previous timer is cancelled so two timers never write to the same text view.
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer = null
        }
        mTimer = object : CountDownTimer(countTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv.text = TimeUtils.timestamp2Countdown(millisUntilFinished)
                if (millisUntilFinished == 0L) {
                    mTimer!!.onFinish()
                }
            }

            override fun onFinish() {
            }
        }.start()
    }


    /**
     * Builds the order from the item's shoppingId and the app channel; isAlipay false goes to
     * WeChat Pay.
     */
    fun toPay(shoppingId: Int, isAlipay: Boolean) {
        val orderRequest = OrderRequest()
        orderRequest.shoppingId = shoppingId.toString()
        orderRequest.channel = ApplicationAgent.getChannel(activity!!)

        if (!isAlipay) {
            createWechatOrder(orderRequest)
        } else {
            createAlipayOrder(orderRequest)
        }
    }

    /**
     * The order data from the server goes straight to WXPayUtils; a non-zero code shows the server
     * message.
     */
    private fun createWechatOrder(orderRequest: OrderRequest) {
        lifecycleScope.launch {
            val response = SimpleHttpClient.service().createWechatOrder(orderRequest)!!
            if (response.code == 0) {
                WXPayUtils.getInstance(activity)
                    .toWXPay(response.data)
            } else {
                Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The Alipay result arrives in a callback; only memo is shown, posted through mHandler, and
     * resultStatus is not read.
     */
    private fun createAlipayOrder(orderRequest: OrderRequest) {
        lifecycleScope.launch {
            val response = SimpleHttpClient.service().createAlipayOrder(orderRequest)!!
            if (response.code == 0) {
                AlipayUtils.startAlipayAsync(
                    activity,
                    response.data
                ) { resultStatus, memo ->
                    mHandler.post {
                        ToastUtils.showToast(
                            activity,
                            memo
                        )
                    }
                }
            } else {
                Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }


}
