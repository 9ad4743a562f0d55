/*
 * Single-method callback, usable as a lambda, that reports the index of a tapped indicator title.
 */
package cn.telvavia.app.view

fun interface OnIndicatorClickListener {
    fun onIndicatorClick(index: Int)
}
