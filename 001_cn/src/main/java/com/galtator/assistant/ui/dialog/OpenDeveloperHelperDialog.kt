/*
 * Non-cancellable informational dialog shown at three quarters of the screen width. The close icon
 * is its only control, and tapping it simply dismisses the dialog.
 */
package com.galtator.assistant.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import cn.telvavia.app.databinding.DialogOpenDeveloperHelperBinding

class OpenDeveloperHelperDialog(context: Context) : BaseDialog(context) {
    private lateinit var binding: DialogOpenDeveloperHelperBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogOpenDeveloperHelperBinding.inflate(LayoutInflater.from(context))
            .also {
                setContentView(it.root)
            }

        setWidthRatioByScreenWidth(0.75f)

        initViews()

        // Because back and outside taps are disabled, the close icon set up in initViews is the
        // only way out.
        setCancelable(false)
    }

    private fun initViews(){
       binding.apply {
           ivClose.setOnClickListener {
               dismiss()
           }
       }
    }
}
