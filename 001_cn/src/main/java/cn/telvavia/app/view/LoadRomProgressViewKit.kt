/*
 * Horizontal progress bar drawn directly on a canvas. It draws a full-size rounded rectangle in
 * the border color, then an inset rounded bar whose width scales with progress, read as a
 * percentage out of 100. Setting the progress or the bar color redraws the view, and
 * setProgressInAnimator drives the same progress setter through an animator.
 */
package cn.telvavia.app.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import cn.telvavia.app.R

class LoadRomProgressViewKit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.FILL
    }

    /**
     * 圆角 圆弧度
     */
    private val roundRadius: Float =
        context.resources.getDimensionPixelSize(R.dimen.dp_15).toFloat()

    /**
     * 进度条内部边框大小
     */
    private val progressInnerMargin: Int =
        context.resources.getDimensionPixelSize(R.dimen.progress_inner_margin)

    /**
     * 背景色
     */
    private val backgroundColor: Int = ContextCompat.getColor(context, R.color.colorBorder)

    /**
     * 进度
     */
    var progress = 0
        set(value) {
            // Every assignment, including each animation frame, triggers a redraw, and the value
            // isn't clamped.
            field = value
            invalidate()
        }

    /**
     * 进度条颜色
     */
    var progressColor = ContextCompat.getColor(context, R.color.progress_rom_bg)
        set(value) {
            field = value
            invalidate()
        }

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ProgressView)
            // Attribute 0 sets the initial progress and attribute 1 the bar color, both through
            // the redrawing setters.
            progress = array.getInt(0, 0)
            progressColor = array.getColor(1, progressColor)
            array.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // 先绘制背景部分
        val w = measuredWidth
        val h = measuredHeight
        // 先绘制背景的矩形
        paint.color = backgroundColor
        canvas.drawRoundRect(RectF(0F, 0F, w.toFloat(), h.toFloat()), roundRadius, roundRadius, paint)
        // Zero or negative progress draws only the background. Otherwise the bar runs from the
        // margin to innerWidth × progress / 100. For example, with width 300, margin 6 and
        // progress 50, innerWidth is 294, so the bar spans x 6 to 147 and y 6 to the height minus
        // 6.
        if (progress > 0) {
            /**
             * 然后绘制进度部分
             */
            paint.color = progressColor
            /**
             * 左右减 2 个padding
             */
            val innerWidth = w - progressInnerMargin
            /**
             * 上下减 2 个padding
             */
            val innerHeight = h - progressInnerMargin
            /**
             * 计算进度宽度
             */
            val progressWidth = innerWidth * (progress / 100F)

            /**
             * 绘制矩形
             */
            canvas.drawRoundRect(
                RectF(
                    progressInnerMargin.toFloat(), progressInnerMargin.toFloat(),
                    progressWidth, innerHeight.toFloat()
                ), roundRadius, roundRadius, paint
            )
        }

    }

    /**
     * ObjectAnimator finds setProgress through the property name "progress", so the Kotlin setter
     * runs on every frame and redraws. The animation starts from the current value and decelerates
     * toward newProgress.
     */
    fun setProgressInAnimator(newProgress: Int, duration: Long = 500L) {
        ObjectAnimator.ofInt(this, "progress", this.progress, newProgress).setDuration(duration).apply {
            interpolator = DecelerateInterpolator()
        }.start()
    }

}
