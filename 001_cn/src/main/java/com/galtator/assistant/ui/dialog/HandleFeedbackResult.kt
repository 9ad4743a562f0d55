/*
 * Takes the outcome of the feedback request and updates the dialog with it.
 */
package com.galtator.assistant.ui.dialog

import com.blankj.utilcode.util.ToastUtils
import com.galtator.assistant.net.plain.HttpApiResult

/** The report's answer: sent closes the dialog; else the message shows and the dialog can send again. */
fun handleFeedbackResult(resp: HttpApiResult, dialog: ActivationFailFeedbackDialog) {
    // The dialog's busy state is cleared first, whatever the result, so the user can act again.
    dialog.changeUiState(false)
    if (resp.isSuccess) {
        ToastUtils.showShort("提交成功")
        dialog.dismiss()
    } else {
        ToastUtils.showShort(resp.msg ?: "提交失败")
    }
}
