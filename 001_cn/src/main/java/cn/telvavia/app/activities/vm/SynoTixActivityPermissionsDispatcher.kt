/*
 * Runs SynoTixActivity's camera and SD card actions for a VM behind a runtime permission check.
 * When the permissions are missing, the action and its vmId are parked in a pending request for
 * that group and the system dialog is shown. onRequestPermissionsResult, which the activity must
 * forward its results to, runs the parked action only if every permission was granted.
 */
@file:JvmName("SynoTixActivityPermissionsDispatcher")

package cn.telvavia.app.activities.vm

import android.Manifest
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * SynoTixActivity's @NeedsPermission methods, as VmPermissionManageActivityPermissionsDispatcher does them for
 * that screen: each runs at once when granted, else after the system's question grants it.
 */
private const val REQUEST_SYNOTIX_CAMERA = 3
private val PERMISSION_SYNOTIX_CAMERA = arrayOf(Manifest.permission.CAMERA)
/**
 * There is one pending call per group: a second request before the answer replaces the first, and
 * the first call's vmId is lost.
 */
private var PENDING_SYNOTIX_CAMERA: GrantableRequest? = null
private const val REQUEST_SYNOTIX_SDCARD = 4
/**
 * Both read and write storage must be granted for the SD card action to run.
 */
private val PERMISSION_SYNOTIX_SDCARD =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
private var PENDING_SYNOTIX_SDCARD: GrantableRequest? = null

fun SynoTixActivity.enableCameraPenetrateWithPermissionCheck(vmId: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SYNOTIX_CAMERA)) {
        enableCameraPenetrate(vmId)
    } else {
        PENDING_SYNOTIX_CAMERA = SynoTixRequest(this, vmId, PERMISSION_SYNOTIX_CAMERA, REQUEST_SYNOTIX_CAMERA) { enableCameraPenetrate(it) }
        ActivityCompat.requestPermissions(this, PERMISSION_SYNOTIX_CAMERA, REQUEST_SYNOTIX_CAMERA)
    }
}

fun SynoTixActivity.requestLinkDeviceSdcardWithPermissionCheck(vmId: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SYNOTIX_SDCARD)) {
        requestLinkDeviceSdcard(vmId)
    } else {
        PENDING_SYNOTIX_SDCARD = SynoTixRequest(this, vmId, PERMISSION_SYNOTIX_SDCARD, REQUEST_SYNOTIX_SDCARD) { requestLinkDeviceSdcard(it) }
        ActivityCompat.requestPermissions(this, PERMISSION_SYNOTIX_SDCARD, REQUEST_SYNOTIX_SDCARD)
    }
}

/**
 * Codes other than the two request codes are ignored. The pending call is cleared either way, so a
 * denial drops it without running it.
 */
fun SynoTixActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SYNOTIX_CAMERA -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) PENDING_SYNOTIX_CAMERA?.grant()
            PENDING_SYNOTIX_CAMERA = null
        }
        REQUEST_SYNOTIX_SDCARD -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) PENDING_SYNOTIX_SDCARD?.grant()
            PENDING_SYNOTIX_SDCARD = null
        }
    }
}

/** A pending call of the screen, kept weakly until the answer comes. */
private class SynoTixRequest(
    target: SynoTixActivity,
    private val vmId: Int,
    private val permissions: Array<String>,
    private val requestCode: Int,
    private val action: SynoTixActivity.(Int) -> Unit
) : GrantableRequest {
    private val weakTarget = WeakReference(target)

    /**
     * Asks again with the same permissions and code, and does nothing once the activity is gone.
     */
    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, permissions, requestCode)
    }

    override fun cancel() {
    }

    override fun grant() {
        // If the activity has been collected, the action is skipped; otherwise it runs with the
        // vmId captured at request time.
        val target = weakTarget.get() ?: return
        target.action(vmId)
    }
}
