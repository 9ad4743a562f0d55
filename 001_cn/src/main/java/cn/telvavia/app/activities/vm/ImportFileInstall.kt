/*
 * Installs the APK at the given path through the engine client found for the activity's vmId, with
 * a progress dialog shown meanwhile. All dialog, toast and page work is posted to the activity's
 * handler. The install call itself runs on whatever thread runs this block.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.R
import cn.telvavia.app.dialog.ProgressDialogKit
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import com.galtator.sdk.VMOSEngineClient
import kotlinx.coroutines.CoroutineScope

internal class ImportFileInstall(
    private val activity: RealPhoneFileActivity,
    private val path: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val mHandler = activity.mHandler
        mHandler.post {
            ProgressDialogKit.show(
                activity,
                activity.resources.getString(R.string.installing_please_wait),
            )
        }
        val vmClient: VMOSEngineClient? = VMOSManagerUtils.findClient(activity.vmId)
        val installResult = vmClient!!.installPackageByApkPathForResult(this.path)
        if (installResult.isSucceed()) {
            mHandler.post {
                // The dialog is set to 100 before dismissal, so the bar ends full.
                ProgressDialogKit.setProgress(100)
                ToastUtil.showShort(activity, activity.resources.getString(R.string.install_success))
                ProgressDialogKit.dismiss()
                // Only a successful install closes the page. On failure, the page stays open once
                // the dialog is dismissed.
                activity.finishThisPage()
            }
        } else {
            mHandler.post {
                ToastUtil.showShort(activity, activity.resources.getString(R.string.install_failed))
                ProgressDialogKit.dismiss();
            }
        }
    }
}
