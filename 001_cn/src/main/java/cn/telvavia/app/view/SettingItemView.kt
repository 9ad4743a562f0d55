/*
 * Setting row built from an inflated layout with a title, an optional secondary text, a checked
 * switch and a click marker. Constructor attributes choose the initial title, text, checked state
 * and which of switch and marker are visible, and from API 23 a selectable-background foreground
 * adds touch feedback. The properties read and write the bound views directly, so they always
 * reflect what those views hold.
 */
package cn.telvavia.app.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import cn.telvavia.app.R
import cn.telvavia.app.databinding.ViewSettingItemBinding

class SettingItemView : ConstraintLayout {
    private val binding: ViewSettingItemBinding

    /**
     * Read only from attributes at construction; changing it later does not update the switch
     * visibility.
     */
    var showChecked: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding =
            ViewSettingItemBinding.bind(View.inflate(context, R.layout.view_setting_item, this))

        // Styleable indices used: 3 title, 2 text, 1 checked, 0 marker visibility, 4 switch
        // visibility.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.SettingItemView)
            val title = ta.getString(3)
            val text = ta.getString(2)
            val checked = ta.getBoolean(1, false)
            val click = ta.getBoolean(0, false)
            showChecked = ta.getBoolean(4, false)
            ta.recycle()

            binding.civSettingSwitch.visibility = if (showChecked) View.VISIBLE else View.GONE
            binding.tvSettingClick.visibility = if (click) View.VISIBLE else View.GONE

            // Assigned through the properties below so the text view's visibility follows whether
            // a string was given.
            this.isChecked = checked
            this.title = title
            this.text = text
        }

        // View.foreground on a non-FrameLayout view is available only from API 23, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground)).run {
                foreground = getDrawable(0)
                recycle()
            }
        }
    }


    /**
     * Registers l on the switch itself; performSwitchClick runs the switch's own click handling.
     */
    fun setOnSwitchClickListener(l: CheckedImageView.OnCheckedChangeListener) {
        binding.civSettingSwitch.setCheckedChangeListener(l)
    }

    fun performSwitchClick() {
        binding.civSettingSwitch.performClick()
    }

    var title: CharSequence?
        get() = binding.tvSettingTitle.text
        set(value) {
            binding.tvSettingTitle.text = value
        }

    var text: CharSequence?
        get() = binding.tvSettingText.text
        set(value) {
            // Null hides the text view, while an empty string still shows it.
            binding.tvSettingText.visibility =
                if (value == null) View.GONE else View.VISIBLE
            binding.tvSettingText.text = value
        }

    /**
     * Resource overload: a null id hides the text, otherwise the string resource is shown.
     */
    fun setText(@StringRes res: Int?) {
        res?.let {
            binding.tvSettingText.visibility = View.VISIBLE
            binding.tvSettingText.setText(it)
        } ?: kotlin.run {
            binding.tvSettingText.visibility = View.GONE
        }
    }

    /**
     * Kept only in the switch view, with no separate field here.
     */
    var isChecked: Boolean
        get() = binding.civSettingSwitch.isChecked
        set(value) {
            binding.civSettingSwitch.isChecked = value
        }
}
