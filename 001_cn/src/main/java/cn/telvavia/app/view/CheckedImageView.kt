/*
 * Image view implementing Checkable, where the checked flag adds a state_checked drawable state so
 * a selector image switches with it. Clicks don't toggle the view on their own. A listener set
 * through setCheckedChangeListener is asked first, and the state flips only if it returns true.
 */
package cn.telvavia.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView

import cn.telvavia.app.R

open class CheckedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    private val stateSet = intArrayOf(android.R.attr.state_checked)
    private var checked = false
    private var checkedChangeListener: OnCheckedChangeListener? = null

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.CheckedImageView)
            // Attribute 0 gives the initial checked value (default false) and attribute 1 an
            // optional icon. The flag is set directly, before any drawable state is built.
            val setChecked = array.getBoolean(0, false)
            checked = setChecked
            val iconDrawable = array.getDrawable(1)
            array.recycle()
            if (iconDrawable != null) {
                setImageDrawable(iconDrawable)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, 0
    )

    fun setCheckedChangeListener(checkedChangeListener: OnCheckedChangeListener?) {
        this.checkedChangeListener = checkedChangeListener
        // A null listener also removes the click listener, so the view stops reacting to clicks.
        setOnClickListener(
            if (checkedChangeListener == null) null else OnClickListener { v ->
                val tempChecked = !isChecked
                // The proposed value was taken from the view's current state before this local
                // shadows the property name.
                var isChecked = false
                if (checkedChangeListener != null) {
                    isChecked = checkedChangeListener.onCheckedChanged(v, tempChecked)
                }
                if (isChecked) {
                    this.isChecked = tempChecked
                }
            })
    }

    public override fun onCreateDrawableState(
        extraSpace: Int
    ): IntArray {
        // One extra slot is reserved so that merging state_checked fits in the array.
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(states, stateSet)
        }
        return states
    }

    override fun setChecked(checked: Boolean) {
        // The view redraws only on an actual change, and toggle also goes through here.
        if (isChecked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    fun interface OnCheckedChangeListener {
        /**
         * 选择状态被更改之前回调 要改变状态 返回true 否则false
         */
        fun onCheckedChanged(v: View, checked: Boolean): Boolean
    }
}
