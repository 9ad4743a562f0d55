/*
 * Keeps every shown float in one static map by tag, with null standing for a default tag. The
 * builder's show and the companion's lookup, move, drag switch and dismiss all meet on that one
 * entry, so a float must be shown before any of them can find it.
 */
package com.lzf.easyfloat

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

/**
 * Stand-in for EasyFloat (a floating-window library, not served): a float is a layout added to
 * the window manager as an overlay, kept by its tag until it is dismissed. Only the members the
 * app calls.
 */
class EasyFloat {
    class FloatCallbacks {
        internal var show: ((View) -> Unit)? = null
        internal var hide: ((View) -> Unit)? = null
        internal var drag: ((View, MotionEvent) -> Unit)? = null
        internal var dragEnd: ((View) -> Unit)? = null
        fun show(action: (View) -> Unit) { show = action }
        fun hide(action: (View) -> Unit) { hide = action }
        fun drag(action: (View, MotionEvent) -> Unit) { drag = action }
        fun dragEnd(action: (View) -> Unit) { dragEnd = action }
    }

    private class Float(val view: View, val params: WindowManager.LayoutParams, val callbacks: FloatCallbacks,
                        val windowManager: WindowManager) {
        var dragEnable = true
    }

    class Builder(private val context: Context) {
        private var tag: String? = null
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private var gravity = Gravity.START or Gravity.TOP
        private var offsetX = 0
        private var offsetY = 0
        private var widthMatch = false
        private var heightMatch = false
        private var dragEnable = true
        private val callbacks = FloatCallbacks()

        /**
         * The show and side patterns, gravity change, animator, filter, immersion and display
         * height are accepted and ignored here. EasyFloat uses them to place, snap, animate and
         * limit the float.
         */
        fun setShowPattern(showPattern: ShowPattern) = this
        fun setSidePattern(sidePattern: SidePattern) = this
        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity; this.offsetX = offsetX; this.offsetY = offsetY
        }
        fun setLayoutChangedGravity(layoutChangedGravity: Int) = this
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch; this.heightMatch = heightMatch
        }
        fun setAnimator(animator: DefaultAnimator?) = this
        fun setFilter(vararg clazz: Class<*>) = this
        fun setTag(floatTag: String?) = apply { tag = floatTag }
        fun setImmersionStatusBar(immersionStatusBar: Boolean) = this
        fun setDisplayHeight(displayHeight: (Context) -> Int) = this
        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            this.layoutId = layoutId; this.invokeView = invokeView
        }
        fun registerCallback(builder: FloatCallbacks.() -> Unit) = apply { callbacks.builder() }

        /** Shows the float; a float of the same tag already shown stays as it is. */
        fun show() {
            val key = tag ?: DEFAULT_TAG
            if (floats.containsKey(key)) return
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            invokeView?.invoke(view)
            val params = WindowManager.LayoutParams(
                if (widthMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT,
                if (heightMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= 26 || context !is Activity) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            ).apply { gravity = this@Builder.gravity; x = offsetX; y = offsetY }
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val float = Float(view, params, callbacks, windowManager).also { it.dragEnable = dragEnable }
            // The touch only reports to the drag callbacks and never moves the window, unlike
            // EasyFloat, which drags the float with the finger. Returning false leaves the event
            // to the view.
            view.setOnTouchListener { v, event ->
                if (!float.dragEnable) return@setOnTouchListener false
                callbacks.drag?.invoke(v, event)
                if (event.action == MotionEvent.ACTION_UP) callbacks.dragEnd?.invoke(v)
                false
            }
            windowManager.addView(view, params)
            floats[key] = float
            callbacks.show?.invoke(view)
        }
    }

    companion object {
        private const val DEFAULT_TAG = "default"
        private val floats = LinkedHashMap<String, Float>()

        @JvmStatic
        fun with(context: Context) = Builder(context)

        @JvmStatic
        @JvmOverloads
        fun isShow(tag: String? = null): Boolean = floats[tag ?: DEFAULT_TAG]?.view?.visibility == View.VISIBLE

        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) {
            val float = floats.remove(tag ?: DEFAULT_TAG) ?: return
            float.callbacks.hide?.invoke(float.view)
            float.windowManager.removeView(float.view)
        }

        @JvmStatic
        @JvmOverloads
        fun getFloatView(tag: String? = null): View? = floats[tag ?: DEFAULT_TAG]?.view

        @JvmStatic
        @JvmOverloads
        fun dragEnable(dragEnable: Boolean, tag: String? = null) {
            floats[tag ?: DEFAULT_TAG]?.dragEnable = dragEnable
        }

        /** A value of -1 keeps what the float has. */
        @JvmStatic
        @JvmOverloads
        fun updateFloat(tag: String? = null, x: Int = -1, y: Int = -1, width: Int = -1, height: Int = -1) {
            val float = floats[tag ?: DEFAULT_TAG] ?: return
            float.params.apply {
                if (x != -1) this.x = x
                if (y != -1) this.y = y
                if (width != -1) this.width = width
                if (height != -1) this.height = height
            }
            float.windowManager.updateViewLayout(float.view, float.params)
        }
    }
}
