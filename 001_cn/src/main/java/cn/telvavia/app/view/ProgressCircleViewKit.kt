/*
 * Draws a ring-shaped progress indicator: a full background circle and, over it, an arc starting
 * at the top whose sweep is progress percent of 360 degrees. Constructor attributes set stroke
 * width, arc color and starting progress, and onMeasure forces a square so one radius fits both
 * axes. setColor and both setProgress overloads change state and invalidate, and the two-argument
 * form can animate the value over 500 ms.
 */
package cn.telvavia.app.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import cn.telvavia.app.R

import kotlin.math.min

/**
 * 圆形进度ViewKit
 */
class ProgressCircleViewKit : View {
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stays 0 when the view is built without attributes, because the dimension fallback is only
     * read inside the attrs branch.
     */
    private var strokeWidth: Int = 0 // 描边宽度
    /**
     * Also assigned only inside the attrs branch, so without attributes it stays 0, which is a
     * fully transparent color.
     */
    private var backgroundColor = 0
    private var progressColor = 0
    /**
     * Treated as a percentage but not clamped: 150 gives a 540-degree sweep and negative values
     * sweep counterclockwise.
     */
    private var progress = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.ProgressCircleViewKit)
            strokeWidth = ta.getDimensionPixelSize(
                2,
                resources.getDimensionPixelSize(R.dimen.stroke_width_progress_circle)
            )
            backgroundColor = ContextCompat.getColor(context, R.color.colorBorder)
            progressColor = ta.getColor(
                1,
                ContextCompat.getColor(context, R.color.colorPrimary)
            )
            progress = ta.getInt(0, 0)
            ta.recycle()
        }

        // Stroke style with round caps gives the arc rounded ends.
        paint.let {
            it.style = Paint.Style.STROKE
            it.strokeCap = Paint.Cap.ROUND
            it.strokeWidth = strokeWidth.toFloat()
        }
    }

    /**
     * Takes the smaller of the two spec sizes so the view is square; for example 300 by 200
     * becomes 200 by 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val size = min(width, height)
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        val w = measuredWidth.toFloat()
        val h = measuredHeight.toFloat()
        // A stroke is centered on its path, so insetting by half its width keeps the whole ring
        // inside the view bounds.
        val halfStrokeWidth = paint.strokeWidth / 2
        // Deriving the radius from the width alone depends on onMeasure having made the view
        // square.
        val radius = w / 2

        // Cleared so both shapes are painted with the plain colors set below.
        paint.shader = null

        paint.color = backgroundColor
        canvas.drawCircle(radius, h / 2, radius - halfStrokeWidth, paint)

        paint.color = progressColor
        // Start angle -90 is twelve o'clock; progress 25 sweeps 90 degrees clockwise to three
        // o'clock.
        canvas.drawArc(
            RectF(halfStrokeWidth, halfStrokeWidth, w - halfStrokeWidth, h - halfStrokeWidth),
            -90F,
            (360F * (progress.toFloat() / 100F)),
            false,
            paint
        )

    }

    fun setColor(color: Int) {
        this.progressColor = color
        invalidate()
    }

    fun setProgress(p: Int) {
        this.progress = p
        invalidate()
    }

    /**
     * Animates from the current progress to p through the one-argument setProgress, redrawing each
     * frame; for example 20 to 80 over 500 ms, slowing at the end. Earlier animators are not
     * cancelled, so overlapping calls can both keep updating.
     */
    fun setProgress(p: Int, anim: Boolean) {
        if (anim) {
            ValueAnimator.ofInt(progress, p).apply {
                addUpdateListener {
                    val value = it.animatedValue as Int
                    setProgress(value)
                }
                duration = 500
                interpolator = DecelerateInterpolator()
                start()
            }
        } else {
            setProgress(p)
        }
    }
}
