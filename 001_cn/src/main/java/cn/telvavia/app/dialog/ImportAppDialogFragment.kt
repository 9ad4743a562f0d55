/*
 * Shows a bottom sheet holding two ImportAppFragment pages for one vmId, with a tab indicator kept
 * in step with the pager. The vmId given to show is stored in the fragment and also serves as its
 * FragmentManager tag, which isShow looks up. It is also the tag of the EasyFloat window that each
 * close path shuts. onViewCreated reloads the app list config and starts the import queue for that
 * id, then wires the tabs, the pager and its adapter.
 */
package cn.telvavia.app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import cn.telvavia.app.R
import cn.telvavia.app.activities.adapter.ViewPagerFragmentAdapter
import cn.telvavia.app.base.BaseCompatBottomSheetDialogFragment
import cn.telvavia.app.databinding.DialogImportAppBinding
import cn.telvavia.app.fragment.ImportAppFragment
import cn.telvavia.app.manager.AppListConfigManager
import cn.telvavia.app.manager.ImportAppManager
import cn.telvavia.app.view.SimpleNavigatorAdapter
import com.lzf.easyfloat.EasyFloat
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ImportAppDialogFragment :
    BaseCompatBottomSheetDialogFragment<DialogImportAppBinding>() {

    companion object {
        fun show(activity: FragmentActivity, vmId: Int) {
            ImportAppDialogFragment().show(activity.supportFragmentManager, vmId)
        }

        /**
         * True only when a fragment tagged with this vmId exists, is this dialog type and is
         * resumed; a dialog still starting or in the background counts as not shown.
         */
        fun isShow(activity: FragmentActivity, vmId: Int): Boolean {
            return (activity.supportFragmentManager.findFragmentByTag(vmId.toString()) as? ImportAppDialogFragment)?.showType() == true
        }
    }

    /**
     * Set through show before the view is created, because onViewCreated and dismiss both read it.
     */
    var vmId: Int = 0

    override fun initMinHeight(): Int {
        // The minimum height is a fixed share of the screen height; for example, 2400 px gives
        // 1923.
        return (resources.displayMetrics.heightPixels * 0.8013f).toInt()
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): DialogImportAppBinding {
        return DialogImportAppBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialog_import_app)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppListConfigManager.reloadAppListConfig()
        ImportAppManager.startSingletonQueue(vmId)
        binding.toolbar.setOnRightClickListener {
            // dismissAllowingStateLoss does not go through the dismiss override below, so the
            // floating window is closed here as well.
            EasyFloat.dismiss(vmId.toString(), true)
            dismissAllowingStateLoss()
        }
        // A linked map keeps insertion order, so title index i matches page index i; the first
        // page is built with type 0 and the second with type 1.
        val map = linkedMapOf(
            resources.getString(R.string.application) to ImportAppFragment.newInstance(
                0,
                vmId
            ),
            resources.getString(R.string.app_package) to ImportAppFragment.newInstance(
                1,
                vmId
            ),
        )
        val stringList = map.keys.toList()
        val adapter = SimpleNavigatorAdapter(stringList) { index ->
            binding.viewPager.currentItem = index
        }
        // Forwards the pager's scroll and selection events so the indicator follows swipes; the
        // tab click callback above handles the other direction.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                binding.magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                binding.magicIndicator.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                binding.magicIndicator.onPageSelected(position)
            }
        })
        binding.magicIndicator.navigator = CommonNavigator(view.context).apply {
            isAdjustMode = true
            this.adapter = adapter
        }
        binding.viewPager.adapter =
            ViewPagerFragmentAdapter(childFragmentManager, lifecycle, map.values.toList())
                .also {
                    // With the limit equal to the page count, both pages stay alive while the user
                    // switches tabs.
                    binding.viewPager.offscreenPageLimit = it.itemCount
                }
    }

    fun show(manager: FragmentManager, vmId: Int) {
        this.vmId = vmId
        super.show(manager, vmId.toString())
    }

    override fun dismiss() {
        EasyFloat.dismiss(vmId.toString(), true)
        super.dismiss()
    }

    fun showType(): Boolean {
        return super.isResumed()
    }
}
