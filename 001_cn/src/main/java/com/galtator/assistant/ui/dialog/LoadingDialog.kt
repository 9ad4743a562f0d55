/*
 * Non-cancellable dialog that only shows a loading layout. It keeps the default width and must be
 * dismissed by the code that shows it, because back and outside taps do not close it.
 */
package com.galtator.assistant.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import cn.telvavia.app.databinding.DialogLoadingBinding

class LoadingDialog(context: Context) : BaseDialog(context) {
    private lateinit var binding: DialogLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogLoadingBinding.inflate(LayoutInflater.from(context)).also {
            setContentView(it.root)
        }

        setCancelable(false)
    }
}
