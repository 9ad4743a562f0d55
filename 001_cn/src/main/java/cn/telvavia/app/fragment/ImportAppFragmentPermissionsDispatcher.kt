/*
 * Gates ImportAppFragment.loadSdcardApkList behind the read and write external storage
 * permissions. The check extension either loads at once or stores a pending request and asks the
 * system. The fragment must pass its permission result to onRequestPermissionsResult, which
 * replays the stored call or reports denial.
 */
@file:JvmName("ImportAppFragmentPermissionsDispatcher")

package cn.telvavia.app.fragment

import android.content.Context

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_LOADSDCARDAPKLIST = 0
/**
 * This one top-level slot is shared by all fragment instances, and a new request replaces one that
 * has not yet been answered.
 */
private var PENDING_LOADSDCARDAPKLIST: GrantableRequest? = null
internal val PERMISSION_LOADSDCARDAPKLIST = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
fun ImportAppFragment.loadSdcardApkListWithPermissionCheck(context: Context, searchWord: String?, vmId: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_LOADSDCARDAPKLIST)) {
        loadSdcardApkList(context, searchWord, vmId)
    } else {
        PENDING_LOADSDCARDAPKLIST = ImportAppFragmentLoadSdcardApkListPermissionRequest(this, context, searchWord, vmId)
        requestPermissions(PERMISSION_LOADSDCARDAPKLIST,
                REQUEST_LOADSDCARDAPKLIST)
    }
}

fun ImportAppFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_LOADSDCARDAPKLIST -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_LOADSDCARDAPKLIST?.grant()
            } else {
                loadSdcardPermissionDenied()
            }
            // Cleared on both outcomes so a later result with this code cannot replay a stale
            // call.
            PENDING_LOADSDCARDAPKLIST = null
        }
    }
}
