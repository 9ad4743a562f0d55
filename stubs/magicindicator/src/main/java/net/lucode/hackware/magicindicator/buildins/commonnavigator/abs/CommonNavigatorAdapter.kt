package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/** Stand-in: the titles and the indicator of a navigator. */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator?
}
