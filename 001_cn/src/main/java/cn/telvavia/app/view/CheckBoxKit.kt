/*
 * Checkable image that always shows the checkbox selector, replacing any icon set through the
 * parent's attribute, because this init runs after the parent's.
 */
package cn.telvavia.app.view

import android.content.Context
import android.util.AttributeSet

import cn.telvavia.app.R

class CheckBoxKit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CheckedImageView(context, attrs, defStyleAttr) {
    init {
        setImageResource(R.drawable.selector_checkbox)
    }
}
