/*
 * Reports an activation check failure with code 5 to AddDeviceActivity.
 */
package cn.telvavia.app.activities

private class AddDeviceTimeoutCheck(private val activity: AddDeviceActivity) {
    operator fun invoke() {
        activity.onCheckActivationFail(5)
    }
}
