/*
 * Compound button view that inflates a layout holding one TextView. Only when XML attributes are
 * supplied, it copies onto that view the title, four side icons, a tint color and the enabled
 * flag, and installs a tinted selector background. When created from code without attributes, it
 * keeps the layout's defaults and gets no background.
 */
package cn.telvavia.app.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import cn.telvavia.app.R

class ButtonKit @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var textView: TextView? = null

    init {
        inflate(context, R.layout.view_button, this)
        textView = findViewById(R.id.textView)
        if (attrs != null) {
            //先获取自定义的属性
            val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonKit)
            // Attributes are read by raw index into the ButtonKit styleable: index 1 becomes the
            // title, 0 the enabled flag (default true), and 6 the tint (default colorPrimary).
            val title = array.getString(1)
            val isEnabled = array.getBoolean(0, true)
            val colorId = array.getColor(
                6,
                ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
            )
            val drawableStart = array.getDrawable(7)
            val drawableTop = array.getDrawable(2)
            val drawableEnd = array.getDrawable(8)
            val drawableBottom = array.getDrawable(3)
            val drawableLeft = array.getDrawable(4)
            val drawableRight = array.getDrawable(5)
            // Every value is read before recycle, because the array can't be used afterwards.
            array.recycle()

            //然后加载控件并赋值
            textView?.also {
                it.text = title
                // Left and right icons take precedence over start and end, and a null slot leaves
                // that side without an icon.
                it.setCompoundDrawablesWithIntrinsicBounds(
                    drawableLeft ?: drawableStart, // 左侧图标
                    drawableTop, // 上侧图标
                    drawableRight ?: drawableEnd, // 右侧图标
                    drawableBottom // 下侧图标
                )
            }

            //然后赋值点击效果
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.selector_button_kit, null)
            // The tint goes on the drawable itself, or on layer 0 of a ripple. That layer must be
            // a GradientDrawable or null, or the cast throws. Any other drawable type keeps its
            // own colors.
            when (drawable) {
                is GradientDrawable -> {
                    drawable
                }
                is RippleDrawable -> {
                    drawable.getDrawable(0) as GradientDrawable?
                }
                else -> {
                    null
                }
            }?.also {
                it.setColor(colorId)
            }

            background = drawable
            this.isEnabled = isEnabled
        }
    }

}
