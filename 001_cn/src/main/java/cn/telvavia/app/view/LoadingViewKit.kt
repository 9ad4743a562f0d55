/*
 * Spinning image that shows a drawable from attribute 0, or the default loading icon, and rotates
 * it endlessly while visible. setVisibility starts the rotation on VISIBLE and cancels it
 * otherwise. isRunning keeps repeated starts from stacking animators.
 */
package cn.telvavia.app.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView

import cn.telvavia.app.R

class LoadingViewKit @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var isRunning = false

    private var animator: ObjectAnimator? = null

    init {
        val drawable = if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.LoadingView)
            val drawable = array.getDrawable(0)
            array.recycle()
            drawable
        } else null
        if (drawable == null) {
            setImageResource(R.drawable.ic_loading)
        } else {
            setImageDrawable(drawable)
        }
        // The rotation starts at once, but start itself skips when the view isn't visible.
        start()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Both INVISIBLE and GONE stop the animation.
        if (visibility == View.VISIBLE) {
            start()
        } else {
            stop()
        }
    }

    private fun start() {
        if (!isRunning && visibility == View.VISIBLE) {
            isRunning = true
            // Each turn goes from 0 to 359 degrees over 1500 ms, repeating with linear timing.
            val animator = animator ?: ObjectAnimator
                .ofFloat(this, "rotation", 0f, 359f)
                .also { animator = it }.apply {
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    duration = 1500L
                }
            animator.start()
        }
    }

    private fun stop() {
        animator?.cancel()
        // Dropping the cancelled animator means the next start builds a fresh one.
        animator = null
        isRunning = false
    }
}
