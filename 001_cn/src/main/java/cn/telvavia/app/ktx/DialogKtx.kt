/*
 * Reports whether a dialog's activity exists and is not finishing, taking ownerActivity first and
 * otherwise searching the dialog's context.
 */
package cn.telvavia.app.ktx

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper

val Dialog.isDialogValid: Boolean
    get() {
        var activity = ownerActivity
        if (activity == null) {
            var context: Context = context
            // Only baseContext is tested, for at most two wrapper layers; a deeper activity leaves
            // activity null, giving false.
            for (i in 0..1) {
                if (context is ContextWrapper) {
                    context = context.baseContext
                    if (context is Activity) {
                        activity = context
                        break
                    }
                }
            }
        }
        return activity != null && !activity.isFinishing
    }
