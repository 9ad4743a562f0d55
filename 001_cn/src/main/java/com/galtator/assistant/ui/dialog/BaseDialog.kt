/*
 * Common base for the dialogs. It applies the shared dialog style and lets subclasses set the
 * window width as a fraction of the screen width.
 */
package com.galtator.assistant.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import cn.telvavia.app.R
import com.blankj.utilcode.util.ScreenUtils

abstract class BaseDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    fun setWidthRatioByScreenWidth(ratio: Float) {
        // For example, 0.75 on a screen 1080 pixels wide gives 810 pixels, and the height wraps
        // its content.
        val params = ScreenUtils.getScreenWidth() * ratio
        window?.setLayout(params.toInt(),WindowManager.LayoutParams.WRAP_CONTENT)
    }

}
