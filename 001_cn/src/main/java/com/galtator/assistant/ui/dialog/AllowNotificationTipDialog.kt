/*
 * Shows a dialog that the user cannot cancel, asking them to allow notifications for this app. It
 * has a close button and a button that opens the system settings. That button first tries the
 * app's notification settings screen. If starting that screen throws, it opens the app details
 * settings screen instead. The dialog is dismissed in either case.
 */
package com.galtator.assistant.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import cn.telvavia.app.databinding.DialogAllowNotificationTipBinding
import com.galtator.assistant.utils.printLog

class AllowNotificationTipDialog(context: Context) : BaseDialog(context) {
val TAG = "AllowNotificationTipDialog"
    /**
     * Assigned in onCreate before initViews sets the click listeners.
     */
    private lateinit var binding: DialogAllowNotificationTipBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: DialogAllowNotificationTipBinding =
            DialogAllowNotificationTipBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        this.binding = binding
        setWidthRatioByScreenWidth(0.75f)
        initViews()
        setCancelable(false)
    }

    private fun initViews() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.llGotoOpen.setOnClickListener {
            // Dismissed after startActivity returns, so the dialog is gone when the user comes
            // back from settings.
            gotoNotificationSettingPage()
            dismiss()
        }
    }

    /**
     * 跳转到通知设置页
     */
    private fun gotoNotificationSettingPage() {
        try {
            val intent = Intent()
            // These literals are the values of Settings.ACTION_APP_NOTIFICATION_SETTINGS and
            // Settings.EXTRA_APP_PACKAGE.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            // An ActivityNotFoundException, for example on a build without this screen, is caught
            // below and leads to the fallback.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            printLog("$TAG 发生异常，无法跳转到通知设置界面，跳到应用设置界面去")
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The fallback screen takes the package as a package: URI in the intent data rather
            // than as an extra.
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }

    }

}
