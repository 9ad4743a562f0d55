/*
 * Full-size loading overlay with a spinner image and an optional message. It has a dark-on-white
 * default style and a light style over a transparent background. The companion adds a new instance
 * with a fixed id to a ViewGroup parent and later removes it by that id, while instance methods
 * only switch visibility and text.
 */
package cn.telvavia.app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import cn.telvavia.app.R

class LoadingLayoutKit @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Parents that aren't ViewGroups are ignored. Repeated calls stack extra overlays, and
         * hide removes only the first one its id lookup returns.
         */
        fun show(parent: View, text: CharSequence?) {
            if (parent is ViewGroup) {
                LoadingLayoutKit(parent.context).let { kit ->
                    kit.id = R.id.loading_layout_kit
                    kit.layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    kit.setText(text)
                    parent.addView(kit)
                }
            }
        }

        /**
         * The default message is the list-loading label.
         */
        fun show(parent: View, @StringRes res: Int = R.string.label_loading_list) {
            show(parent, parent.resources.getString(res))
        }

        fun hide(parent: View) {
            if (parent is ViewGroup) {
                parent.findViewById<LoadingLayoutKit>(R.id.loading_layout_kit)?.let { view ->
                    parent.removeView(view)
                }
            }
        }
    }

    private var loadingTextView: TextView? = null
    private var loadingView: ImageView? = null

    init {
        inflate(context, R.layout.view_loading_layout, this)
        loadingTextView = findViewById(R.id.tv_loading_text)
        loadingView = findViewById(R.id.loading_view)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout)
            // Index 2 of the LoadingLayout styleable gives the text. It is applied even when null,
            // so without the attribute the label is hidden.
            val loadingText = array.getString(2)
            array.recycle()
            setText(loadingText)
        }
        // The style is applied after the text, so every instance starts in the default white
        // style, and callers switch to the light style afterwards.
        setLightStyle(false)
    }

    /**
     * 白色样式
     * @param enabled
     */
    fun setLightStyle(enabled: Boolean) {
        // Both branches set the background, the icon and the text color, so calling again with the
        // other value fully reverts the look.
        if (enabled) {
            setBackgroundColor(Color.TRANSPARENT)
            loadingView?.setImageResource(R.drawable.ic_loading_white)
            loadingTextView?.setTextColor(Color.WHITE)
        } else {
            setBackgroundColor(Color.WHITE)
            loadingTextView?.setTextColor(ResourcesCompat.getColor(resources, R.color.txt_333, null))
            loadingView?.setImageResource(R.drawable.ic_loading)
        }
    }

    fun setText(text: CharSequence? = null) {
        loadingTextView?.also {
            // Null hides the label rather than showing it empty.
            if (text == null) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = text
            }
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun show(text: CharSequence?) {
        show()
        setText(text)
    }

    fun hide() {
        visibility = View.GONE
    }
}
