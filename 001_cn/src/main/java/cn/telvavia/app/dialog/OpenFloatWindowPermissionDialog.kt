/*
 * A plain Dialog in myWindowDialogStyle whose content is set from its binding in onCreate, on the
 * first show. Only the sure button reaches the caller's callback.
 */
package cn.telvavia.app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import cn.telvavia.app.R
import cn.telvavia.app.databinding.DialogOpenFloatWindowPermissionBinding

/** Tells why the floating-window permission is wanted; sure goes on to ask for it, cancel cancels. */
class OpenFloatWindowPermissionDialog(context: Context) : Dialog(context, R.style.myWindowDialogStyle) {
    private var onCallback: (() -> Unit)? = null

    fun setOnCallback(callback: () -> Unit) {
        onCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogOpenFloatWindowPermissionBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.tvSure.setOnClickListener {
            // The dialog is dismissed before the callback runs. Cancel skips the callback and also
            // fires any cancel listener the dialog has.
            dismiss()
            onCallback?.invoke()
        }
        binding.tvCancel.setOnClickListener { cancel() }
    }
}
