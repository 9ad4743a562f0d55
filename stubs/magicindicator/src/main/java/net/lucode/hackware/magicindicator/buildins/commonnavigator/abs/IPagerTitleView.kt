package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/** Stand-in: a tab title that shows whether it is selected. */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
