/*
 * Gives a builder whose setters return the builder itself, so calls chain and end with create.
 * create makes a new GradientDrawable on every call.
 */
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

        fun create(): GradientDrawable {
            // The array is copied to a local first, because inside apply the name colors means the
            // drawable's property.
            val fill = colors
            return GradientDrawable().apply {
                cornerRadius = this@ShapeSelector.cornerRadius
                // An empty array leaves the shape unfilled. One colour is a solid fill, and two or
                // more become a gradient.
                if (fill.size == 1) setColor(fill[0]) else if (fill.size > 1) colors = fill
            }
        }
    }
}
