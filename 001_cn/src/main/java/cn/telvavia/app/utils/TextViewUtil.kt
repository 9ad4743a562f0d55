/*
 * Animates a number in a TextView over 1.5 seconds and rewrites the text on every frame as a
 * duration, a memory size or a percentage. Each function builds its own ValueAnimator from the
 * start and end values, formats each frame through TimeUtils or CommonUtils, and starts it at
 * once, so it must be called on a Looper thread, usually the UI thread. Nothing is kept between
 * calls, and a new call does not stop an earlier animation on the same view.
 */
package cn.telvavia.app.utils

import android.animation.ValueAnimator
import android.widget.TextView

class TextViewUtil {

    companion object{
        /**
         * 时间TextView数字动态增长效果
         */
        fun animateTimeTextView(
            initialValue: Long,
            finalValue: Long,
            textview: TextView
        ) {
            // Both Long values are narrowed with toInt, so numbers outside the Int range wrap
            // before animating. Each frame is passed to formatTimeBySecond, so the values are read
            // as seconds.
            val valueAnimator = ValueAnimator.ofInt(initialValue.toInt(), finalValue.toInt())
            valueAnimator.run {
                duration = (1.5 * 1000).toLong()
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Int
                    textview.text = TimeUtils.formatTimeBySecond(animatedValue)
                }
                start()
            }
        }

        /**
         * 内存TextView数字动态增长效果
         */
        fun animateMemoryTextView(
            initialValue: Int,
            finalValue: Int,
            textview: TextView
        ) {
            val valueAnimator = ValueAnimator.ofInt(initialValue, finalValue)
            valueAnimator.run {
                duration = (1.5 * 1000).toLong()
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Int
                    textview.text = CommonUtils.getFormatSize(animatedValue)
                }
                start()
            }
        }

        /**
         * 内存TextView数字动态增长效果
         */
        fun animateMemoryTextView(
            initialValue: Long,
            finalValue: Long,
            textview: TextView
        ) {
            // Both ends are reduced to plain numbers by getFormatSizeNumber, but the unit added on
            // every frame comes only from finalValue.
            val initialNumber = CommonUtils.getFormatSizeNumber(initialValue)
            val finalNumber = CommonUtils.getFormatSizeNumber(finalValue)
            val finalUnit = CommonUtils.getFormatSizeNumberUnit(finalValue)
            val valueAnimator = ValueAnimator.ofFloat(initialNumber, finalNumber)
            valueAnimator.run {
                duration = (1.5 * 1000).toLong()
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue.toString().toFloatOrNull()!!
                    textview.text = CommonUtils.calcNumberFloat(animatedValue) + finalUnit
                }
                start()
            }
        }

        /**
         * 内存TextView数字动态增长效果
         */
        fun animateMemoryTextView(
            initialValue: Float,
            finalValue: Float,
            textview: TextView,
            cacheUnit: String
        ) {
            val valueAnimator = ValueAnimator.ofFloat(initialValue, finalValue)
            valueAnimator.run {
                duration = (1.5 * 1000).toLong()
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue.toString().toFloatOrNull()!!
                    textview.text = CommonUtils.calcNumberFloat(animatedValue) + cacheUnit
                }
                start()
            }
        }

        /**
         * 清理进度TextView数字动态增长效果
         */
        fun animateProgressTextView(
            initialValue: Int,
            finalValue: Int,
            textview: TextView
        ) {
            val valueAnimator = ValueAnimator.ofInt(initialValue, finalValue)
            valueAnimator.run {
                duration = (1.5 * 1000).toLong()
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Int
                    // Each frame shows the integer followed by a percent sign, so animating from 0
                    // to 100 ends on "100%".
                    textview.text = "${animatedValue}%"
                }
                start()
            }
        }
    }
}
