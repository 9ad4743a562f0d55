/*
 * Installs a bundled apk asset into a VM's system image and places its native libraries, with
 * paths chosen by Android version. installRomex picks the install directory, apk file name and
 * dalvik-cache dex paths, then asks needsRomexUpdate, which compares the installed apk's version
 * code with that of the asset copied to the cache dir. Only when nothing is installed or the asset
 * is newer does it delete the dex cache files, copy the apk in and call extractAndCopyLibs. That
 * method unpacks the apk into this app's data dir and copies lib folders by ABI. Exceptions are
 * printed and swallowed, so the caller gets no result.
 */
package com.galtator.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.AndroidVersion;
import com.galtator.utils.FileUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;
import java.io.IOException;

class RomexInstaller {

    /**
     * On API 28 and above getLongVersionCode is used, which puts versionCodeMajor in the high 32
     * bits; below that the int versionCode is widened. getPackageArchiveInfo returns null for an
     * unparsable file, and the NullPointerException that follows is not caught by
     * needsRomexUpdate, which catches only IOException.
     */
    private static long getApkVersionCode(PackageManager pm, String path) {
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        packageInfo.applicationInfo.sourceDir = path;
        packageInfo.applicationInfo.publicSourceDir = path;
        long documVersion;
        if (Build.VERSION.SDK_INT >= 28) {
            documVersion = packageInfo.getLongVersionCode();
        } else {
            documVersion = packageInfo.versionCode;
        }
        return documVersion;
    }

    /**
     * Returns true when the installed apk is missing or older than the bundled asset.
     */
    static boolean needsRomexUpdate(Context context, File originPath) {
        try {
            if (!originPath.exists()) {
                return true;
            }
            PackageManager pm = context.getPackageManager();
            long oldVersion = getApkVersionCode(pm, originPath.getAbsolutePath());
            // The asset is opened under this cache file's name, so the two names must stay
            // identical. The temporary copy is deleted once its version is read.
            File newApk = new File(context.getCacheDir(), "romex_cn.apk");
            FileUtils.copyInputStreamToFile(context.getAssets().open(newApk.getName()), newApk);
            long newVersion = getApkVersionCode(pm, newApk.getAbsolutePath());
            newApk.delete();
            // Equal versions give false. For example, installed 10 and asset 12 give true and the
            // install proceeds. An IOException returns false, which skips the install.
            return newVersion > oldVersion;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    static void installRomex(Context context, int id, AndroidVersion androidVersion, boolean hasArm64lib, boolean hasArmlib) {
        try {
            // 7.1 and 9.0 keep the defaults: /system/priv-app/romex/romex.apk with both dex cache
            // paths. 5.1 moves to /system/app/romex/ with matching dex paths. 4.4 puts
            // romex_cn.apk straight into /system/priv-app/ with a single cache path that has no
            // ABI folder. Any other version keeps the default apk location but clears both dex
            // paths.
            boolean isAndroid71 = AndroidVersion.ANDROID_7_1.equals(androidVersion);
            String installDir = "/system/priv-app/romex/";
            String dex64Path = "/data/dalvik-cache/arm64/system@priv-app@romex@romex.apk@classes.dex";
            String dex32Path = "/data/dalvik-cache/arm/system@priv-app@romex@romex.apk@classes.dex";
            String romexName = "romex.apk";
            if (!isAndroid71 && !AndroidVersion.ANDROID_9_0.equals(androidVersion)) {
                if (AndroidVersion.ANDROID_5_1.equals(androidVersion)) {
                    installDir = "/system/app/romex/";
                    dex64Path = "/data/dalvik-cache/arm64/system@app@romex@romex.apk@classes.dex";
                    dex32Path = "/data/dalvik-cache/arm/system@app@romex@romex.apk@classes.dex";
                } else if (AndroidVersion.ANDROID_4_4.equals(androidVersion)) {
                    installDir = "/system/priv-app/";
                    romexName = "romex_cn.apk";
                    dex64Path = "/data/dalvik-cache/system@priv-app@romex_cn.apk@classes.dex";
                    dex32Path = "";
                } else {
                    dex32Path = "";
                    dex64Path = "";
                }
            }

            // File(File, String) appends the child to the parent even when the child starts with a
            // slash, so these absolute-looking paths all land inside the VM root.
            File vmRootDir = VMOSEnvironment.getVmRootDir(id);
            File romexRootDir = new File(vmRootDir, installDir);
            File romex = new File(romexRootDir, romexName);
            if (!needsRomexUpdate(context, romex)) {
                return;
            }
            // This runs only after an update is confirmed, so no dex compiled from the previous
            // apk remains. An empty path means that version has no cache file to remove.
            if (!TextUtils.isEmpty(dex64Path)) {
                FileUtils.deleteQuietly(new File(vmRootDir, dex64Path));
            }
            if (!TextUtils.isEmpty(dex32Path)) {
                FileUtils.deleteQuietly(new File(vmRootDir, dex32Path));
            }
            if (!romexRootDir.exists()) {
                // mkdir creates only the last directory level; for 4.4 that level is priv-app
                // itself.
                romexRootDir.mkdir();
            }
            FileUtils.copyInputStreamToFile(context.getAssets().open("romex_cn.apk"), romex);
            VMOSLogger.d("copy romex_cn.apk from asset");
            // Extraction goes to a romex folder in this app's data dir, not into the VM; only the
            // lib folders are then copied into the VM root.
            extractAndCopyLibs(context, vmRootDir, romex, new File(context.getApplicationInfo().dataDir, "romex"), androidVersion, hasArm64lib, hasArmlib);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the top-level entries of extractDir, unpacks the apk there if it exists, then copies
     * lib folders according to version and ABI flags.
     */
    private static void extractAndCopyLibs(Context context, File vmRootDir, File romex, File extractDir, AndroidVersion androidVersion, boolean hasArm64lib, boolean hasArmlib) {
        if (extractDir != null && extractDir.exists()) {
            for (File file : extractDir.listFiles()) {
                file.delete();
            }
        }
        if (romex.exists()) {
            SevenZUtils.unzipArchive(context, romex.getAbsolutePath(), extractDir.getAbsolutePath());
        }
        // For 7.1 and 9.0 each flag selects its own ABI, and with both flags or neither flag both
        // ABIs are copied. The destinations match the priv-app/romex dir these versions install
        // to.
        if (AndroidVersion.ANDROID_7_1.equals(androidVersion) || AndroidVersion.ANDROID_9_0.equals(androidVersion)) {
            if (hasArm64lib) {
                copyLibFiles(new File(extractDir, "lib/arm64-v8a"), new File(vmRootDir, "system/priv-app/romex/lib/arm64/"));
            }
            if (hasArmlib) {
                copyLibFiles(new File(extractDir, "lib/armeabi-v7a"), new File(vmRootDir, "system/priv-app/romex/lib/arm/"));
            }
            if (!hasArm64lib && !hasArmlib) {
                copyLibFiles(new File(extractDir, "lib/armeabi-v7a"), new File(vmRootDir, "system/priv-app/romex/lib/arm/"));
                copyLibFiles(new File(extractDir, "lib/arm64-v8a"), new File(vmRootDir, "system/priv-app/romex/lib/arm64/"));
            }
        } else if (AndroidVersion.ANDROID_5_1.equals(androidVersion)) {
            // 5.1 prefers arm64 into system/lib64 and falls back to arm into system/lib; with
            // neither flag nothing is copied.
            if (hasArm64lib) {
                copyLibFiles(new File(extractDir, "lib/arm64-v8a"), new File(vmRootDir, "system/lib64/"));
            } else if (hasArmlib) {
                copyLibFiles(new File(extractDir, "lib/armeabi-v7a"), new File(vmRootDir, "system/lib/"));
            }
        } else if (AndroidVersion.ANDROID_4_4.equals(androidVersion)) {
            // 4.4 always gets the 32-bit libs, whatever the flags; any other version gets none.
            copyLibFiles(new File(extractDir, "lib/armeabi-v7a"), new File(vmRootDir, "system/lib/"));
        }
    }

    /**
     * Copies each file in targetDir into packageLibHome under the same name. A missing targetDir
     * makes listFiles return null, and nothing is copied. mkdirs also creates missing parents.
     */
    private static void copyLibFiles(File targetDir, File packageLibHome) {
        if (packageLibHome != null && !packageLibHome.exists()) {
            packageLibHome.mkdirs();
        }
        File[] files = targetDir.listFiles();
        if (files != null) {
            for (File file : files) {
                String filePath = file.getPath();
                // For example, .../lib/arm64-v8a/libfoo.so yields libfoo.so; with no slash lIndex
                // is -1 and the whole path is kept.
                int lIndex = filePath.lastIndexOf('/');
                String libName = filePath.substring(lIndex + 1);
                FileUtils.copyFileWithFileChannel(file, new File(packageLibHome, libName));
            }
        }
    }
}
