/*
 * Builds the list of apps a user can import. It gathers candidates either from APK files indexed
 * in external media storage or from packages installed on the device. Both paths turn each
 * candidate into an ImportAppInfo through one shared conversion, which rejects system, debuggable
 * and certain prefixed packages, works out ABI support and caches an icon PNG. The gathering
 * methods do blocking queries and file writes. mergeImportApps then orders such a list by pinyin
 * with recommended packages first, sets a status for each app from the VM's package list, the
 * blacklist and the import queue, and filters by search word.
 */
package cn.telvavia.app.viewmodels

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log

import androidx.annotation.WorkerThread
import androidx.lifecycle.ViewModel

import cn.telvavia.app.ktx.toBitmap
import cn.telvavia.app.ktx.toFile
import cn.telvavia.app.manager.AppListConfigManager
import cn.telvavia.app.manager.ImportAppManager
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.utils.VMOSManagerUtils

import com.github.promeg.pinyinhelper.Pinyin
import com.galtator.model.RomInfo

import java.io.File

class ImportAppViewModel : ViewModel() {
    /**
     * Returns the path of every MediaStore row whose MIME type is the APK type. Rows with a null
     * path, or that throw, are skipped; if the query itself fails, the paths collected so far are
     * returned.
     */
    private fun getExternalApkFilepaths(context: Context): List<String> {
        val apkFilePaths: MutableList<String> = ArrayList()
        val contentUri: Uri
        var cursor: Cursor? = null
        try {
            contentUri = MediaStore.Files.getContentUri("external")
            val projection = arrayOf(MediaStore.MediaColumns.DATA) // 获得文件的地址
            val whereClause = MediaStore.Files.FileColumns.MIME_TYPE + " = ?"
            val whereArgs = arrayOf<String>("application/vnd.android.package-archive") // 获得文件的mime_type
            cursor = context.contentResolver.query(contentUri, projection, whereClause, whereArgs, null)
            while (cursor != null && cursor.moveToNext()) {
                try {
                    val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val filePath = if (cursor.isNull(pathColumn)) null else cursor.getString(pathColumn)
                    if (filePath != null) {
                        apkFilePaths.add(filePath)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            // Closing in finally releases the cursor even when the query or a row read throws.
            cursor?.close()
        }
        return apkFilePaths
    }

    @WorkerThread
    fun getExternalApkInfos(context: Context): List<ImportAppInfo> {
        val packageManager = context.packageManager
        val infos = getExternalApkFilepaths(context)
        val importAppInfos: MutableList<ImportAppInfo> = mutableListOf()
        for (info in infos) {
            // Parses the archive without installing it; a file that is not a readable package
            // yields null and is skipped.
            val packageInfo = packageManager.getPackageArchiveInfo(info, 0)
            val importAppInfo = packageInfo?.run {
                // Both paths are set so that loadLabel and loadIcon can read resources from the
                // APK; newImportAppInfo also takes the file size from sourceDir.
                applicationInfo.sourceDir = info
                applicationInfo.publicSourceDir = info
                newImportAppInfo(context, this, false)
            }
            importAppInfo?.let { importAppInfos.add(it) }
        }
        return importAppInfos
    }

    /**
     * One PNG per package and version code, for example com.example with version 42 becomes
     * app_icons/com.example_42.png under the cache dir, so a new version gets a fresh icon. The
     * mkdirs result is not checked.
     */
    private fun getAppIconCache(context: Context, packageName: String, versionCode: Long): File {
        val dir = File(context.cacheDir, "app_icons")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "${packageName}_$versionCode.png")
    }

    /**
     * Returns null when the app is a system or debuggable app, has the excluded package prefix, or
     * building the base record throws.
     */
    private fun newImportAppInfo(context: Context, pkg: PackageInfo, isInstalled: Boolean): ImportAppInfo? {
        val packageManager = context.packageManager
        with(pkg.applicationInfo) {
            val isSystemApp = (flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
            val isDebuggable = (flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            // Both flags are tested as bit masks, so an app with either bit set is excluded
            // whatever other flags it has.
            if (isSystemApp || isDebuggable) return null
            try {
                val packageName = pkg.packageName
                val versionCode = pkg.versionCode.toLong()
                // 排除多开应用
                if (packageName.startsWith("cn.telvavia.clone")) {
                    return null
                }
                val sourceFile = File(sourceDir)
                val app: ImportAppInfo = ImportAppInfo(
                    appName = loadLabel(packageManager).toString(),
                    length = sourceFile.length(),
                    packageName = packageName,
                    filepath = sourceFile.absolutePath,
                    versionCode = versionCode,
                    versionName = pkg.versionName,
                    minSdkVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices
                        // fall back to targetSdkVersion, which isSupported then compares against
                        // the ROM's SDK level.
                        pkg.applicationInfo.minSdkVersion
                    } else {
                        pkg.applicationInfo.targetSdkVersion
                    },
                )
                // Failures in ABI detection or icon saving are logged, and the app is still
                // returned, only without abi or icon set.
                try {
                    // 支持的 abi
                    nativeLibraryDir?.let {
                        Log.e("TAG", "newImportAppInfo: nativeLibraryDir = $it")
                        if (it.contains("/")) {
                            // 获取最后一个/后的文件夹名
                            val folders = it.split("/")
                            // The last path segment is taken as the ABI folder. The names arm,
                            // armeabi-v7a or x86 give [armeabi-v7a]; arm64, arm64-v8a or x86_64
                            // give [arm64-v8a]; any other name gives an empty list. A path with no
                            // slash leaves abi unset.
                            folders[folders.size - 1].let { abiName ->
                                app.abi = listOf("armeabi-v7a", "arm64-v8a").filter { abi ->
                                    if (abi == "armeabi-v7a") abiName == "arm" || abiName == "armeabi-v7a" || abiName == "x86"
                                    else abiName == "arm64" || abiName == "arm64-v8a" || abiName == "x86_64"
                                }
                            }
                        }
                    }
                    // 保存icon
                    val iconFile = getAppIconCache(context, packageName, versionCode)
                    // The icon is rendered only on a cache miss, so later scans of the same
                    // version reuse the stored file.
                    if (!iconFile.exists()) {
                        val icon = loadIcon(packageManager)
                        // 转bitmap
                        icon.toBitmap().toFile(iconFile)
                    }
                    app.icon = iconFile.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return app
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * Lists installed packages with flags 0 and keeps those that newImportAppInfo accepts, in the
     * order the package manager returns them.
     */
    @WorkerThread
    fun getInstalledApps(context: Context): List<ImportAppInfo> {
        val packageManager = context.packageManager
        val packageInfos = packageManager.getInstalledPackages(0)
        val importAppInfos: MutableList<ImportAppInfo> = mutableListOf()
        for (info in packageInfos) {
            val importAppInfo = newImportAppInfo(context, info, true)
            importAppInfo?.let { importAppInfos.add(it) }
        }
        return importAppInfos
    }

    /**
     * With no ROM info, every app counts as supported. A null minSdkVersion is treated as 0, so it
     * never fails the SDK check. Example: a ROM at SDK 28 and an app with minSdkVersion 30 gives
     * false.
     */
    private fun isSupported(romInfo: RomInfo?, importApp: ImportAppInfo): Boolean {
        // 系统版本低于应用的最低 SDK 版本则算作不支持
        if (romInfo != null) {
            if (romInfo.androidVersion.sdkInt < (importApp.minSdkVersion ?: 0)) return false
            if (importApp.isOnlySupportArm32 && !romInfo.isSupport32bit) return false
            if (importApp.isOnlySupportArm64 && !romInfo.isSupport64bit) return false
        }
        return true
    }

    /**
     * 合并安装包列表 - 推荐应用优先排序，设置各应用状态，并按关键字过滤
     */
    @WorkerThread
    suspend fun mergeImportApps(apps: List<ImportAppInfo>, vmPackageNames: List<String>, searchWord: String?, vmId: Int): List<ImportAppInfo> {
        // 获取vm的自身配置
        val vmInfo = VMOSManagerUtils.getVmosInfoById(vmId)?.romInfo
        val blackList = AppListConfigManager.getBlackPackageNames()
        // sortedBy puts null keys first, so apps with null or empty names lead; the others are
        // ordered by the lowercased pinyin of their names.
        var allApps = apps.sortedBy { if (!it.appName.isNullOrEmpty()) Pinyin.toPinyin(it.appName, "").lowercase() else null }

        AppListConfigManager.getRecommendPackageNames()?.let { recommendApps ->
            allApps.groupBy { recommendApps.containsKey(it.packageName) }.let {
                // Recommended apps go first, in ascending order of their value in the recommend
                // map. The rest keep their pinyin order, because groupBy and sortedBy keep
                // relative order. Example: A, B, C with C mapped to 1 and A mapped to 2 become C,
                // A, B.
                allApps = it[true]?.sortedBy { app -> recommendApps[app.packageName] }.orEmpty() +
                        it[false].orEmpty()
            }
        }

        // The when branches are checked in order, so a blacklisted package gets status 5 even if
        // it is already in the VM or queued. Only apps that pass the first three checks are tested
        // by isSupported.
        allApps.forEach { app ->
            when {
                blackList.contains(app.packageName) -> app.status = 5
                vmPackageNames.contains(app.packageName) -> app.status = 1
                ImportAppManager.isAlreadyInQueue(app.packageName) || ImportAppManager.isImporting(app.packageName) -> {
                    app.status = 3
                }
                else -> {
                    app.status = if (isSupported(vmInfo, app)) 0 else 5
                }
            }
        }

        // 过滤掉不显示状态的应用
        val keyword = searchWord?.trim()?.lowercase()
        // Statuses 5 and 1 are dropped, so queued apps (3) and supported ones (0) remain. A blank
        // search word matches all apps; otherwise an app with a null name never matches.
        return allApps.filter { app ->
            app.status != 5 &&
                    app.status != 1 &&
                    (keyword.isNullOrEmpty() || app.appName?.lowercase()?.contains(keyword) == true)
        }
    }

}
