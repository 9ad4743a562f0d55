/*
 * Serves a fixed list of fragments to a ViewPager2, one page per entry.
 */
package cn.telvavia.app.activities.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of the given fragments, in order. */
class ViewPagerFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val fragments: List<Fragment>) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = fragments.size

    /**
     * Hands back the list's own instance for each position, so a position must stay below
     * fragments.size.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
