/*
 * FragmentPagerAdapter over a fixed list of VmPenetrationFragment pages. FragmentPagerAdapter
 * looks up an already-added fragment by item id before it calls getItem. POSITION_NONE makes every
 * page be re-instantiated on each notifyDataSetChanged.
 */
package cn.telvavia.app.fragment.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.telvavia.app.fragment.VmPenetrationFragment

class MyVmFragmentAdapter(
    fragments: List<VmPenetrationFragment>,
    fm: FragmentManager,
) :
    FragmentPagerAdapter(fm) {
    var fragments: List<VmPenetrationFragment>? = fragments
    var fm: FragmentManager? = fm

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun destroyItem(container: View, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the fragment's hashCode, so the same fragment instance maps to the
        // same existing fragment at whatever position it appears.
        return fragments!![position].hashCode().toLong()
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
