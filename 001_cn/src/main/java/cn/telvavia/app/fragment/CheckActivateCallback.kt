/*
 * Handles the result of an activation check. The output string is parsed as key=value, and the
 * outcome goes to AddFragment. A failure calls onCheckActivationFail with a numeric code. A
 * matching value saves the success flag, notifies the app and hides the activation layout.
 */
package cn.telvavia.app.fragment

import android.util.Log
import android.view.View
import com.galtator.assistant.utils.StatisticsTool

internal class CheckActivateCallback(
    private val fragment: AddFragment
) : (Boolean, String?, Throwable?) -> Unit {
    override fun invoke(
        success: Boolean,
        outStr: String?,
        err: Throwable?
    ) {
        // This is set before any branch, so a response is recorded on every path, including
        // failures.
        fragment.haveActivationResponded = true
        if (!success || outStr.isNullOrBlank()) {
            Log.e(fragment.TAG, "checkActivateAndChangeUi: --------------》555")
            fragment.onCheckActivationFail(3, err = err)
        } else if (outStr?.isBlank() == true) {
            Log.e(fragment.TAG, "checkActivateAndChangeUi: --------------》111")
            fragment.onCheckActivationFail(1, "empty shell result")
        } else {
            // The string splits on every '=', so 'a=b=c' gives three parts and only the second,
            // 'b', is compared below.
            val result = outStr?.split("=")
            if (result == null || result.size < 2) {
                Log.e(fragment.TAG, "checkActivateAndChangeUi: --------------》222")
                fragment.onCheckActivationFail(1, result = outStr)
            } else if (result[1].trim().equals("2147483647")) {
                Log.e(fragment.TAG, "checkActivateAndChangeUi: --------------》333")
                fragment.saveOnceActivationSuccessFlag()
                fragment.notifyVMOSAppActivationSuccess()
                // Only the visibility change goes through mHandler; the flag save and notification
                // above run directly on the calling thread.
                fragment.mHandler.post {
                    fragment.binding.needActiveLayout.visibility = View.GONE
                }
                // The statistics event is sent only when hasPerformActivation is set, so a passing
                // check on its own records nothing.
                if (fragment.hasPerformActivation) {
                    StatisticsTool.onEvent("activation_success")
                }
            } else {
                Log.e(fragment.TAG, "checkActivateAndChangeUi: --------------》444")
                fragment.onCheckActivationFail(2, result = outStr)
            }
        }
    }
}
