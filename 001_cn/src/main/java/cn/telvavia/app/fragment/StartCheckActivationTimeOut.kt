/*
 * Fails the fragment's activation check with code 5 and takes no other action.
 */
package cn.telvavia.app.fragment

internal fun checkActivationTimeOut(fragment: AddFragment) {
    fragment.onCheckActivationFail(5)
}
