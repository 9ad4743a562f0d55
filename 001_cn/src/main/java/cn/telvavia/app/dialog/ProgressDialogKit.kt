/*
 * Keeps one progress dialog and its view binding in shared fields. show inflates the binding, sets
 * the starting progress and shows the dialog, but only when none is held. setProgress then updates
 * the bar and its percent label. dismiss closes the dialog and clears the dialog field, so a later
 * show builds a new one.
 */
package cn.telvavia.app.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.animation.DecelerateInterpolator
import androidx.annotation.StringRes
import cn.telvavia.app.databinding.DialogProgressKitBinding
import cn.telvavia.app.ktx.isDialogValid

object ProgressDialogKit {
    private var binding: DialogProgressKitBinding? = null
    private var dialog: Dialog? = null

    fun show(context: Context, @StringRes messageRes: Int) {
        this.show(context, context.getString(messageRes))
    }

    fun show(
        context: Context,
        title: String? = null,
        progress: Int = 0,
    ) {
        if (dialog == null) {
            binding = DialogProgressKitBinding.inflate(LayoutInflater.from(context))
            // The binding is assigned just above, so this call updates the new views before the
            // dialog appears.
            setProgress(progress)
            dialog = AlertDialogKit.Builder(context).setTitle(title).setCancelable(false)
                .setNegativeButtonVisibility(GONE).setPositiveButtonVisibility(GONE)
                .setView(binding!!.root).create()
            dialog?.show()
        }
    }

    /**
     * Does nothing while no binding exists. The label shows the value followed by %, so progress
     * is read as a percentage.
     */
    fun setProgress(
        progress: Int,
        progressDuration: Long = 0L,
    ) {
        val dialogBinding = binding
        if (null != dialogBinding) {
            if (progressDuration > 0L) {
                // With a duration, the bar animates from its current value to the target and eases
                // out at the end; for example, 20 to 80 over 500 ms passes through the values in
                // between and updates the label on each frame.
                val progressAnimator = ValueAnimator.ofInt(
                    dialogBinding.pvDownloadProgress.progress, progress
                )
                    .setDuration(progressDuration)
                progressAnimator.addUpdateListener {
                    val currProgress = it.animatedValue as Int
                    dialogBinding.pvDownloadProgress.progress = currProgress
                    dialogBinding.tvDownloadProgress.text = "${currProgress}%"
                }
                progressAnimator.interpolator = DecelerateInterpolator()
                progressAnimator.start()
            } else {
                dialogBinding.pvDownloadProgress.progress = progress
                dialogBinding.tvDownloadProgress.text = "${progress}%"
            }
        }
    }

    fun dismiss() {
        dialog?.apply {
            if (this.isDialogValid && dialog?.isShowing == true) dialog?.dismiss()
        }
        dialog = null
    }
}
