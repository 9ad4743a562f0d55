package com.lzf.easyfloat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Stand-in: the area a float is dragged onto to close it. */
open class DefaultCloseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr)
