/*
 * Routes the camera and shared-SD-card switches through Android runtime permission checks. Each
 * WithPermissionCheck extension calls the activity's action at once when the permission is already
 * held. Otherwise it stores a pending request for that action and asks the system, tagging the
 * request with code 1 or 2. onRequestPermissionsResult must receive the activity's result: it
 * matches the code, runs the pending action only if every result was granted, and clears the
 * pending slot either way.
 */
@file:JvmName("VmPermissionManageActivityPermissionsDispatcher")

package cn.telvavia.app.activities.vm

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_ENABLECAMERAPENETRATE = 1
internal val PERMISSION_ENABLECAMERAPENETRATE = arrayOf(Manifest.permission.CAMERA)
/**
 * Top-level, so there is one slot per action for the whole process; a second call made before the
 * result arrives replaces the earlier request.
 */
private var PENDING_ENABLECAMERAPENETRATE: GrantableRequest? = null
internal const val REQUEST_REQUESTLINKDEVICESDCARD = 2
internal val PERMISSION_REQUESTLINKDEVICESDCARD = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
private var PENDING_REQUESTLINKDEVICESDCARD: GrantableRequest? = null

fun VmPermissionManageActivity.enableCameraPenetrateWithPermissionCheck(vmId: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ENABLECAMERAPENETRATE)) {
        enableCameraPenetrate(vmId)
    } else {
        PENDING_ENABLECAMERAPENETRATE = VmPermissionManageActivityEnableCameraPenetratePermissionRequest(this, vmId)
        ActivityCompat.requestPermissions(this, PERMISSION_ENABLECAMERAPENETRATE, REQUEST_ENABLECAMERAPENETRATE)
    }
}

fun VmPermissionManageActivity.requestLinkDeviceSdcardWithPermissionCheck(vmId: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTLINKDEVICESDCARD)) {
        requestLinkDeviceSdcard(vmId)
    } else {
        PENDING_REQUESTLINKDEVICESDCARD = VmPermissionManageActivityRequestLinkDeviceSdcardPermissionRequest(this, vmId)
        ActivityCompat.requestPermissions(this, PERMISSION_REQUESTLINKDEVICESDCARD, REQUEST_REQUESTLINKDEVICESDCARD)
    }
}

fun VmPermissionManageActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ENABLECAMERAPENETRATE -> {
            // A denial runs nothing, and the pending request is simply dropped below.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_ENABLECAMERAPENETRATE?.grant()
            }
            PENDING_ENABLECAMERAPENETRATE = null
        }
        REQUEST_REQUESTLINKDEVICESDCARD -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_REQUESTLINKDEVICESDCARD?.grant()
            }
            PENDING_REQUESTLINKDEVICESDCARD = null
        }
    }
}
