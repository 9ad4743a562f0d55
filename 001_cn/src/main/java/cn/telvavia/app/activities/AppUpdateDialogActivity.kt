/*
 * Shows an app-update prompt as a dialog-sized activity, built from an AppUpdateInfo that arrives
 * as JSON in the "update_info" extra. onAfterViews sizes the window, fills the title, message and
 * version text, and wires both buttons. For a forced update, the negative button exits the whole
 * app instead of closing the dialog. The update button runs startUpdateAppAction, which either
 * reuses a cached APK or downloads one on the IO dispatcher, posting progress to the main thread.
 * startInstallUpdate then hands the file to the installer and closes the dialog.
 */
package cn.telvavia.app.activities

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.data.AppUpdateInfo
import cn.telvavia.app.databinding.ActivityAppUpdateBinding
import cn.telvavia.app.mainPackageExternalCacheDir
import cn.telvavia.app.http.download.DownloadHttpClient
import cn.telvavia.app.ktx.isGrantedUnknownAppSourcesPermission
import cn.telvavia.app.ktx.json.gsonKtx
import cn.telvavia.app.ktx.startInstallIntent
import cn.telvavia.app.ktx.startUnknownAppSourcesPermissionIntent
import cn.telvavia.app.ktx.toBoolean
import cn.telvavia.app.ktx.toFileSize
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.ToastUtil
import com.umeng.analytics.MobclickAgent
import com.galtator.sdk.VMOSAppContext
import com.galtator.utils.FilenameUtils
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppUpdateDialogActivity : BaseActivity<ActivityAppUpdateBinding>() {

    override fun onAfterViews() {
        setFinishOnTouchOutside(false)
        val outValue = TypedValue()
        // The dimension is read as a fraction of screen width, so 0.8 on a 1080 px wide screen
        // gives an 864 px wide dialog.
        resources.getValue(R.dimen.dialog_min_width_percent, outValue, true)
        val percent = outValue.float
        val screenWidth = resources.displayMetrics.widthPixels
        val dialogWidth = screenWidth * percent
        window?.setLayout(dialogWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // A missing or unparsable extra finishes the activity and returns before any view is
        // filled.
        val updateInfo = intent.getStringExtra("update_info")?.let {
            try {
                gsonKtx.fromJson(it, AppUpdateInfo::class.java)
            } catch (e: Exception) {
                null
            }
        } ?: run {
            finish()
            return
        }
        // A null forceUpdate, or one that does not convert to true, counts as optional.
        val isForceUpdate = updateInfo.forceUpdate?.toBoolean() == true
        // HTML collapses raw line breaks, so they become <br/>. "\r\n" is replaced first so that
        // no stray "\r" is left behind.
        val messageSource = updateInfo.updateContent
            ?.replace("\r\n", "<br/>")
            ?.replace("\n", "<br/>")
            ?: ""
        val message = HtmlCompat.fromHtml(messageSource, HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.tvUpdateTitle.text = getString(R.string.title_app_update)
        binding.tvUpdateMessage.text = message
        // Produces, for example, "v2.1  |  12 MB". If both fields are null, the text is empty and
        // the view is hidden.
        val version = StringBuffer()
        updateInfo.versionName?.run {
            version.append("v${updateInfo.versionName}")
        }
        updateInfo.versionSize?.also {
            val versionSize = it.toFileSize()
            version.append("  |  ${versionSize}")
        }
        version.toString().also {
            binding.tvUpdateVersion.isVisible = it.isNotEmpty()
            binding.tvUpdateVersion.text = it
        }
        if (isForceUpdate) {
            binding.layoutDialogButton.negative.setText(R.string.btn_negative_button_exitapp)
            // Reports the kill to analytics and finishes every tracked activity, then ends the
            // process from a background coroutine.
            binding.layoutDialogButton.negative.setOnClickListener {
                MobclickAgent.onKillProcess(applicationContext)
                ActivityLifecycleManager.getInstance().finishAllActivity()
                GlobalScope.launch(Dispatchers.Default) {
                    exitProcess(0)
                }
            }
        } else {
            binding.layoutDialogButton.negative.setText(R.string.btn_negative_button_nexttime)
            binding.layoutDialogButton.negative.setOnClickListener {
                finish()
            }
        }
        binding.layoutDialogButton.positive.setText(R.string.btn_positive_button_update)
        binding.layoutDialogButton.positive.setOnClickListener {
            // Without the permission, this only opens the settings screen, and the user must tap
            // again after granting it.
            if (isGrantedUnknownAppSourcesPermission()) {
                startUpdateAppAction(updateInfo)
            } else {
                startUnknownAppSourcesPermissionIntent()
            }
        }
    }

    /**
     * The permission is checked again because this also runs after a download completes, which may
     * be long after the first check.
     */
    fun startInstallUpdate(apkFile: File) {
        if (isGrantedUnknownAppSourcesPermission()) {
            startInstallIntent(applicationContext, apkFile)
            finish()
        } else {
            startUnknownAppSourcesPermissionIntent()
        }
    }

    private fun startUpdateAppAction(data: AppUpdateInfo) {
        // The file name's extension takes priority, and the URL's extension is the fallback.
        val extension = FilenameUtils.getExtension(data.filename) ?: FilenameUtils.getExtension(data.downloadUrl)
        val context = VMOSAppContext.getContext()
        File(context.mainPackageExternalCacheDir, "apk").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }.run {
            // With packageName "com.x", versionCode 12 and extension "apk", the name is
            // "com.x_12.apk". A null package gives "main_12.apk". If a file of that name already
            // exists, it is installed without downloading.
            val filename = "${data.packageName ?: "main"}_${data.versionCode}.${extension}"
            File(this, filename)
        }.also { localApkFile ->
            if (localApkFile.exists()) {
                startInstallUpdate(localApkFile)
            } else {
                binding.layoutUpdateContent.visibility = View.GONE
                binding.layoutDownloadStatus.visibility = View.VISIBLE
                setFinishOnTouchOutside(false)
                // lifecycleScope cancels the download if the activity is destroyed. downloadUrl
                // must be non-null here, or the !! throws.
                lifecycleScope.launch(Dispatchers.IO) {
                    val download = DownloadHttpClient.download(
                        data.downloadUrl!!,
                        localApkFile,
                        { progress: Int, _: Long, _: Long, _: Long ->
                            withContext(Dispatchers.Main) {
                                binding.layoutDownloadStatusProgress.pvDownloadProgress.progress = progress
                                binding.layoutDownloadStatusProgress.tvDownloadProgress.text = "${progress}%"
                            }
                        },
                        100L
                    )
                    // On failure, the user sees a toast and the dialog closes, with no retry.
                    withContext(Dispatchers.Main) {
                        if (download) {
                            startInstallUpdate(localApkFile)
                        } else {
                            ToastUtil.showShort(
                                this@AppUpdateDialogActivity,
                                resources.getString(R.string.message_download_failure)
                            )
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityAppUpdateBinding {
        return ActivityAppUpdateBinding.inflate(inflater)
    }

    // Back is ignored; the dialog is closed only through its buttons.
    override fun onBackPressed() {
    }
}
