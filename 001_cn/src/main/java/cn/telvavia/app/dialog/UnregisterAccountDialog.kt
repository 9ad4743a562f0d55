/*
 * The layout is set from its binding in onCreate, on the first show. The callback is read at click
 * time, so it may be set before or after show.
 */
package cn.telvavia.app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import cn.telvavia.app.R
import cn.telvavia.app.databinding.DialogUnregisterAccountBinding

/** Confirms closing the account; confirm hands on, cancel only closes the dialog. */
class UnregisterAccountDialog(context: Context) : Dialog(context, R.style.baseDialogStyle) {
    private var onCallback: (() -> Unit)? = null

    fun setOnCallback(callback: () -> Unit) {
        onCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogUnregisterAccountBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.btnConfirm.setOnClickListener {
            // The dialog closes before the callback runs. With no callback set, confirm only
            // closes it.
            dismiss()
            onCallback?.invoke()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }
}
