/*
 * Hosts the four home fragments in a pager that the bottom bar drives by tab type, and turns to
 * the add tab when toAddDevice is called or a result comes back.
 */
package cn.telvavia.app

import android.content.Intent
import android.view.LayoutInflater
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityMainBinding
import cn.telvavia.app.fragment.AddFragment
import cn.telvavia.app.fragment.Home2Fragment
import cn.telvavia.app.fragment.HomeCloudVirtualMachineFragment
import cn.telvavia.app.fragment.MineFragment
import cn.telvavia.app.fragment.adapter.FragmentAdapter
import cn.telvavia.app.view.NavTabType

/**
 * The app's home: the cloud, VM, add and mine tabs, in NavTabType order, over a pager that only
 * the bottom bar turns. The VM tab shows first.
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityMainBinding.inflate(inflater)

    override fun onAfterViews() {
        // A tab's ordinal is its page index, so this list and NavTabType must keep the same order;
        // moving either one opens the wrong page.
        binding.viewPager.adapter = FragmentAdapter(
            this, listOf(HomeCloudVirtualMachineFragment(), Home2Fragment(), AddFragment(), MineFragment())
        )
        binding.viewPager.isUserInputEnabled = false
        // With the limit equal to the tab count, every page stays alive, so a tab keeps its state
        // when the user leaves it.
        binding.viewPager.offscreenPageLimit = NavTabType.values().size
        binding.bottomNav.setListener { type ->
            binding.viewPager.setCurrentItem(type.ordinal, false)
            true
        }
        binding.viewPager.setCurrentItem(NavTabType.VM.ordinal, false)
    }

    /** Turns to the add tab. */
    fun toAddDevice() {
        binding.viewPager.setCurrentItem(NavTabType.ADD.ordinal, false)
        // Moving the pager from code does not reach the bar, so the bar's selection is set here by
        // hand.
        binding.bottomNav.updateNavTabUI(NavTabType.ADD)
    }

    /** The penetration page's "add VM" comes back as 3201 to its request 3200. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3200 && resultCode == 3201 && data?.getBooleanExtra("isPenetrationAdd", false) == true) {
            toAddDevice()
        }
    }
}
