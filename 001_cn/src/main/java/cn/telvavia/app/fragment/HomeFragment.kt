/*
 * Hosts two VM list pages, cloud first and local second, in a ViewPager2 that changes page only
 * through the two tab labels. onAfterViews calls initView to build the pager, then wires the click
 * handlers. The tab handlers update currentVmType, swap the bold and colour styling and move the
 * pager. The list-change icon cycles localVmFragment.showType through 1, 2 and 3 and changes its
 * own image to match. The penetrate icon opens PenetrationActivity only when stored VM history ids
 * exist.
 */
package cn.telvavia.app.fragment

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.telvavia.app.R
import cn.telvavia.app.activities.home.PenetrationActivity
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.databinding.FragmentHomeNewBinding
import cn.telvavia.app.fragment.adapter.FragmentAdapter
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.ToastUtil

class HomeFragment : BaseFragment<FragmentHomeNewBinding>() {

    /**
     * 1 means the cloud tab is selected and 2 means the local tab; the tab handlers compare
     * against it so repeated taps on the current tab do nothing.
     */
    var currentVmType = 1
    /**
     * Both pages are created once with the fragment, so the pager and the list-change handler work
     * on the same instances.
     */
    val cloudVmFragment = HomeCloudVirtualMachineFragment()
    val localVmFragment = LocalVmFragment()

    private var mList = arrayListOf<Fragment>()
    private var mAdapter: FragmentAdapter? = null

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHomeNewBinding =
        FragmentHomeNewBinding.inflate(inflater)

    override fun onAfterViews() {
        initView()

        binding.tvCloudVm.setOnClickListener {
            if (currentVmType != 1) {
                currentVmType = 1
                binding.tvCloudVm.typeface = Typeface.DEFAULT_BOLD
                binding.tvLocalVm.typeface = Typeface.DEFAULT
                binding.tvCloudVm.setTextColor(resources.getColor(R.color.txt_04))
                binding.tvLocalVm.setTextColor(resources.getColor(R.color.txt_777))
                // Index 0 is cloudVmFragment because initView adds it first.
                switchAdapterToPage(0)

            }
        }

        binding.tvLocalVm.setOnClickListener {
            if (currentVmType != 2) {
                currentVmType = 2
                binding.tvCloudVm.typeface = Typeface.DEFAULT
                binding.tvLocalVm.typeface = Typeface.DEFAULT_BOLD
                binding.tvLocalVm.setTextColor(resources.getColor(R.color.txt_04))
                binding.tvCloudVm.setTextColor(resources.getColor(R.color.txt_777))
                switchAdapterToPage(1)

            }
        }

        binding.ivListChange.setOnClickListener {
            // Cycles 1 to 2 to 3 and back to 1, e.g. showType 3 becomes 1 with the first icon; any
            // other value matches no branch and leaves both unchanged.
            when (localVmFragment.showType) {
                1 -> {
                    localVmFragment.showType = 2
                    binding.ivListChange.setImageResource(R.mipmap.ic_home_show_two)
                }

                2 -> {
                    localVmFragment.showType = 3
                    binding.ivListChange.setImageResource(R.mipmap.ic_home_show_three)
                }

                3 -> {
                    localVmFragment.showType = 1
                    binding.ivListChange.setImageResource(R.mipmap.ic_home_show_one)
                }
            }
        }

        binding.ivPenetrate.setOnClickListener {
            val ids = MyVmUtils.getHistoryVmIds(activity!!)
            // A null or empty id list shows a toast instead of opening the activity.
            if (ids == null || ids.isEmpty()) {
                ToastUtil.showShort(activity, resources.getString(R.string.no_vm_use))
            } else {
                PenetrationActivity.launch(activity!!)
            }
        }
    }

    private fun initView() {
        //初始化Viewpager2
        mList.clear()
        mList.add(cloudVmFragment)
        mList.add(localVmFragment)
        mAdapter = FragmentAdapter(activity!!, mList)
        // With swiping off, the visible page changes only in the tab handlers, so it stays in step
        // with currentVmType.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = mAdapter

        // Keeps every page alive offscreen, here 2. The empty case falls back to 1 because
        // ViewPager2 rejects a limit of 0.
        binding.viewPager.offscreenPageLimit = if (mList.isEmpty()) 1 else mList.size
    }

    private fun switchAdapterToPage(index: Int) {
        binding.viewPager.setCurrentItem(index, true)
    }
}
