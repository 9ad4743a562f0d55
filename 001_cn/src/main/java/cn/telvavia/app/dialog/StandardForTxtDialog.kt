/*
 * Shows a centred confirm dialog with a title, body text, and cancel and confirm buttons. The
 * setters only store the title, content and listener; onCreate applies them, so they must be set
 * before the dialog is first shown.
 */
package cn.telvavia.app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import cn.telvavia.app.R
import cn.telvavia.app.databinding.DialogBaseBinding
import cn.telvavia.app.utils.ScreenSizeUtils

class StandardForTxtDialog(mContext: Context) :
    Dialog(mContext, R.style.baseDialogStyle) {
    private var binding: DialogBaseBinding? = null
    private var mTitle: String? = null
    private var mContent: String? = null
    private var mListener: OnClickedListener? = null

    fun setTitle(title: String) {
        mTitle = title
    }

    fun setContent(content: String) {
        mContent = content
    }

    fun setListener(listener: OnClickedListener) {
        mListener = listener
    }

    /**
     * Looks up the button directly, so it finds it only after onCreate has set the content view;
     * call it after show.
     */
    fun setCancelStr(string: String) {
        findViewById<TextView>(R.id.btn_cancel).text = string
    }

    fun setSureStr(string: String) {
        findViewById<TextView>(R.id.btn_confirm).text = string
    }

    interface OnClickedListener {
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this.context
        val rootView: View = View.inflate(context, R.layout.dialog_base, null)
        setContentView(rootView)
        binding = DialogBaseBinding.bind(rootView)
        // Without a title, the warm_reminder string is used.
        binding!!.tvTitle.text = mTitle ?: context.resources.getString(R.string.warm_reminder)
        binding!!.tvContent.text = mContent
        binding!!.btnCancel.setOnClickListener {
            dismiss()
        }
        binding!!.btnConfirm.setOnClickListener {
            // The dialog closes before onConfirm runs; with no listener, confirm only closes it.
            dismiss()
            mListener?.onConfirm()
        }
        val window = window
        var params: WindowManager.LayoutParams? = null
        if (window != null) {
            params = window.attributes
        }
        if (params != null) {
            params.gravity = Gravity.CENTER
            // Width is three quarters of the screen width, for example 810 px on a 1080 px screen,
            // and the height follows the content.
            params.width = (ScreenSizeUtils.getScreenWidth(context) * 0.75f).toInt()
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (window != null) {
            window.attributes = params
        }
    }

    init {
        // Neither the back key nor a touch outside closes the dialog, so the user closes it with
        // its buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
