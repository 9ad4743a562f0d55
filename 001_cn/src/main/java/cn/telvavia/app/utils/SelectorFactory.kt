package cn.telvavia.app.utils

import android.graphics.drawable.GradientDrawable

/** Builds the shape backgrounds that views draw themselves on. */
object SelectorFactory {
    @JvmStatic
    fun newShapeSelector() = ShapeSelector()

    /** A rounded shape filled with one colour, or a gradient of several. */
    class ShapeSelector {
        private var cornerRadius = 0f
        private var colors = intArrayOf()

        fun setCornerRadius(radius: Float) = apply { cornerRadius = radius }

        fun setCornerRadius(radius: Int) = apply { cornerRadius = radius.toFloat() }

        fun setColors(colors: IntArray) = apply { this.colors = colors }

        fun create() = GradientDrawable().apply {
            cornerRadius = this@ShapeSelector.cornerRadius
            if (colors.size == 1) setColor(colors[0]) else if (colors.size > 1) this.colors = this@ShapeSelector.colors
        }
    }
}
