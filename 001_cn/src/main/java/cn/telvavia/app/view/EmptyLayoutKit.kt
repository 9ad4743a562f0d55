/*
 * Full-size empty-state overlay with an optional message. The companion adds a new instance with a
 * fixed id over a ViewGroup's content, and later finds and removes it by that id. Instance methods
 * only switch visibility and text. Both companion methods ignore parents that aren't ViewGroups.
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

import cn.telvavia.app.R

class EmptyLayoutKit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Each call adds a new overlay even if one is already present, and hide removes only the
         * first one its id lookup finds.
         */
        fun show(parent: View, text: CharSequence?) {
            if (parent is ViewGroup) {
                EmptyLayoutKit(parent.context).let { kit ->
                    kit.id = R.id.empty_layout_kit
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
         * Without a resource id, the default empty message is shown.
         */
        fun show(parent: View, @StringRes res: Int = R.string.message_text_empty) {
            show(parent, parent.resources.getString(res))
        }

        fun hide(parent: View) {
            if (parent is ViewGroup) {
                parent.findViewById<EmptyLayoutKit>(R.id.empty_layout_kit)?.also {
                    parent.removeView(it)
                }
            }
        }
    }

    private var loadingTextView: TextView? = null
    private var loadingView: ImageView? = null

    init {
        inflate(context, R.layout.view_empty_layout, this)
        loadingTextView = findViewById(R.id.tv_loading_text)
        loadingView = findViewById(R.id.loading_view)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout)
            // Index 2 of the LoadingLayout styleable supplies the initial text. When it is absent,
            // the label keeps the layout's own text and visibility.
            val loadingText = array.getString(2)
            array.recycle()
            loadingText?.also { setText(it) }
        }
        // 防止穿透点击
        setBackgroundColor(Color.WHITE)
        // The opaque white background and the clickable flag keep underlying views from showing
        // through or receiving touches.
        isClickable = true
    }

    fun setText(text: CharSequence? = null) {
        loadingTextView?.also {
            // Null hides the label entirely instead of showing empty text.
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
