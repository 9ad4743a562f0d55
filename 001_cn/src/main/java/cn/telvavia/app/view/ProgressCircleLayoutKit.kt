/*
 * Composite view that inflates a layout holding a circular progress view and a percentage label,
 * keeping the two in step through setProgress; the arc color comes from XML attributes when
 * present.
 */
package cn.telvavia.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.telvavia.app.R
import cn.telvavia.app.databinding.ViewProgressCircleLayoutBinding

class ProgressCircleLayoutKit : ConstraintLayout {

    private val binding: ViewProgressCircleLayoutBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this as root attaches the layout's children directly to this
        // ConstraintLayout, and the binding is then made over them.
        binding = ViewProgressCircleLayoutBinding.bind(
            View.inflate(
                context,
                R.layout.view_progress_circle_layout,
                this
            )
        )

        // Without attributes setColor is never called here, so the progress view keeps whatever
        // color it set up itself.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.ProgressCircleLayoutKit)
            // Index 1 of the styleable array is read as a color, with colorPrimary as the
            // fallback.
            val progressColor = ta.getColor(
                1,
                ContextCompat.getColor(context, R.color.colorPrimary)
            )
            ta.recycle()
            binding.progress.setColor(progressColor)
        }
    }


    /**
     * Neither label nor drawing is clamped: 150 shows "150%" and passes 150 on unchanged.
     */
    fun setProgress(p: Int) {
        binding.progressValue.text = "${p}%"
        binding.progress.setProgress(p)
    }
}
