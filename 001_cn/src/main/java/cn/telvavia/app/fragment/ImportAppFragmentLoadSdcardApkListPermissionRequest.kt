/*
 * Stores the arguments of a deferred loadSdcardApkList call while storage permission is requested,
 * so that call can be replayed once permission is granted.
 */
package cn.telvavia.app.fragment

import android.content.Context

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ImportAppFragmentLoadSdcardApkListPermissionRequest(target: ImportAppFragment, private val context: Context, private val searchWord: String?, private val vmId: Int) : GrantableRequest {
    /**
     * The weak reference keeps a pending request from holding the fragment alive; each method does
     * nothing once the fragment has been collected.
     */
    private val weakTarget: WeakReference<ImportAppFragment> = WeakReference(target)

    override fun proceed() {
        val target: ImportAppFragment = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_LOADSDCARDAPKLIST, REQUEST_LOADSDCARDAPKLIST)
    }

    override fun cancel() {
        val target: ImportAppFragment = weakTarget.get() ?: return
        target.loadSdcardPermissionDenied()
    }

    override fun grant() {
        val target: ImportAppFragment = weakTarget.get() ?: return
        target.loadSdcardApkList(context, searchWord, vmId)
    }
}
