/*
 * Shows the locally installed virtual machines on a home screen, either as a swipeable page per
 * machine or as a two- or three-column grid, chosen by a persisted display type. On each resume,
 * initVms rebuilds the machine list and page fragments from the stored history ids, changeHomeUi
 * binds the matching adapter, and showView toggles which container is visible. Item callbacks from
 * the grid adapters and pager pages all route launches through getUser, which checks the account
 * before startHomeVm picks between resuming, booting or prompting for membership.
 * setDataCurrentType remembers the layout last bound, so repeated calls refresh data instead of
 * rebinding.
 */
package cn.telvavia.app.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.telvavia.app.R
import cn.telvavia.app.activities.AddDevice2Activity
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.StartOpenVmActivity
import cn.telvavia.app.activities.StartRomActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.databinding.FragmentLocalVmBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.EditDialog
import cn.telvavia.app.dialog.VmAddFastAppDialogFragment
import cn.telvavia.app.fragment.adapter.HomeItemClickListener
import cn.telvavia.app.fragment.adapter.MyHomeVmFragmentAdapter
import cn.telvavia.app.fragment.adapter.VmListShowEnum
import cn.telvavia.app.fragment.adapter.VmsNoRunningAdapter
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.utils.CommonUtils
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils

import com.galtator.model.VMOSInfo
import com.galtator.sdk.VMOS

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class LocalVmFragment : BaseFragment<FragmentLocalVmBinding>() {
    /**
     * Persisted through the Preference delegate; initFirstView reads the same key directly with a
     * default of true and then writes it back as false, so the welcome layout appears only until
     * the first resume stores the flag.
     */
    var firstIn: Boolean by Preference("key_first_in", false)
    /**
     * Persisted display type: 1 is the view pager, 2 and 3 are the staggered grids with that many
     * columns; showView leaves visibility untouched for any other value.
     */
    var currentType: Int by Preference("key_home_show_list", 1)
    /**
     * Rebuilt in place by initVms in history-id order; grid adapters receive this same list, so an
     * adapter position indexes straight into it in every click callback.
     */
    private var list: MutableList<VMOSInfo>? = null
    var mVPAdapter: MyHomeVmFragmentAdapter? = null
    /**
     * Set only when the fragment count changes, so the pager is rebuilt once per change rather
     * than on every resume.
     */
    private var needChangeUi = false
    /**
     * Layout type last bound by changeHomeUi; 0 means nothing bound yet. A match with currentType
     * means only the data needs refreshing.
     */
    var setDataCurrentType = 0
    var threeAdapter: VmsNoRunningAdapter? = null
    var twoAdapter: VmsNoRunningAdapter? = null
    /**
     * Raw ids from the history store; each maps to one list entry and one pager page.
     */
    private var vmIds: IntArray? = null
    /**
     * Last selected pager page, recorded by the page listener and restored in onResume when the
     * pager layout is active.
     */
    var vpSelectIndex = 0
    val TAG = "Home2Fragment"
    /**
     * Id of the first listed machine found at status 5 when no floating window is showing; -1
     * means none was found.
     */
    var showWindowVmId = -1
    /**
     * Built once and reused, so switching between grid types swaps the layout manager without
     * reallocating it; span counts match display types 2 and 3.
     */
    val layoutManagerTwo = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
    val layoutManagerThree = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
    /**
     * One HomeVmFragment per machine plus a trailing page with vmId -1, so it always holds one
     * more entry than list.
     */
    var listFragments: MutableList<HomeVmFragment> = ArrayList()

    /**
     * Writing this persists the new type and immediately rebinds the home layout, so callers need
     * no separate refresh.
     */
    var showType: Int
        get() = currentType
        set(currentType) {
            this.currentType = currentType
            changeHomeUi()
        }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLocalVmBinding {
        return FragmentLocalVmBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        initView()
        initListener()
    }

    /**
     * Runs before initVms on resume; the no-device state it sets is only a starting point that
     * showView overrides when machines exist.
     */
    private fun initFirstView() {
        firstIn = Preference.prefs.getBoolean("key_first_in", true)
        if (firstIn) {
            firstIn = false
            binding.clFirstLayout.visibility = View.VISIBLE
            binding.noDeviceLayout.visibility = View.GONE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE
            // Both recognised package names get the same welcome text; any other package keeps the
            // layout's default text.
            if (activity!!.getPackageName() == "cn.telvavia.app") {
                binding.tvWelcomeContent.text = resources.getString(R.string.welcome_x8_vm)
            } else if (activity!!.getPackageName() == "cn.telvavia.clone") {
                binding.tvWelcomeContent.text = resources.getString(R.string.welcome_x8_vm)
            }
        } else {
            binding.clFirstLayout.visibility = View.GONE
            binding.noDeviceLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE
        }
    }

    private fun initListener() {
        binding.noDeviceLayout.setOnClickListener { view: View? -> AddDevice2Activity.Companion.launch(activity!!) }
        binding.addDeviceLayout.setOnClickListener { view: View? -> AddDevice2Activity.Companion.launch(activity!!) }
        // Hides the welcome layout before opening the add screen, so returning to this fragment
        // shows the no-device state instead of the welcome again.
        binding.tvFirstTy.setOnClickListener { view: View? ->
            binding.clFirstLayout.visibility = View.GONE
            binding.noDeviceLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE
            AddDevice2Activity.Companion.launch(activity!!)
        }
    }

    private fun initView() {
    }

    /**
     * Order matters: initFirstView sets the baseline visibility, then initVms loads machines and
     * lets showView replace it.
     */
    override fun onResume() {
        super.onResume()
        initFirstView()
        initVms()
        // Restores the saved page after the pager may have been rebuilt with a fresh adapter.
        if (currentType == 1) {
            binding.viewPager.setCurrentItem(vpSelectIndex)
        }
    }

    /**
     * Reloads machine info for every history id, rebuilds the candidate page list, rebinds the UI
     * if needed, then may raise the floating window for a machine in status 5.
     */
    fun initVms() {
        vmIds = MyVmUtils.getHistoryVmIds(activity!!)
        if (list == null) list = ArrayList()
        list!!.clear()
        if (listFragments == null) {
            listFragments = ArrayList()
        }
        // Built fresh every time but only adopted when its size differs; with the same machine
        // count the existing fragments are kept.
        val tempList: MutableList<HomeVmFragment> = ArrayList()
        tempList.clear()
        Log.e(TAG, "initData: vmIds = " + vmIds.toString() + " ---> size = " + vmIds!!.size)
        if (vmIds != null && vmIds!!.size > 0) {
            var i = 0
            while (i < vmIds!!.size) {
                list!!.add(VMOSManagerUtils.getVmosInfoById(vmIds!![i])!!)
                val vmFragment = HomeVmFragment()
                val bundle = Bundle()
                bundle.putInt("vmId", vmIds!![i])
                vmFragment.arguments = bundle
                tempList.add(vmFragment)
                i++
            }
        }
        // Trailing page with vmId -1 is always appended, so with no machines the pager still has
        // one page.
        val vmFragment = HomeVmFragment()
        val bundle = Bundle()
        bundle.putInt("vmId", -1)
        vmFragment.arguments = bundle
        tempList.add(vmFragment)
        // Example: two stored ids give three candidate pages; if listFragments already holds
        // three, nothing is replaced and the pager is not rebuilt.
        if (listFragments.size != tempList.size) {
            listFragments.clear()
            listFragments.addAll(tempList)
            needChangeUi = true
        }
        Log.e(TAG, "initVms: \u5df2\u5b89\u88c5\u7684\u865a\u62df\u673a" + list!!.size)
        if (list != null && list!!.size >= 0) {
            Log.e(TAG, "initVms: currentType = $currentType")
            // The pager is rebuilt only when the page count changed, while grid types always run
            // changeHomeUi so their adapters receive the reloaded list.
            if (needChangeUi) {
                needChangeUi = false
                changeHomeUi()
            } else if (currentType == 2 || currentType == 3) {
                changeHomeUi()
            }
            showView()
            // Only when no floating window is showing does the loop scan the list and show one for
            // the first machine at status 5, with mode 2.
            if (!VmFloatingWindowManager.isShow()) {
                showWindowVmId = -1
                for (i in list!!.indices) {
                    val status: Int? = VMOSManagerUtils.getStatus(list!![i].vmId)
                    if (status != null) {
                        if (status == 5) {
                            showWindowVmId = list!![i].vmId
                            break
                        }
                    }
                }
                if (showWindowVmId != -1) {
                    VmFloatingWindowManager.showVmWindow(activity!!, showWindowVmId, 2)
                }
            }
        }
    }

    /**
     * An empty list forces the no-device layout whatever the display type; otherwise type 1 shows
     * the pager and types 2 and 3 share the recycler view.
     */
    fun showView() {
        if (list!!.size == 0) {
            binding.noDeviceLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.GONE
            binding.vmsRecyclerView.visibility = View.GONE
        } else {
            when (currentType) {
                1 -> {
                    Log.e(TAG, "showView: --->\u5c55\u793a\u5e03\u5c401")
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
     * Binds the layout for currentType. If setDataCurrentType already matches, only the data is
     * pushed; otherwise the matching layout manager and adapter are attached. Example: switching
     * from 1 to 2 sets setDataCurrentType to 2, calls showView, then attaches layoutManagerTwo and
     * twoAdapter.
     */
    fun changeHomeUi() {
        Log.e(TAG, "initVms: ===$currentType--$setDataCurrentType")
        when (currentType) {
            2 -> {
                // Same grid already bound, so only the adapter's data is replaced; a null adapter
                // is skipped.
                if (setDataCurrentType == 2) {
                    Log.e(TAG, "changeHomeUi: \u66f4\u65b0\u6570\u636e")
                    if (twoAdapter != null) {
                        twoAdapter!!.setData(list!!)
                    }
                    return
                }
                setDataCurrentType = 2
                showView()
                if (twoAdapter != null) {
                    Log.e(TAG, "changeHomeUi: \u91cd\u8bbe\u6570\u636e")
                    binding.vmsRecyclerView.layoutManager = layoutManagerTwo
                    binding.vmsRecyclerView.adapter = twoAdapter
                    twoAdapter!!.setData(list!!)
                } else {
                    Log.e(TAG, "changeHomeUi: adapter\u521b\u5efa")
                    // Created once and kept across type switches, so its click listener is wired
                    // only on this first creation.
                    twoAdapter = VmsNoRunningAdapter(activity, list!!, VmListShowEnum.TWO)
                    binding.vmsRecyclerView.layoutManager = layoutManagerTwo
                    binding.vmsRecyclerView.adapter = twoAdapter
                    // 设置点击事件
                    twoAdapter!!.onItemClickListener = (object:HomeItemClickListener{
                        // A null view opens the settings screen directly; otherwise a popup
                        // anchored to the tapped view offers settings or renaming.
                        override fun onSettingClick(position: Int, view: View?) {
                            Log.e(TAG, "onSettingClick: \u8bbe\u7f6e")
                            if (view == null) {
                                VmsSettingActivity.launch(activity!!, list!![position].vmId)
                            } else {
                                showPopupWindow(view, list!![position].vmId)
                            }

                        }

                        override fun onAddFastAppClick(position: Int) {
                            Log.e(TAG, "onSettingClick: \u5feb\u6377\u5e94\u7528")
                            val fragment = VmAddFastAppDialogFragment()
                            // Reloads everything after the dialog adds or removes a shortcut app,
                            // so grid data and pager pages reflect the change.
                            fragment.onAddOrRemoveClickListener = (object : VmAddFastAppDialogFragment.OnAddOrRemoveClickListener {
                                override fun onAddOrRemoveClick() {
                                    initVms()
                                }
                            })
                            fragment.show(activity!!.supportFragmentManager, list!![position].vmId)
                        }

                        // Opening, entering and shortcut taps all pass through getUser, so every
                        // launch path runs the account check first.
                        override fun onOpenVmClick(position: Int) {
                            Log.e(TAG, "onOpenVmClick: \u542f\u52a8\u524d\u9700\u8981\u5148\u68c0\u67e5\u662f\u5426\u6709\u5f00\u673a\u4e2d\u7684vm")
                            getUser(position, null)
                        }

                        // Only logs; no space is released here.
                        override fun onReleaseSpace(position: Int) {
                            Log.e(TAG, "onSettingClick: \u91ca\u653e\u7a7a\u95f4")
                        }

                        // Closes the machine, then redraws just that row so its state updates
                        // without reloading the list.
                        override fun onCloseVm(position: Int) {
                            VMOSManagerUtils.closeVm(activity!!,list!![position].vmId)
                            twoAdapter!!.notifyItemChanged(position)
                        }

                        override fun onInVm(position: Int) {
                            getUser(position, null)
                        }

                        override fun onFastAppClick(position: Int, appInfo: DeriveAppInfo) {
                            Log.e(TAG, "onFastAppClick: \u5feb\u6377\u5e94\u7528\u70b9\u51fb-->" + appInfo.appName)
                            getUser(position, appInfo)
                        }

                        override fun onItemClick(position: Int) {
                        }
                    })
                }
            }

            // Mirrors type 2 with three columns, its own adapter and its own layout manager.
            3 -> {
                if (setDataCurrentType == 3) {
                    // Safe call, so a missing adapter is skipped before returning.
                    threeAdapter?.setData(list!!)
                    return
                }
                setDataCurrentType = 3
                showView()
                if (threeAdapter != null) {
                    binding.vmsRecyclerView.layoutManager = layoutManagerThree
                    binding.vmsRecyclerView.adapter = threeAdapter
                    threeAdapter!!.setData(list!!)
                } else {
                    threeAdapter = VmsNoRunningAdapter(activity, list!!, VmListShowEnum.THREE)
                    binding.vmsRecyclerView.layoutManager = layoutManagerThree
                    binding.vmsRecyclerView.adapter = threeAdapter
                    // 设置点击事件
                    threeAdapter!!.onItemClickListener = (object:HomeItemClickListener{
                        override fun onSettingClick(position: Int, view: View?) {
                            Log.e(TAG, "onSettingClick: \u8bbe\u7f6e")
                            if (view == null) {
                                VmsSettingActivity.launch(activity!!, list!![position].vmId)
                            } else {
                                showPopupWindow(view, list!![position].vmId)
                            }
                        }

                        override fun onAddFastAppClick(position: Int) {
                            Log.e(TAG, "onSettingClick: \u5feb\u6377\u5e94\u7528")
                            val fragment = VmAddFastAppDialogFragment()
                            fragment.onAddOrRemoveClickListener = (object : VmAddFastAppDialogFragment.OnAddOrRemoveClickListener {
                                override fun onAddOrRemoveClick() {
                                    initVms()
                                }
                            })
                            fragment.show(activity!!.supportFragmentManager, list!![position].vmId)
                        }

                        override fun onOpenVmClick(position: Int) {
                            Log.e(TAG, "onOpenVmClick: \u542f\u52a8\u524d\u9700\u8981\u5148\u68c0\u67e5\u662f\u5426\u6709\u5f00\u673a\u4e2d\u7684vm")
                            getUser(position, null)
                        }

                        override fun onReleaseSpace(position: Int) {
                            Log.e(TAG, "onSettingClick: \u91ca\u653e\u7a7a\u95f4")
                        }

                        override fun onCloseVm(position: Int) {
                            VMOSManagerUtils.closeVm(activity!!,list!![position].vmId)
                            threeAdapter!!.notifyItemChanged(position)
                        }

                        override fun onInVm(position: Int) {
                            getUser(position, null)
                        }

                        override fun onFastAppClick(position: Int, appInfo: DeriveAppInfo) {
                            Log.e(TAG, "onFastAppClick: \u5feb\u6377\u5e94\u7528\u70b9\u51fb-->" + appInfo.appName)
                            getUser(position, appInfo)
                        }

                        override fun onItemClick(position: Int) {
                        }
                    })
                }
            }
        }

        // Type 1 has no branch in the when above and is handled here after it.
        if (currentType == 1) {
            // Pager already bound: a fresh adapter is made each time so the pager picks up a
            // replaced fragment list. The page listener is not added on this path, so it is
            // registered only once.
            if (setDataCurrentType == 1) {
                for (vmFragment in listFragments) {
                    Log.e(TAG, "changeHomeUi: " + vmFragment.vmId)
                }
                binding.viewPager.removeAllViews()
                mVPAdapter = null
                mVPAdapter = MyHomeVmFragmentAdapter(childFragmentManager)
                binding.viewPager.setPageMargin(CommonUtils.dip2px(activity, 15f))
                binding.viewPager.adapter = mVPAdapter
                mVPAdapter!!.setData(listFragments)
                return
            }
            // First switch to the pager: binds the adapter and registers the page listener that
            // tracks vpSelectIndex.
            setDataCurrentType = 1
            showView()
            mVPAdapter = MyHomeVmFragmentAdapter(childFragmentManager)
            binding.viewPager.setPageMargin(CommonUtils.dip2px(activity, 15f))
            binding.viewPager.adapter = mVPAdapter
            mVPAdapter!!.setData(listFragments)
            binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    Log.e(TAG, "onPageSelected: $position")
                    vpSelectIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    /**
     * The user info is refreshed before any VM launch. Code 0 caches the user and continues. Every
     * other code clears the cached user, and 10010 additionally opens the login screen. The launch
     * runs in lifecycleScope, so it is cancelled with the fragment. A failed request or a null response
     * shows the network toast.
     */
    fun getUser(position: Int, appInfo: DeriveAppInfo?) {
        lifecycleScope.launch {
            val response = try {
                SimpleHttpClient.service().getUserInfo()!!
            } catch (e: Exception) {
                // Rethrowing cancellation lets the coroutine end quietly when the fragment's scope
                // is cancelled, instead of showing the network toast.
                if (e is CancellationException) throw e
                ToastUtil.showShort(activity, resources.getString(R.string.network_exception))
                return@launch
            }
            if (response.code == 0) {
                PreferenceUtils.getInstance(activity).setUserBean("userInfo_key", response.data)
                startHomeVm(position, appInfo)
            } else {
                PreferenceUtils.getInstance(activity).removeKey("userInfo_key")
                if (response.code == 10010) {
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    ToastUtil.showShort(activity, resources.getString(R.string.network_exception))
                }
            }
        }
    }

    /**
     * Status 1 opens StartRomActivity. Otherwise, with no engine client for the machine,
     * stopRunningVmId returning 3 leads to the membership dialog and any other result boots it; an
     * existing client means it is entered directly. A null appInfo passes an empty package name.
     */
    private fun startHomeVm(position: Int, appInfo: DeriveAppInfo?) {
        if (VMOSManagerUtils.getStatus(list!![position].vmId) == 1) {
            val intent = Intent(activity, StartRomActivity::class.java)
            intent.putExtra("vmId", list!![position].vmId)
            startActivity(intent)
            return
        }
        val engineClient = VMOS.get().findEngineClient(list!![position].vmId)
        if (engineClient == null) {
            Log.e(TAG, "onOpenVmClick: \u9700\u8981\u63d0\u793a\u662f\u5426\u4e3aVIP\u7528\u6237\uff0c\u975eVIP\u7528\u6237\u5219\u9700\u8981\u5148\u5173\u95ed\u4e4b\u524d\u5df2\u8fd0\u884c\u7684vm")
            // 这一步需要提示是否解锁会员
            if (MyVmUtils.stopRunningVmId(
                    activity!!,
                    list!![position].vmId
                ) == 3
            ) {
                // 需要购买会员
                showNoVipDialog(
                    list!![position].vmId,
                    appInfo?.packageName ?: ""
                )
            } else {
                homeStartVm(list!![position].vmId, appInfo?.packageName ?: "")
            }
        } else {
            goInVms(list!![position].vmId, appInfo?.packageName ?: "")
        }
    }

    /**
     * Calls stopRunningVmId for this id without using its result, then starts or brings forward
     * the machine's render, opening packageName when given.
     */
    fun goInVms(vmId: Int, packageName: String) {
        Log.e(TAG, "goInVms: \u9700\u8981\u63d0\u793a\u662f\u5426\u4e3aVIP\u7528\u6237")
        MyVmUtils.stopRunningVmId(activity!!, vmId)
        VMOSManagerUtils.startOrFrontVmRender(vmId, activity!!, packageName)
    }

    /**
     * NEW_TASK is added; the package extra is written only when non-empty, so the receiver sees no
     * extra rather than an empty string.
     */
    fun homeStartVm(vmId: Int, packageName: String) {
        val intent = Intent(activity, StartOpenVmActivity::class.java)
        intent.putExtra("vmId", vmId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (packageName.isNotEmpty()) {
            intent.putExtra("packageName", packageName)
        }
        startActivity(intent)
    }

    /**
     * Reads the stored running machine id before showing the dialog. Skipping closes that machine
     * if it is at status 5, clears the stored id, then boots the requested one; continuing opens
     * VipActivity instead.
     */
    fun showNoVipDialog(vmId: Int, packageName: String) {
        val runningVmId =
            PreferenceUtils.getInstance(activity).getString("running_vm_id_key", "")
        Log.e(MyVmUtils.TAG, "showVip: \u9700\u8981\u8d2d\u4e70VIP====\u8fd0\u884c\u4e2d\u7684vmId = $runningVmId")
        AlertDialogKit.Builder(activity!!)
            .setTitle(resources.getString(R.string.need_to_buy_vip))
            .setMessage(resources.getString(R.string.no_vip_vm_running_hint))
            .setNegativeButton(
                getString(R.string.btn_skip_button)
            ) { dialog, which ->
                dialog.dismiss()
                val status: Int? = VMOSManagerUtils.getStatus(runningVmId.toIntOrNull()!!)
                if (status != null) {
                    if (status == 5) {
                        Log.e(
                            MyVmUtils.TAG,
                            "saveRunningVmId: \u4e4b\u524d\u5f00\u673a\u7684vmId{$runningVmId}\u5904\u4e8e\u5f00\u673a\u72b6\u6001"
                        )
                        VMOSManagerUtils.closeVm(activity!!, runningVmId.toIntOrNull()!!)
                        PreferenceUtils.getInstance(activity).removeKey("running_vm_id_key")
                    }
                }
                homeStartVm(vmId, packageName)
            }
            .setPositiveButton(
                getString(R.string.btn_positive_continue)
            ) { dialog, which ->
                dialog.dismiss()
                val mineNewIntent = Intent(context, VipActivity::class.java)
                mineNewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(mineNewIntent)
            }.create().show()
    }

    /**
     * The fourth constructor argument makes the popup focusable, and together with the background
     * drawable and outside-touchable flag, a tap outside it dismisses it. It drops 20 pixels below
     * the anchor.
     */
    fun showPopupWindow(view: View, vmId: Int) {
        val popupView = LayoutInflater.from(activity)
            .inflate(R.layout.window_setting, null)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        // Each option dismisses the popup after starting its action, so only one action runs per
        // popup.
        popupView.findViewById<TextView>(R.id.tv_window_vm_setting).setOnClickListener {
            VmsSettingActivity.launch(activity!!, vmId)
            popupWindow.dismiss()
        }
        popupView.findViewById<TextView>(R.id.tv_window_reset_name).setOnClickListener {
            showResetNameDialog(vmId)
            popupWindow.dismiss()
        }
        popupWindow.showAsDropDown(view, 0, 20)
    }

    /**
     * The new name is saved under a per-machine key, e.g. vmId 4 writes vm_name_key_4, and then
     * the home layout is refreshed.
     */
    fun showResetNameDialog(vmId: Int) {
        val editDialog = EditDialog(
            activity!!,
            resources.getString(R.string.please_input_modify_name),
            resources.getString(R.string.modify_name_title)
        )
        editDialog.setOnCallback { name: String ->
            Log.e(TAG, "showResetNameDialog: $name")
            PreferenceUtils.getInstance(activity).setString(
                "vm_name_key_$vmId",
                name
            )
            // The refresh is skipped while the machine is at status 5. In grid types changeHomeUi
            // just pushes data; in pager type it rebuilds the pager adapter.
            val status = VMOSManagerUtils.getStatus(vmId)
            if (status == null || status != 5) {
                changeHomeUi()
            }
        }
        editDialog.show()
    }
}
