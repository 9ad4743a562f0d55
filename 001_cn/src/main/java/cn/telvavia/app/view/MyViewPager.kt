/*
 * Wraps ViewPager with a switch that, when off, stops swipe paging: the pager then neither takes
 * touches away from its children nor handles them itself.
 */
package cn.telvavia.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class MyViewPager : ViewPager {

    /**
     * When false, both touch overrides skip the ViewPager logic, so only swiping is blocked and
     * setting the page in code still works.
     */
    var isScrollable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returning true while disabled consumes the event so it goes no further up the hierarchy, yet
     * no paging happens.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isScrollable) {
            super.onTouchEvent(ev)
        } else true
    }

    /**
     * Returning false while disabled leaves every touch to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (isScrollable) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

}
