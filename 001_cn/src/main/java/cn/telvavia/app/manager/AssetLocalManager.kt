/*
 * Copies bundled assets into a cache subdirectory named for the current version, so each asset is
 * extracted once per version and then reused. makeAssetsVersionCacheDir creates that directory.
 * Only when it has to create it does it delete the sibling directories in the background.
 * copyOrGetLocalAsset extracts into that directory and can mirror the file to a target chosen by
 * the caller.
 */
package cn.telvavia.app.manager

import android.content.Context
import com.galtator.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AssetLocalManager {
    fun getAssetsCacheDir(context: Context): File {
        return File(context.cacheDir, "assets")
    }

    fun makeAssetsVersionCacheDir(context: Context): File {
        val dir = File(getAssetsCacheDir(context), "20002")
        if (!dir.exists()) {
            dir.mkdirs()
            GlobalScope.launch(Dispatchers.IO) {
                cleanHistoryVersionCache(context)
            }
        }
        return dir
    }

    fun copyOrGetLocalAsset(context: Context, assetPath: String, targetFile: File? = null): File {
        val dest = File(makeAssetsVersionCacheDir(context), assetPath)

        try {
            // An existing cached file is reused without any size or content check, so the copy
            // runs only on the first call for each version.
            if (!dest.exists()) {
                val inputStream = context.assets.open(assetPath)
                val outputStream = FileOutputStream(dest)
                inputStream.use { input ->
                    outputStream.use { output ->
                        input.copyTo(output)
                    }
                }
            }
            // The target is refreshed when it is missing or differs in size from the cached copy.
            // Any exception here or above is only printed, and dest is returned anyway.
            targetFile?.let {
                // 判断目标文件是否存在且大小相等
                if (!it.exists() || (it.length() != dest.length())) {
                    // 不存在或大小不同则复制
                    FileUtils.copyFile(dest, it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dest
    }

    fun cleanHistoryVersionCache(context: Context) {
        getAssetsCacheDir(context).let {
            if (it.exists()) {
                val files = it.listFiles { _, s ->
                    s != "20002"
                }
                files?.let {
                    files.forEach { file ->
                        FileUtils.deleteQuietly(file)
                    }
                }
            }
        }
    }
}
