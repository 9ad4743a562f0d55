/*
 * Builds a fixed-layout alert dialog from settings gathered by a fluent Builder: callers chain
 * setters, then call create(), and the whole view setup runs once in the dialog's init block. That
 * block sizes the window to a fraction of the screen width, optionally changes the window type,
 * inserts any custom view, then fills in the title, message and buttons, hiding the button bar
 * when both buttons are gone. Builder settings are read only during construction, so changing the
 * Builder after create() does not affect an existing dialog. The read-only accessors expose views
 * from the inflated layout for later tweaks.
 */
package cn.telvavia.app.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.res.ResourcesCompat

import cn.telvavia.app.R
import cn.telvavia.app.ktx.getFloatValue

import com.lzf.easyfloat.permission.PermissionUtils

/**
 * Private constructor: instances come only from Builder.create(), which passes the builder and its
 * theme to the AppCompat dialog.
 */
internal class AlertDialogKit private constructor(builder: Builder) : AppCompatDialog(builder.context, builder.themeResId) {

    private var customView: View? = null

    init {
        // Starts non-cancelable; builder.cancelable is applied near the end of init, while
        // touch-outside cancel stays disabled because that later call only changes back-key
        // cancelability.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val context = builder.context
        setContentView(R.layout.dialog_custom_alert)
        val resources: Resources = builder.context.resources

        // Width is the screen width in pixels times the fraction read from the dimen resource;
        // with a fraction of 0.8 on a 1080-px-wide screen the dialog is 864 px wide, and its
        // height wraps the content.
        val widthPercent: Float = resources.getFloatValue(R.dimen.dialog_min_width_percent)
        val dialogMinWidth = resources.displayMetrics.widthPixels * widthPercent
        val window = window
        window?.run {
            setBackgroundDrawable(ResourcesCompat.getDrawable(context.resources, builder.backgroundResource, null))
            setLayout(dialogMinWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            // With no type set, the window keeps its default type; any type other than overlay is
            // applied unconditionally.
            builder.type?.let {
                // Overlay windows need the floating-window permission
                if (WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY == it){
                    // Without the permission, the overlay type is skipped and the window keeps its
                    // default type.
                    if (PermissionUtils.checkPermission(context)){
                        attributes.type = it
                    }
                }else{
                    attributes.type = it
                }

            }

        }
        val container = findViewById<ViewGroup>(R.id.layout_dialog_custom_container)
        // The container is made visible only when a custom view is supplied; that view is
        // stretched to full width and kept for getCustomView.
        builder.customView?.run {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            customView = this
            container?.let {
                it.visibility = View.VISIBLE
                it.addView(this)
            }
        }

        val titleView = findViewById<TextView>(R.id.alertTitle)
        titleView?.run {
            text = builder.title
            visibility = builder.titleVisibility
        }
        val contentView = findViewById<TextView>(R.id.message)
        contentView?.run {
            text = builder.message
            // messageVisibility is also set by setView, which defaults it to GONE so that a custom
            // view replaces the message.
            visibility = builder.messageVisibility
        }

        val positiveButtonView = findViewById<TextView>(R.id.positive)
        positiveButtonView?.run {
            // A null text falls back to the default string resource; a null listener makes the
            // click do nothing, leaving the dialog open.
            text = builder.positiveButtonText ?: context.getString(R.string.btn_positive_button)
            visibility = builder.positiveButtonVisibility
            setOnClickListener {
                builder.positiveButtonListener?.onClick(this@AlertDialogKit, DialogInterface.BUTTON_POSITIVE)
            }
        }

        val negativeButtonView = findViewById<TextView>(R.id.negative)
        negativeButtonView?.run {
            text = builder.negativeButtonText ?: context.getString(R.string.btn_negative_button)
            visibility = builder.negativeButtonVisibility
            setOnClickListener {
                // Unlike the positive button, a missing listener here dismisses the dialog; a
                // supplied listener must dismiss the dialog itself if that is wanted.
                if (builder.negativeButtonListener == null) {
                    this@AlertDialogKit.dismiss()
                } else {
                    builder.negativeButtonListener?.onClick(this@AlertDialogKit, DialogInterface.BUTTON_NEGATIVE)
                }
            }
        }

        // The bar is hidden only when both buttons are GONE; INVISIBLE buttons keep it shown and
        // taking up space.
        findViewById<View>(R.id.layout_dialog_button)?.run {
            visibility = if (builder.positiveButtonVisibility == View.GONE
                && builder.negativeButtonVisibility == View.GONE
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        findViewById<View>(R.id.cancel)?.run {
            visibility = builder.cancelButtonVisibility

            setOnClickListener {
                // Calls the dialog's cancel(); this close button stays hidden unless
                // setCancelButtonVisibility shows it.
                cancel()
            }
        }
        setCancelable(builder.cancelable)

        // Dimming is only ever turned off here; when it is enabled, the window keeps its default
        // dim amount.
        if (!builder.backgroundDimEnabled) {
            window?.run {
                setDimAmount(0.0F)
            }
        }
    }

    /**
     * Returns the view passed to setView, or null if none was given.
     */
    fun getCustomView(): View? {
        return customView
    }

    /**
     * These getters look up their view on each access and return null if the layout lacks the id.
     */
    val dialogView: View?
        get() {
            return findViewById(R.id.content_view)
        }

    val contentLayoutView: View?
        get() {
            return findViewById(R.id.layout_dialog_content_layout)
        }

    val messageView: TextView?
        get() {
            return findViewById(R.id.message)
        }

    class Builder(
           internal val context: Context, @StyleRes internal val themeResId: Int
    ) {

        /**
         * Uses the kit's alert dialog theme when no theme is given.
         */
        constructor(context: Context) : this(context, R.style.Theme_V8box_Dialog_Alert_Kit)

        /**
         * Defaults: title, message and both buttons visible, close button hidden, cancelable,
         * dimmed, and no window-type override.
         */
        internal var title: CharSequence? = null
        internal var message: CharSequence? = null
        internal var negativeButtonText: CharSequence? = null
        internal var positiveButtonText: CharSequence? = null
        internal var negativeButtonListener: DialogInterface.OnClickListener? = null
        internal var positiveButtonListener: DialogInterface.OnClickListener? = null
        internal var customView: View? = null
        internal var titleVisibility: Int = View.VISIBLE
        internal var messageVisibility: Int = View.VISIBLE
        internal var negativeButtonVisibility: Int = View.VISIBLE
        internal var positiveButtonVisibility: Int = View.VISIBLE
        internal var cancelButtonVisibility: Int = View.GONE
        internal var cancelable: Boolean = true
        internal var backgroundDimEnabled: Boolean = true
        internal var type: Int? = null
        @DrawableRes
        internal var backgroundResource: Int = R.drawable.shape_white_8

        fun setBackgroundDimEnabled(backgroundDimEnabled: Boolean): Builder {
            this.backgroundDimEnabled = backgroundDimEnabled
            return this
        }

        fun setBackgroundResource(backgroundResource: Int): Builder {
            this.backgroundResource = backgroundResource
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setView(contentView: View?): Builder {
            return setView(contentView, View.GONE)
        }

        /**
         * The visibility argument applies to the message, not to the custom view.
         */
        fun setView(contentView: View?, visibility: Int): Builder {
            customView = contentView
            messageVisibility = visibility
            return this
        }

        fun setTitle(title: Int): Builder {
            this.title = context.getString(title)
            return this
        }

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setTitleVisibility(visibility: Int): Builder {
            titleVisibility = visibility
            return this
        }

        fun setMessage(message: Int): Builder {
            this.message = context.getString(message)
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun setPositiveButtonVisibility(visibility: Int): Builder {
            positiveButtonVisibility = visibility
            return this
        }

        fun setPositiveButton(text: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setPositiveButton(context.getString(text), listener)
        }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            positiveButtonText = text
            positiveButtonListener = listener
            return this
        }

        fun setNegativeButtonVisibility(visibility: Int): Builder {
            negativeButtonVisibility = visibility
            return this
        }

        fun setNegativeButton(text: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setNegativeButton(context.getString(text), listener)
        }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            negativeButtonText = text
            negativeButtonListener = listener
            return this
        }

        fun setCancelButtonVisibility(visibility: Int): Builder {
            cancelButtonVisibility = visibility
            return this
        }

        /**
         * Takes a WindowManager.LayoutParams type; TYPE_APPLICATION_OVERLAY is applied only when
         * the overlay permission check passes at creation.
         */
        fun setType(type:Int):Builder{
            this.type = type
            return this
        }

        fun create(): AlertDialogKit {
            return AlertDialogKit(this)
        }
    }

    /**
     * Any exception from the platform dismiss is caught and its stack trace printed, so a failing
     * dismiss does not crash the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
