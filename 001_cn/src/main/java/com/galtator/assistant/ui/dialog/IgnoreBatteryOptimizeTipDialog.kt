/*
 * Non-cancellable prompt explaining battery optimization. Continue closes it and opens the system
 * request to exempt this package from battery optimization, while Cancel only closes it.
 */
package com.galtator.assistant.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import cn.telvavia.app.databinding.DialogIgnoreBatteryOptimizeTipBinding

class IgnoreBatteryOptimizeTipDialog(context: Context) : BaseDialog(context) {
    private lateinit var binding: DialogIgnoreBatteryOptimizeTipBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogIgnoreBatteryOptimizeTipBinding.inflate(LayoutInflater.from(context)).also {
            setContentView(it.root)
        }

        setWidthRatioByScreenWidth(0.75f)

        setCancelable(false)

        initViews()
    }

    private fun initViews(){
        binding.apply {
            tvContinue.setOnClickListener {
                // The dialog closes first, so the settings screen appears without the prompt
                // behind it.
                dismiss()
                requestIgnoreBatteryOptimizations()
            }
            tvCancel.setOnClickListener {
                dismiss()
            }
        }
    }

    private fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            // The package URI targets the system request at this app rather than at the general
            // optimization list.
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
