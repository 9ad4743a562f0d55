/*
 * Copies bundled APKs into a VM's data directory so they sit there as system, privileged or user
 * apps. prepareApp maps the config type to a target folder and file name, and
 * installPreinstalledApp then picks the Android 4.4 flat layout or the newer per-app-folder
 * layout. Each copy routine skips the copy unless version checks are ignored or the bundled APK
 * has a higher version code than the copy already in place. Before copying, old dalvik-cache dex
 * files for that path are deleted, and the newer layout also unpacks arm64 and arm native
 * libraries beside the APK. Errors are logged rather than thrown out of prepareApp.
 */
package com.galtator.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galtator.logger.VMOSLogger;
import com.galtator.model.AndroidVersion;
import com.galtator.model.PreinstallConfig;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.utils.FileUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;

/**
 *预先安装管理器
 */
class PreinstallInstaller {

    /**
     * 获取APK安装包信息
     *
     * @param packageManager Android包管理器实例，用于解析安装包
     * @param packagePath    安装包文件的完整路径
     * @return PackageInfo 安装包信息对象，包含版本号、包名等详细信息；如果解析失败则返回null
     */
    private static PackageInfo getArchiveInfo(PackageManager packageManager, String packagePath) {
        try {
            // If the archive cannot be parsed this yields null and the field access below throws;
            // the catch turns that, like any other failure, into a null return.
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(packagePath, 0);
            packageArchiveInfo.applicationInfo.sourceDir = packagePath;
            packageArchiveInfo.applicationInfo.publicSourceDir = packagePath;
            return packageArchiveInfo;
        } catch (Exception e) {
            VMOSLogger.w("prepare app - get package info -> " + packagePath + ", " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取APK包的版本号
     *
     * @param packageInfo 包信息对象
     * @return 版本号，如果解析失败则返回0
     */
    private static long getVersionCode(PackageInfo packageInfo) {
        if (packageInfo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the long version code also carries versionCodeMajor in its high 32
                // bits; older releases only have the int versionCode.
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } else {
            VMOSLogger.w("prepare app - get package info is null");
            // A missing or unparseable package counts as version 0, so an absent installed copy
            // never blocks an update.
            return 0;
        }
    }

    /**
     * 判断两个APK包的版本大小
     *
     * @param sourceFile 原始文件路径
     * @param targetFile 目标文件路径
     * @return boolean 目标文件版本是否较新
     */
    private static boolean isNewerVersion(File sourceFile, File targetFile) {
        // Only the bundled APK (targetFile) must exist; a missing installed copy (sourceFile) is
        // allowed and reads as version 0.
        if (!targetFile.exists() || !targetFile.canRead()) {
            VMOSLogger.e("prepare app - file not exists or cannot read, " + targetFile.getAbsolutePath());
            return false;
        }

        PackageManager packageManager = VMOSAppContext.getContext().getPackageManager();

        PackageInfo sourcePackageInfo = getArchiveInfo(packageManager, sourceFile.getAbsolutePath());
        long sourceVersionCode = getVersionCode(sourcePackageInfo);

        PackageInfo targetPackageInfo = getArchiveInfo(packageManager, targetFile.getAbsolutePath());
        long targetVersionCode = getVersionCode(targetPackageInfo);

        // Strictly greater, so equal versions skip the copy. Example: installed 5 and bundled 6
        // copies; both 6 skips; no installed copy gives 0 < 6 and copies; an unparseable bundled
        // APK reads as 0 and is not copied over an installed copy of version 0 or higher.
        boolean versionUpgrade = targetVersionCode > sourceVersionCode;
        VMOSLogger.d("prepare app - local version = %d , new version = %d - %s", sourceVersionCode, targetVersionCode, targetFile.getAbsolutePath());

        return versionUpgrade;
    }

    /**
     * 预安装应用程序
     *
     * @param dataDir         数据目录路径
     * @param preinstallConfig 预安装配置
     */
    static void prepareApp(String dataDir, AndroidVersion androidVersion, PreinstallConfig preinstallConfig) {
        try {
            String filepath = preinstallConfig.getFilepath();
            // A type other than the three handled here falls through and nothing is copied.
            if (PreinstallConfig.TYPE.SYSTEM_APP == preinstallConfig.getType()) {
                //系统应用：system/app/xxx.apk
                installPreinstalledApp(androidVersion, dataDir, filepath,
                        "system/app", "system@app", preinstallConfig.getDirectoryName(), preinstallConfig.getFilename(), preinstallConfig.isIgnoreVersion());
            } else if (PreinstallConfig.TYPE.PRIVATE_APP == preinstallConfig.getType()) {
                //特权系统应用：system/priv-app/xxx.apk
                installPreinstalledApp(androidVersion, dataDir, filepath,
                        "system/priv-app", "system@priv-app", preinstallConfig.getDirectoryName(), preinstallConfig.getFilename(), preinstallConfig.isIgnoreVersion());
            } else if (PreinstallConfig.TYPE.USER_APP == preinstallConfig.getType()) {
                //用户应用：data/app/xxx.apk
                PackageInfo packageInfo = getArchiveInfo(VMOSAppContext.getContext().getPackageManager(), filepath);
                // The user-app target name comes from the package name inside the APK, so an APK
                // that cannot be parsed is logged and skipped.
                if (packageInfo != null) {
                    String packageName = packageInfo.packageName;
                    // On 4.4 there is no folder and the file is named after the package. Example
                    // for package com.x: on 4.4 the APK goes to data/app/com.x-1.apk; otherwise it
                    // goes to data/app/com.x-1/base.apk.
                    String directoryName = AndroidVersion.ANDROID_4_4 == androidVersion ? null : packageName + "-1";
                    installPreinstalledApp(androidVersion, dataDir, filepath,
                            "data/app", "data@app", directoryName, TextUtils.isEmpty(directoryName) ? packageName + "-1.apk" : "base.apk", preinstallConfig.isIgnoreVersion());
                } else {
                    VMOSLogger.w("prepareApp is package null, exists = " + new File(filepath).exists() + " -> " + filepath);
                }
            }
        } catch (Exception e) {
            // Failures are logged together with the config and not rethrown, so the caller always
            // sees a normal return.
            VMOSLogger.e("prepare app config error, " + preinstallConfig
                    + ", " + e.getMessage());
        }
    }

    /**
     * 安装预装应用
     *
     * @param dataDir         数据目录路径
     * @param apkPath         APK文件路径
     * @param destDir         目标目录路径
     * @param localApkDir     本地APK目录名
     * @param copyApkDirName  复制的APK目录名
     * @param copyFileName    复制的文件名
     * @param isIgnoreVersion 是否忽略版本检查
     */
    private static void installPreinstalledApp(AndroidVersion androidVersion, String dataDir, String apkPath, String destDir, String localApkDir, String copyApkDirName, String copyFileName, boolean isIgnoreVersion) {
        // On 4.4 copyApkDirName is dropped, so a directory name from the config has no effect
        // there and the APK lands directly in destDir.
        if (AndroidVersion.ANDROID_4_4 == androidVersion) {
            copyAppKitkat(dataDir, apkPath, destDir, localApkDir, copyFileName, isIgnoreVersion);
        } else {
            copyAppModern(dataDir, apkPath, destDir, localApkDir, copyApkDirName, copyFileName, isIgnoreVersion);
        }
    }

    /**
     * 复制应用程序安装包
     *
     * @param dataDir         数据目录路径
     * @param apkPath         APK文件路径
     * @param destDir         目标目录路径
     * @param localApkDir     本地APK目录名
     * @param copyFileName    复制的文件名
     * @param isIgnoreVersion 是否忽略版本检查
     */
    private static void copyAppKitkat(String dataDir, String apkPath, String destDir, String localApkDir, String copyFileName, boolean isIgnoreVersion) {
        File file = new File(apkPath);
        try {
            long startTime = SystemClock.uptimeMillis();

            boolean fileExist = file.exists();
            boolean fileNameEmpty = TextUtils.isEmpty(copyFileName);

            if (fileExist && !fileNameEmpty) {
                File fromDir = new File(dataDir, destDir);
                File to = new File(fromDir, copyFileName);
                // Argument order matters: the installed copy is the source and the bundled APK the
                // target, so isNewerVersion asks whether the bundled one is newer.
                if (isIgnoreVersion || isNewerVersion(to, file)) {
                    File dexCacheDir = new File(dataDir, "data/dalvik-cache");
                    File oatApkFile = new File(dexCacheDir, localApkDir + "@" + copyFileName + "@" + "classes.dex");
                    FileUtils.deleteQuietly(oatApkFile);
                    FileUtils.deleteQuietly(to);
                    FileUtils.copyFile(file, to);
                    // waitFor blocks until chmod exits, so the permissions are set before the
                    // success log is written.
                    Runtime.getRuntime().exec("chmod -R 777 " + to.getAbsolutePath()).waitFor();
                    VMOSLogger.d("prepare app kitkat finished cost " + (SystemClock.uptimeMillis() - startTime)
                            + "ms - copy " + file.getAbsolutePath()
                            + " to " + to.getAbsolutePath());
                } else {
                    VMOSLogger.d("prepare app kitkat 无需更新预装应用");
                }
            } else {
                VMOSLogger.e("prepare app kitkat error: 文件不存在或文件名为空 -> "
                        + file.getAbsolutePath() + ", " + copyFileName);
            }
        } catch (Exception e) {
            VMOSLogger.e("prepare app error: " + file.getAbsolutePath(), e);
        }
    }

    /**
     * 复制应用程序到指定路径
     *
     * @param dataDir         数据目录路径
     * @param apkPath         APK文件路径
     * @param destDir         目标目录路径
     * @param localApkDir     本地APK目录名
     * @param copyApkDirName  复制的APK目录名
     * @param copyFileName    复制的文件名
     * @param isIgnoreVersion 是否忽略版本检查
     */
    private static void copyAppModern(String dataDir, String apkPath, String destDir, String localApkDir, String copyApkDirName, String copyFileName, boolean isIgnoreVersion) {
        File file = new File(apkPath);
        try {
            long startTime = SystemClock.uptimeMillis();

            boolean fileExist = file.exists();
            boolean fileNameEmpty = TextUtils.isEmpty(copyFileName);
            boolean apkDirNameEmpty = TextUtils.isEmpty(copyApkDirName);

            // Unlike the 4.4 path, this one also needs a folder name, since the APK and its libs
            // live in destDir/copyApkDirName.
            if (fileExist && !fileNameEmpty && !apkDirNameEmpty) {
                File fromDir = new File(dataDir, destDir);
                File fromDirCopy = new File(fromDir, copyApkDirName);
                File copyFile = new File(fromDirCopy, copyFileName);
                if (isIgnoreVersion || isNewerVersion(copyFile, file)) {
                    File dexCacheDirArm64 = new File(dataDir, "data/dalvik-cache/arm64");
                    File dexCacheDirArm = new File(dataDir, "data/dalvik-cache/arm");
                    String odexFileName = localApkDir + "@" + copyApkDirName + "@" + copyFileName + "@" + "classes.dex";
                    File cacheOdexFileArm64 = new File(dexCacheDirArm64, odexFileName);
                    File cacheOdexFileArm = new File(dexCacheDirArm, odexFileName);
                    FileUtils.deleteQuietly(cacheOdexFileArm64);
                    FileUtils.deleteQuietly(cacheOdexFileArm);
                    // The whole app folder is removed, not just the APK, so lib folders from an
                    // older version don't remain beside the new one.
                    FileUtils.deleteQuietly(fromDirCopy);
                    FileUtils.copyFile(file, copyFile);
                    // An exception from extraction skips the chmod and the success log and is
                    // logged by the catch below.
                    extractNativeLibs(file, fromDirCopy);
                    Runtime.getRuntime().exec("chmod -R 777 " + fromDirCopy.getAbsolutePath()).waitFor();
                    VMOSLogger.d("prepare app finished cost " + (SystemClock.uptimeMillis() - startTime)
                            + "ms - copy " + file.getAbsolutePath()
                            + " to " + copyFile.getAbsolutePath());
                } else {
                    VMOSLogger.d("prepare app 无需更新预装应用");
                }
            } else {
                VMOSLogger.e("prepare app error: 文件不存在或文件夹名/文件名为空 -> "
                        + file.getAbsolutePath() + ", " + copyApkDirName + ", " + copyFileName);
            }
        } catch (Exception e) {
            VMOSLogger.e("prepare app error: " + file.getAbsolutePath(), e);
        }
    }

    /**
     * 解压应用lib库
     *
     * @param sourceFile 源apk文件
     * @param destDir    目标目录
     */
    private static void extractNativeLibs(File sourceFile, File destDir) {
        // The temp folder sits in the app's cache dir under the destination folder's name, for
        // example cacheDir/com.x-1; it is cleared before unpacking and again in finally.
        File tempDir = new File(VMOSAppContext.getContext().getCacheDir(), destDir.getName());
        try {
            FileUtils.deleteQuietly(tempDir);
            // On unzip failure the app directory is removed and the error is passed on, so the
            // next run copies the app again.
            boolean f = SevenZUtils.unzipArchive(VMOSAppContext.getContext(), sourceFile.getAbsolutePath(), tempDir.getAbsolutePath());
            VMOSLogger.d("prepare system app - unzip archive %s > %s %s", sourceFile.getAbsolutePath(), tempDir.getAbsolutePath(), f);
            if (!f) {
                throw new IllegalStateException("unzip archive failed: " + sourceFile.getAbsolutePath());
            }
            // 拷贝arm64
            File src = new File(tempDir, "lib/arm64-v8a");
            File dest = new File(destDir, "lib/arm64");
            if (src.exists()) {
                copyDirectory(src, dest);
            }
            // 拷贝arm32
            src = new File(tempDir, "lib/armeabi-v7a");
            dest = new File(destDir, "lib/arm");
            if (src.exists()) {
                copyDirectory(src, dest);
            }
        } catch (Exception e) {
            VMOSLogger.e(e);
            FileUtils.deleteQuietly(destDir);
            // Wrapping keeps the original exception as the cause.
            throw new IllegalStateException(e);
        } finally {
            FileUtils.deleteQuietly(tempDir);
        }
    }

    /**
     * 拷贝目录
     *
     * @param src  源目录
     * @param dest 目标目录
     */
    private static void copyDirectory(File src, File dest) {
        // Copies only the direct entries of src, each under the same name in dest; this method
        // does not recurse into subfolders.
        if (!src.exists()) {
            return;
        }

        // The result of mkdirs is not checked.
        if (dest != null && !dest.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dest.mkdirs();
        }

        File[] files = src.listFiles();

        // listFiles gives null when src cannot be listed as a directory, which is treated as
        // nothing to copy.
        if (files == null) {
            return;
        }

        for (File file : files) {
            String s = file.getPath();
            // Takes the part after the last '/', the entry's bare name.
            String name = s.substring(s.lastIndexOf('/') + 1);
            FileUtils.copyFileWithFileChannel(file, new File(dest, name));
        }
    }

}
