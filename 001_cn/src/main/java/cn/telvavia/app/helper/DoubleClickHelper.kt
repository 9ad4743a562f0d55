/*
 * Routes a view's taps to a single-click or double-click listener through one shared
 * OnClickListener. Once a double-click listener is set, single clicks are no longer delivered.
 */
package cn.telvavia.app.helper

import android.os.SystemClock
import android.view.View

class DoubleClickHelper {
    private var doubleClickListener:View.OnClickListener? = null
    private var clickListener:View.OnClickListener? = null
    private var doubleClickTime = 0L

    constructor()
    private fun onClick(v:View){
        if(doubleClickListener == null){
            if(clickListener != null){
                clickListener?.onClick(v)
            }
        }else if(SystemClock.uptimeMillis() - doubleClickTime > 1500L){
            doubleClickTime = SystemClock.uptimeMillis()
        }else{
            doubleClickListener?.onClick(v)
        }
    }
    private fun newOnClickListener():View.OnClickListener?{
        // With both listeners cleared, passing null removes the view's listener.
        return if(clickListener == null && doubleClickListener == null){
            null
        }else{
            View.OnClickListener { onClick(it) }
        }
    }

    fun setOnClickListener(v:View, l:View.OnClickListener?){
        clickListener = l
        v.setOnClickListener(newOnClickListener())
    }

    fun setOnDoubleClickListener(v:View, l:View.OnClickListener?){
        doubleClickListener = l
        v.setOnClickListener(newOnClickListener())
    }
}
