/*
 * PermissionUtils calls it once per request with the current state.
 */
package com.lzf.easyfloat.interfaces

/** Stand-in: the answer to a request for the overlay permission. */
interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
