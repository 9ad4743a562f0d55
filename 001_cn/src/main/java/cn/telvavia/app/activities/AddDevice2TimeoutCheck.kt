/*
 * Reports an activation check failure with code 5 to AddDevice2Activity.
 */
package cn.telvavia.app.activities

private class AddDevice2TimeoutCheck(private val activity: AddDevice2Activity) {
    operator fun invoke() {
        activity.onCheckActivationFail(5)
    }
}
