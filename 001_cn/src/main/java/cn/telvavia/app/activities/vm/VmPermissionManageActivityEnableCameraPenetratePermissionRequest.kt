/*
 * Holds a pending camera request for one VM behind a weak reference, so the stored request does
 * not keep the activity alive; grant calls enableCameraPenetrate only if the activity still
 * exists, proceed asks again, and cancel does nothing.
 */
package cn.telvavia.app.activities.vm

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class VmPermissionManageActivityEnableCameraPenetratePermissionRequest(target: VmPermissionManageActivity, private val vmId: Int) : GrantableRequest {
    private val weakTarget: WeakReference<VmPermissionManageActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_ENABLECAMERAPENETRATE, REQUEST_ENABLECAMERAPENETRATE)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.enableCameraPenetrate(vmId)
    }

    override fun cancel() {
    }

}
