/*
 * A custom toolbar view that inflates a layout with a left icon, a title and a right icon, and
 * fills them from XML attributes when they are given. By default the left icon finishes the host
 * Activity, and the right icon shows only if a drawable is supplied. Title single and double click
 * listeners are both handed to one DoubleClickHelper instance.
 */
package cn.telvavia.app.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import cn.telvavia.app.R
import cn.telvavia.app.databinding.LayoutV8boxToolbarBinding
import cn.telvavia.app.helper.DoubleClickHelper

class V8BoxToolbar : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Property initialisers run before this body, so doubleClickHelper already exists here;
        // binding must be set before any setter below touches it.
        binding = LayoutV8boxToolbarBinding.bind(inflate(context, R.layout.layout_v8box_toolbar, this))

        if (attrs != null) {
            // Attributes are read by index in styleable order: 0 left drawable, 1 hide flag, 2
            // right drawable, 3 title.
            val array = context.obtainStyledAttributes(attrs, R.styleable.V8BoxToolbar)
            val leftDrawable = array.getDrawable(0)
            val isHideLeftArrow = array.getBoolean(1, false)
            val title = array.getString(3)
            val rightDrawable = array.getDrawable(2)
            array.recycle()

            // The hide flag overrides any left drawable; if the arrow is not hidden and no
            // drawable is set, the arrow mipmap is used.
            if (isHideLeftArrow) {
                setLeftIconDrawable(null)
            } else {
                setLeftIconDrawable(leftDrawable ?: ResourcesCompat.getDrawable(resources, R.mipmap.ic_arrow_left, null))
            }
            binding.tvTitle.text = title
            setRightIconDrawable(rightDrawable)

            // This default back action is only installed when attrs is non-null, so a toolbar
            // built in code gets no left listener.
            setOnLeftClickListener {
                if (context is Activity) {
                    context.finish()
                }
            }
        }
    }

    private val doubleClickHelper = DoubleClickHelper()

    private lateinit var binding: LayoutV8boxToolbarBinding

    fun setLeftIconDrawable(drawable: Drawable?) {
        if (drawable == null) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            binding.ivLeft.visibility = View.INVISIBLE
        } else {
            binding.ivLeft.visibility = View.VISIBLE
            binding.ivLeft.setImageDrawable(drawable)
        }
    }

    fun setRightIconDrawable(drawable: Drawable?) {
        if (drawable == null) {
            binding.ivRight.visibility = View.INVISIBLE
        } else {
            binding.ivRight.visibility = View.VISIBLE
            binding.ivRight.setImageDrawable(drawable)
        }
    }

    fun setOnLeftClickListener(l: OnClickListener?) {
        binding.ivLeft.setOnClickListener(l)
    }

    fun setOnTitleClickListener(l: OnClickListener?) {
        doubleClickHelper.setOnClickListener(binding.tvTitle, l)
    }

    fun setOnTitleDoubleClickListener(l: OnClickListener?) {
        doubleClickHelper.setOnDoubleClickListener(binding.tvTitle, l)
    }

    fun setOnRightClickListener(l: OnClickListener?) {
        binding.ivRight.setOnClickListener(l)
    }

    fun getTitleWidget(): TextView = binding.tvTitle
}
