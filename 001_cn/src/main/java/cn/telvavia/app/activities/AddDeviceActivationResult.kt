/*
 * Interprets the reply to an activation check for AddDeviceActivity, given a success flag, a text
 * result and an optional error. It records that a reply arrived. It then either reports a numbered
 * failure through onCheckActivationFail or takes the success path, which saves a flag, notifies
 * the app and hides the activation layout.
 */
package cn.telvavia.app.activities

import android.util.Log
import android.view.View
import com.galtator.assistant.utils.StatisticsTool

private class AddDeviceActivationResult(
    private val activity: AddDeviceActivity
) : Function3<Boolean, String?, Throwable?, Unit> {
    override fun invoke(isSuccess: Boolean, result: String?, error: Throwable?) {
        // This flag is set first, so failed replies also count as answered.
        activity.haveActivationResponded = true
        if (!isSuccess || result.isNullOrBlank()) {
            Log.e(activity.TAG, "checkActivateAndChangeUi: --------------》555")
            activity.onCheckActivationFail(3, null, error)
            return
        }
        if (result.isBlank()) {
            Log.e(activity.TAG, "checkActivateAndChangeUi: --------------》111")
            activity.onCheckActivationFail(1, "empty shell result")
            return
        }
        // Only the part after the first "=" is checked. For example, "k=2147483647" passes, and
        // "k" alone fails with code 1.
        val split = result.split("=")
        if (split.size < 2) {
            Log.e(activity.TAG, "checkActivateAndChangeUi: --------------》222")
            activity.onCheckActivationFail(1, result)
            return
        }
        if (split[1].trim() == "2147483647") {
            Log.e(activity.TAG, "checkActivateAndChangeUi: --------------》333")
            activity.saveOnceActivationSuccessFlag()
            activity.notifyVMOSAppActivationSuccess()
            // The visibility change goes through mHandler, so it runs on that handler's thread.
            activity.mHandler.post {
                activity.binding.needActiveLayout.setVisibility(
                    View.GONE
                )
            }
            // The statistics event is sent only when hasPerformActivation is true.
            if (activity.hasPerformActivation) {
                StatisticsTool.onEvent(
                    "activation_success"
                )
            }
            return
        }
        // Any other parsed value fails with code 2 and carries the raw result.
        Log.e(activity.TAG, "checkActivateAndChangeUi: --------------》444")
        activity.onCheckActivationFail(2, result)
    }
}
