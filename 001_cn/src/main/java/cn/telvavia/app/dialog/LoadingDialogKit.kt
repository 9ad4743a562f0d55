/*
 * Keeps at most one loading dialog in a shared field. show builds and shows a dialog only when
 * none is held. dismiss closes it and clears the field, so the next show builds a fresh one.
 */
package cn.telvavia.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View.GONE
import androidx.annotation.StringRes
import cn.telvavia.app.ktx.isDialogValid
import cn.telvavia.app.view.LoadingLayoutKit

object LoadingDialogKit {
    private var dialog: Dialog? = null

    fun show(context: Context, @StringRes messageRes: Int) {
        this.show(context, context.getString(messageRes))
    }

    fun show(
        context: Context,
        message: String? = null,
        lightStyle: Boolean = false,
        type: Int? = null,
    ) {
        // While a dialog is held, further calls do nothing, so a new message or style is ignored
        // until dismiss runs.
        if (dialog == null) {
            val loadingView = LoadingLayoutKit(context)
            loadingView.setText(message)
            if (lightStyle) loadingView.setLightStyle(true)
            // Light style gives a transparent background and turns on the dim behind the dialog;
            // otherwise the dim stays off.
            dialog = AlertDialogKit.Builder(context).setTitleVisibility(GONE).setCancelable(false)
                .setView(loadingView).setPositiveButtonVisibility(GONE)
                .setNegativeButtonVisibility(GONE).setBackgroundDimEnabled(lightStyle).apply {
                    if (lightStyle) this.setBackgroundResource(android.R.color.transparent)
                    if (type != null) this.setType(type)
                }.create()
            if (dialog?.isShowing == false) dialog?.show()
        }
    }

    fun isShow(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        dialog?.apply {
            if (this.isDialogValid && dialog?.isShowing == true) dialog?.dismiss()
        }
        dialog = null
    }
}
