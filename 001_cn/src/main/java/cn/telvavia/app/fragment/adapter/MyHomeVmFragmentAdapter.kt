/*
 * FragmentStatePagerAdapter over a replaceable list of HomeVmFragment pages. setData swaps the
 * list and notifies, and POSITION_NONE makes the pager drop and rebuild every page on each notify.
 * With no list set, the count is 0.
 */
package cn.telvavia.app.fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import cn.telvavia.app.fragment.HomeVmFragment

class MyHomeVmFragmentAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    var fm: FragmentManager? = fm
    var fragments: List<HomeVmFragment>? = null

    fun setData(fragments: List<HomeVmFragment>) {
        this.fragments = fragments
        notifyDataSetChanged()
    }

    override fun getCount(): Int = fragments?.size ?:0

    override fun getItem(position: Int): Fragment {
        // Only called for positions below getCount, so the list is set whenever this runs.
        return fragments!![position]
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
