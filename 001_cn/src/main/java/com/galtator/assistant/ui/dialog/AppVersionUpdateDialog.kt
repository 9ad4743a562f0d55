/*
 * Shows an update prompt with the new version name and release notes, and downloads and installs
 * the APK when the user taps update. The download goes through FileDownloadTask into the external
 * cache directory, and its progress is shown on the update button. On success the dialog dismisses
 * and passes the file to the system package installer through a FileProvider content URI. A
 * downloaded file is kept in apkFile, so a later tap installs it without downloading again.
 * Dismissing the dialog by any route cancels the running download, and back or outside taps do not
 * close it.
 */
package com.galtator.assistant.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.content.FileProvider
import cn.telvavia.app.MainApplication
import cn.telvavia.app.databinding.DialogAppVersionUpdateBinding
import com.blankj.utilcode.util.ToastUtils
import com.liulishuo.okdownload.core.cause.EndCause
import com.galtator.assistant.bean.UpdateApkInfoRespData
import com.galtator.assistant.net.download.FileDownloadTask
import com.galtator.assistant.net.download.SimpleDownloadListener
import com.galtator.assistant.utils.printLog
import java.io.File

class AppVersionUpdateDialog(context: Context, var data: UpdateApkInfoRespData) :
    BaseDialog(context) {
    private lateinit var binding: DialogAppVersionUpdateBinding
    private val TAG = "AppVersionUpdateDialog"

    private var downloadTask: FileDownloadTask? = null
    private var isDownloading = false
    /**
     * Each release gets its own file name. For example, versionName 1.2 and versionCode 12 give a
     * name ending in _1.2_12.apk.
     */
    private val fileName = "vmos_assistant_${data.versionName}_${data.versionCode}.apk"
    /**
     * Only a successful download sets this. While it is non-null, the update button installs the
     * file instead of downloading.
     */
    var apkFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printLog("$TAG onCreate")

        binding = DialogAppVersionUpdateBinding.inflate(LayoutInflater.from(context)).also {
            setContentView(it.root)
        }

        setWidthRatioByScreenWidth(0.75f)

        initViews()

        setCancelable(false)

        // This also fires after a successful download and when the close icon is tapped
        // mid-download. Before the first tap, downloadTask is null and the safe call does nothing.
        setOnDismissListener {
            downloadTask?.cancel()
        }
    }

    private fun initViews() {
        binding.apply {
            tvUpdateVersion.text = "Version: ${data.versionName}"
            tvUpdateContent.text = data.updateContent
            ivClose.setOnClickListener {
                dismiss()
            }
            tvUpdate.setOnClickListener {
                // The run branch executes only when apkFile is null. The let block returns Unit,
                // which is non-null, so the two branches never both run.
                apkFile?.let {
                    //apk文件已存在，直接安装
                    dismiss()
                    installApk(it)
                } ?: run {
                    //否则下载apk并尝试安装
                    downloadApkAndInstall()
                }
            }
        }
    }

    /**
     * The button is disabled while downloading so a second tap cannot start a second task. For
     * example, progress 42 shows the downloading label followed by 42%, and passing false restores
     * the update label.
     */
    fun setState(toDownloading: Boolean, downloadProgress: Int? = null) {
        isDownloading = toDownloading
        binding.tvUpdate.isEnabled = !toDownloading
        if (toDownloading) {
            if (downloadProgress != null) {
                binding.tvUpdate.text = "下载中...$downloadProgress%"
            } else {
                binding.tvUpdate.text = "下载中..."
            }
        } else {
            binding.tvUpdate.text = "更新"
        }
    }

    private fun downloadApkAndInstall() {
        val logTag = "$TAG downloadApkAndInstall"
        val fileDir = MainApplication.app?.externalCacheDir
        // No state has changed yet, so the button stays enabled and the user can tap again.
        if (fileDir == null) {
            ToastUtils.showLong("没有外部储存设备，无法下载")
            return
        }
        // This is called before the task starts, so the button is locked from the first moment.
        setState(true)
        downloadTask = FileDownloadTask().apply {
            listener = object : SimpleDownloadListener() {
                override fun onSuccess(file: File?) {
                    printLog("$logTag onSuccess file: ${file?.absolutePath}")
                    setState(false)
                    dismiss()
                    // The file is stored before installing, so reopening the dialog can reinstall
                    // it without downloading again.
                    apkFile = file
                    file?.let {
                        installApk(it)
                    }
                }

                override fun onProgress(percentProgress: Int) {
                    printLog("$logTag onProgress file: $percentProgress")
                    setState(toDownloading = true, percentProgress)
                }

                override fun onFail(cause: EndCause, realCause: Exception?) {
                    printLog("$logTag onFail cause: $cause -- realCause: $realCause")
                    // This re-enables the button for a retry. apkFile stays null, so the next tap
                    // downloads again.
                    setState(false)
                    ToastUtils.showShort("下载失败")
                }
            }
            // This requires downloadUrl to be non-null.
            url = data.downloadUrl!!
            this.fileDir = fileDir
            fileName = this@AppVersionUpdateDialog.fileName
        }.also {
            // The task starts only after the listener, url, directory and file name have all been
            // set.
            it.start()
        }
    }

    /**
     * NEW_TASK lets the installer start from a non-activity context. The read grant gives the
     * installer access to the content URI. getUriForFile throws if the file lies outside the paths
     * configured for this provider authority.
     */
    fun installApk(apkFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val apkUri = FileProvider.getUriForFile(
            context,
            "com.galtator.assistant.fileprovider",
            apkFile
        )
        printLog("$TAG uri: $apkUri")
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
