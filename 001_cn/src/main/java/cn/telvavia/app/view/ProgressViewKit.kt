/*
 * Draws a horizontal progress bar: a rounded background rectangle filling the view and, inset by a
 * margin, a rounded fill whose right edge scales with progress percent. Both public properties
 * redraw when set, which lets ObjectAnimator drive progress through its setter for a timed,
 * decelerating change.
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

/**
 * 进度条ViewKit
 */
class ProgressViewKit : View {

    /**
     * Created on first access, which is the style assignment at the start of the constructor.
     */
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val roundRadius: Float
    private val progressInnerMargin: Int
    private val backgroundColor: Int
    /**
     * The setter invalidates, so every change, including each animator frame, leads to onDraw.
     */
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    var progressColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.style = Paint.Style.FILL
        roundRadius = context.resources.getDimensionPixelSize(R.dimen.progress_radius).toFloat()
        progressInnerMargin =
            context.resources.getDimensionPixelSize(R.dimen.progress_inner_margin)
        backgroundColor = ContextCompat.getColor(context, R.color.colorBorder)
        val defaultProgressColor = ContextCompat.getColor(context, R.color.colorPrimary)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView)
            // Index 0 is progress and index 1 the fill color; without attributes only the color
            // default is applied and progress stays 0.
            progress = ta.getInt(0, 0)
            progressColor = ta.getColor(1, defaultProgressColor)
            ta.recycle()
        } else {
            progressColor = defaultProgressColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = measuredWidth.toFloat()
        val h = measuredHeight.toFloat()

        // 背景
        paint.color = backgroundColor
        val bgRef = RectF(0F, 0F, w, h)
        canvas.drawRoundRect(bgRef, roundRadius, roundRadius, paint)

        // Nothing is drawn for 0 or below, which would otherwise give a rectangle whose right edge
        // lies left of its left edge.
        if (progress > 0) {
            paint.color = progressColor
            // Right edge is (w - margin) * progress / 100, so the right margin only appears at
            // 100; with w 200, margin 4 and progress 50 the fill spans 4 to 98.
            val progressRef = RectF(
                progressInnerMargin.toFloat(),
                progressInnerMargin.toFloat(),
                (w - progressInnerMargin) * (progress.toFloat() / 100),
                h - progressInnerMargin
            )
            canvas.drawRoundRect(progressRef, roundRadius, roundRadius, paint)
        }
    }

    /**
     * ObjectAnimator finds the progress setter by the name "progress", so each frame goes through
     * the invalidating setter; duration defaults to 500 ms.
     */
    fun setProgressInAnimator(newProgress: Int, duration: Long = 500) {
        ObjectAnimator.ofInt(this, "progress", progress, newProgress).setDuration(duration).apply {
            interpolator = DecelerateInterpolator()
            start()
        }
    }
}
