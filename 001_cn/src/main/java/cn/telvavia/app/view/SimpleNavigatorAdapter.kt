/*
 * Supplies a MagicIndicator CommonNavigator with one color-transition title per string and a line
 * indicator under the selected one. A title tap only reports its index to titleClickListener, so
 * switching pages is up to that listener.
 */
package cn.telvavia.app.view

import android.content.Context

import androidx.core.content.ContextCompat

import cn.telvavia.app.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class SimpleNavigatorAdapter(private val titles: List<String>, private val titleClickListener: OnIndicatorClickListener) : CommonNavigatorAdapter() {


    /**
     * The title count equals the list size, so every index passed to getTitleView stays within the
     * list.
     */
    override fun getCount(): Int {
        return titles.size
    }

    /**
     * Title color blends between colorSubText and colorPrimary as the selection moves; each click
     * handler captures its own index.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return ColorTransitionPagerTitleView(context).apply {
            normalColor = ContextCompat.getColor(context, R.color.colorSubText)
            selectedColor = ContextCompat.getColor(context, R.color.colorPrimary)
            text = titles[index]
            setOnClickListener {
                titleClickListener.onIndicatorClick(index)
            }
        }
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            setColors(ContextCompat.getColor(context, R.color.colorPrimary))
            // Wrap-content mode sizes the line to the title's content width rather than the full
            // tab.
            setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
        }
    }
}
