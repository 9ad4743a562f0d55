/*
 * Extension properties that resolve storage directories belonging to the package
 * "cn.telvavia.clone", whether they are called from that package or from another one.
 */
package cn.telvavia.app

import android.content.Context
import java.io.File

/**
 * Shared by every Context and filled on first use, so later callers get the first context created.
 */
private var mainContextCache: Context? = null

private val Context.mainContext: Context
    get() {
        if (mainContextCache == null)
            // createPackageContext throws NameNotFoundException if "cn.telvavia.clone" is not
            // installed.
            mainContextCache = createPackageContext("cn.telvavia.clone",
                Context.CONTEXT_IGNORE_SECURITY)
        return mainContextCache!!
    }
val Context.isMainPackage: Boolean
    get() = this.packageName == "cn.telvavia.clone"

val Context.mainPackageDataDir: File
    get() {
        val dataDir = File(applicationInfo.dataDir)

        // 如果不是主包，就将 dataDir 指向主包的私有目录
        if (isMainPackage) return dataDir

        // A dataDir of /data/user/0/cn.telvavia.app resolves to /data/user/0/cn.telvavia.clone.
        return File(dataDir.parent, "cn.telvavia.clone")
    }

val Context.mainPackageFilesDir: File
    get() = File(mainPackageDataDir, "files")

val Context.mainPackageCacheDir: File
    get() = File(mainPackageDataDir, "cache")

/**
 * Falls back to the cache directory whenever external storage returns null.
 */
val Context.mainPackageExternalCacheDir: File
    get() = (if (isMainPackage) externalCacheDir else this.mainContext.externalCacheDir)
        ?: mainPackageCacheDir

val Context.mainPackageMultiProcessMMKVDir: File
    get() {
        val dir = File(mainPackageFilesDir, "mmkv_multi")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }
