/*
 * Shows each virtual machine id returned by MyVmUtils.getHistoryVmIds as one VmPenetrationFragment
 * page in a ViewPager, with a row of numbered dots that mark and select the current page. Every
 * onResume rebuilds the fragments, adapter and dots from a fresh id list, then restores curIndex,
 * which starts from the "index" extra passed to launch. Page changes, dot clicks, the back key and
 * the menu all act on vmIds[curIndex], so curIndex, vmIds, listFragments and the dot views must
 * stay index-aligned. Swiping is locked whenever the shown machine's status from VMOSManagerUtils
 * equals 5, and a popup menu offers adding a machine, settings, closing it and leaving.
 */
package cn.telvavia.app.activities.home

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.telvavia.app.MainActivity
import cn.telvavia.app.R
import cn.telvavia.app.activities.vm.VmsSettingActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityPenetrationBinding
import cn.telvavia.app.fragment.VmPenetrationFragment
import cn.telvavia.app.fragment.adapter.MyVmFragmentAdapter
import cn.telvavia.app.mainPackageFilesDir
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import com.galtator.model.VMOSInfo

class PenetrationActivity : BaseActivity<ActivityPenetrationBinding>() {
    val TAG = "PenetrationActivity"
    /**
     * Clamped in initFragmentData when the id list shrinks, e.g. a saved index 4 with only 3 ids
     * becomes 2.
     */
    var curIndex = 0                            // 当前展示的云机的索引 对应 vmIds
    /**
     * Null until the first initFragmentData call, then replaced with a fresh array on every
     * resume.
     */
    private var vmIds: IntArray? = null //创建的多开实例列表
    /**
     * onPause walks these entries and saves a screenshot for each one whose status is 5.
     */
    var list: MutableList<VMOSInfo?>? = ArrayList()
    /**
     * Holds the number TextView of each dot in page order; cleared and refilled by setDotLayout.
     */
    var listDotView: MutableList<TextView?>? = ArrayList()
    var mVPAdapter: MyVmFragmentAdapter? = null
    /**
     * One fragment per id in the same order as vmIds, so pager position i, dot i and vmIds[i] all
     * refer to the same machine.
     */
    var listFragments: MutableList<VmPenetrationFragment> = ArrayList()

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, PenetrationActivity::class.java)
            // Started for result with request code 3200; getIntExtra's default of 0 shows the
            // first page.
            activity.startActivityForResult(intent, 3200)
        }

        fun launch(activity: Activity, currentIndex: Int) {
            val intent = Intent(activity, PenetrationActivity::class.java)
            intent.putExtra("index", currentIndex)
            activity.startActivityForResult(intent, 3200)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityPenetrationBinding {
        return ActivityPenetrationBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // Read here, before onResume builds the pages that use it.
        curIndex = intent.getIntExtra("index", 0)
        binding.ivPenetrationMenu.setOnClickListener { v ->
            showPopupWindow(binding.ivPenetrationMenu)
        }
    }

    override fun onResume() {
        super.onResume()
        initFragmentData()
        // Skips highlighting when initFragmentData found no ids and called finish, which leaves
        // listFragments empty.
        if (curIndex < listFragments.size) {
            binding.viewPager.setCurrentItem(curIndex)
            binding.llDot.getChildAt(curIndex).isSelected = true
            val curIndexTv =
                binding.llDot.getChildAt(curIndex).findViewById<TextView>(R.id.tv_current_index)
            curIndexTv.setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Rebuilds all pages from the stored id list: drops old fragments, creates one per id,
     * attaches a new adapter, clamps and shows curIndex, then rebuilds the dots.
     */
    fun initFragmentData() {
        vmIds = MyVmUtils.getHistoryVmIds(this)
        Log.e(TAG, "initFragmentData: vmIds = $vmIds ---> size = ${vmIds!!.size}")
        // With no ids the screen closes; the return keeps the code below from reading
        // listFragments[curIndex] on an empty list.
        if (vmIds!!.isEmpty()) {
            ToastUtil.showShort(this, resources.getString(R.string.no_vm_use_hint))
            finish()
            return
        }

        //清空数据在跟新
        if (listFragments.size > 0) {
            // A new fragment is created per id on every resume, so each old one gets
            // removeCallback before it is discarded.
            for (fragment in listFragments) {
                fragment.removeCallback()
            }
        }
        listFragments.clear()
        binding.viewPager.removeAllViews()
        mVPAdapter = null

        if (vmIds != null && vmIds!!.isNotEmpty()) {
            for (i in vmIds!!.indices) {
                listFragments.add(VmPenetrationFragment(vmIds!![i]))
            }
        }

        // The extra indicator appears only above five pages: 6 ids show ivMoreVm, 5 hide it.
        if (listFragments.size > 5) {
            binding.ivMoreVm.visibility = View.VISIBLE
        } else {
            binding.ivMoreVm.visibility = View.GONE
        }

        mVPAdapter = MyVmFragmentAdapter(listFragments, supportFragmentManager)
        // Margin and padding are raw pixel values, not dp.
        binding.viewPager.pageMargin = 20
        binding.viewPager.setPadding(30, 0, 30, 0)
        // Keeps every page alive, since the limit equals the page count.
        binding.viewPager.offscreenPageLimit = listFragments.size
        binding.viewPager.adapter = mVPAdapter
        // Example: curIndex 4 with 3 fragments becomes 2; the clamp must run before
        // listFragments[curIndex] is read.
        if (curIndex >= listFragments.size) curIndex = listFragments.size - 1
        binding.viewPager.currentItem = curIndex
        hideOthersFragment(listFragments[curIndex])
        mVPAdapter!!.notifyDataSetChanged()
        setDotLayout()
    }

    /**
     * Inflates one numbered dot per fragment, marks the dot at curIndex, sets the initial swipe
     * lock and registers the page listener that keeps dots, curIndex and the lock in step.
     */
    private fun setDotLayout() {
        listDotView!!.clear()
        binding.llDot.removeAllViews()
        for (i in listFragments.indices) {
            //创建一个指定的dot布局，设置对应的响应内容
            val dotView = LayoutInflater.from(this).inflate(R.layout.dotview, null, false)
            val curIndexTv = dotView.findViewById<TextView>(R.id.tv_current_index)

            // Labels are 1-based: page 0 shows "1".
            curIndexTv.text = "${i + 1}"
            binding.llDot.addView(dotView)
            dotView.setOnClickListener {
                // Moving the pager fires onPageSelected, which moves the dot highlight.
                binding.viewPager.currentItem = i
                hideOthersFragment(listFragments[i])
            }
            listDotView!!.add(curIndexTv)
        }
        //设置默认选中
        binding.llDot.getChildAt(curIndex).isSelected = true
        val tv =
            binding.llDot.getChildAt(curIndex).findViewById<TextView>(R.id.tv_current_index) as TextView
        tv.setTextColor(resources.getColor(R.color.white))

        // Swiping is disabled when the machine shown first has status 5.
        val status = VMOSManagerUtils.getStatus(vmIds!![curIndex])
        if (status == 5) {
            binding.viewPager.isScrollable = false
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                Log.e(TAG, "onPageSelected: $position")
                hideOthersFragment(listFragments[position])
                // The old curIndex still points at the previous dot here, so it is deselected
                // before curIndex is overwritten below.
                binding.llDot.getChildAt(curIndex).isSelected = false
                val tv =
                    binding.llDot.getChildAt(curIndex).findViewById<TextView>(R.id.tv_current_index) as TextView
                tv.setTextColor(resources.getColor(R.color.color_AAA))
                binding.llDot.getChildAt(position).isSelected = true
                val tv2 =
                    binding.llDot.getChildAt(position).findViewById<TextView>(R.id.tv_current_index) as TextView
                tv2.setTextColor(resources.getColor(R.color.white))
                curIndex = position


                val fragment = listFragments[position]
                // Passes the id again so the shown fragment matches vmIds at this position.
                fragment.setVmId(vmIds!![position])

                //设置scrollview是否可以滑动
                val fragmentStatus = VMOSManagerUtils.getStatus(vmIds!![position])
                // Status 5 locks swiping; any other status unlocks it.
                if (fragmentStatus == 5) {
                    binding.viewPager.isScrollable = false
                } else {
                    binding.viewPager.setHorizontalScrollBarEnabled(true)
                    binding.viewPager.isScrollable = true
                }
            }
        })
    }

    /**
     * 隐藏其他fragment页面
     */
    fun hideOthersFragment(showFragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        for (fragment in listFragments) {
            if (showFragment === fragment) {
                if(fragment.view != null){
                    fragment.view!!.requestLayout()
                }
                transaction.show(showFragment)
            } else {
                if(fragment.view != null){
                    fragment.view!!.requestLayout()
                }
                transaction.hide(fragment)
            }
        }
        transaction.commit()
    }


    override fun onPause() {
        //切换到非投屏界面
        for (i in list!!.indices) {
            val id: Int = list!![i]!!.vmId
            val status = VMOSManagerUtils.getStatus(id)
            if (status == 5) {
                //切换到其他页面 保存当前云机最新图片
                saveCurrentVmImg(id)
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "onDestroy: -----穿透模式界面------")
    }

    /**
     * Saves a PNG under mainPackageFilesDir named after the id, e.g. id 3 gives "vm_3.png"; the
     * result is false when findClient finds no client.
     */
    fun saveCurrentVmImg(vmId: Int?) {
        //保存当前云机图片
        val screenshotSuccess = vmId?.let { id ->
            VMOSManagerUtils.findClient(id)?.saveScreenshotFile(
                this.mainPackageFilesDir.absolutePath + "/vm_" + id + ".png"
            ) ?: false
        }
        if (screenshotSuccess!!) { //判断图片是否保存成功
            Log.e("TAG", "onDestroy: 图片保存成功")
        } else {
            Log.e("TAG", "onDestroy: 图片保存失败")
        }
    }

    /**
     * Back returns false without calling super, so it does not close this screen; with status 5
     * the key is forwarded to the current machine. Other keys use the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // With no client for the current id, back is consumed as false with no action.
                val client = VMOSManagerUtils.findClient(vmIds!![curIndex]) ?: return false
                val status = VMOSManagerUtils.getStatus(vmIds!![curIndex])
                if (status == 5) {
                    VMOSManagerUtils.dispatchByKey(
                        vmIds!![curIndex], KeyEvent.KEYCODE_BACK
                    )
                }
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    //穿透模式设置任务,添加云机
    fun showPopupWindow(view: View) {
        // 一个自定义的布局，作为显示的内容
        val contentView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_penetration_menu, null)
        val popupWindow = PopupWindow(this)
        popupWindow.setContentView(contentView)
        contentView.measure(0, 0) // 必须先测量，否则contentView.getMeasureWidth()为0
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        // ColorDrawable(0x00000000) is a fully transparent background.
        popupWindow.setBackgroundDrawable(
            ColorDrawable(0x00000000) // 这是一个虚假的背景，否则点击外部不会消失
        )
        //添加云机
        contentView.findViewById<TextView?>(R.id.tv_add_vm).setOnClickListener {
            popupWindow.dismiss()
            //穿透模式添加云机
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("isPenetrationAdd", true)
            // Result code 3201 with the isPenetrationAdd extra tells the caller to add a machine;
            // the intent serves only as result data here.
            setResult(3201, intent)
            finish()
        }
        //云机设置
        contentView.findViewById<TextView?>(R.id.tv_vm_setting).setOnClickListener {
            // vmIds is null only before the first initFragmentData call.
            if (vmIds == null) {
                ToastUtil.showShort(this, resources.getString(R.string.no_vm_set_hint))
            } else {
                VmsSettingActivity.launch(this, vmIds!![curIndex])
            }
            popupWindow.dismiss()
        }
        //关闭云机
        contentView.findViewById<TextView?>(R.id.tv_close_vm).setOnClickListener {
            if (vmIds == null) {
                ToastUtil.showShort(this, resources.getString(R.string.no_vm_close_hint))
            } else {
                Log.e(TAG, "showPopupWindow: ${VMOSManagerUtils.getStatus(vmIds!![curIndex])}  ----- ${vmIds!![curIndex]}")
                val status = VMOSManagerUtils.getStatus(vmIds!![curIndex])
                // The close call is made only when status is 5, but paging is unlocked afterwards
                // in every case.
                if (status == 5) {
                    VMOSManagerUtils.closeVm(this, vmIds!![curIndex])
                }
            }
            binding.viewPager.isScrollable = true
            popupWindow.dismiss()
        }
        //退出穿透 回到主页
        contentView.findViewById<TextView?>(R.id.tv_exit_penetration).setOnClickListener {
            popupWindow.dismiss()
            finish() //返回主界面
        }
        // 设置好参数之后再show
        val width=contentView.measuredWidth
        val height=contentView.measuredHeight
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // y is the anchor's top minus the popup height, so the popup sits directly above it: an
        // anchor at y 1800 with a 400-pixel-tall menu gives y 1400.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
            (location[0]+contentView.width/2)-width/2,
            location[1]-height)
    }
}
