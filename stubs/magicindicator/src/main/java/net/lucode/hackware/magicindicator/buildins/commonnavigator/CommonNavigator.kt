package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/** Stand-in: a row of the adapter's titles over its indicator; the selected title is marked. */
class CommonNavigator(context: Context) : FrameLayout(context) {
    var isAdjustMode = false
    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val titles = LinearLayout(context)
    private var selected = 0

    fun notifyDataSetChanged() {
        removeAllViews()
        titles.removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i) as View
            titles.addView(title, if (isAdjustMode) LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        addView(titles)
        (adapter.getIndicator(context) as? View)?.let { addView(it) }
        onPageSelected(selected)
    }

    /**
     * Empty in this stub, while the library's navigator moves its indicator and blends the titles
     * as the page scrolls.
     */
    fun onPageScrolled(position: Int, positionOffset: Float) {
    }

    fun onPageSelected(position: Int) {
        selected = position
        for (i in 0 until titles.childCount) {
            val title = titles.getChildAt(i) as IPagerTitleView
            if (i == position) title.onSelected(i, titles.childCount) else title.onDeselected(i, titles.childCount)
        }
    }
}
