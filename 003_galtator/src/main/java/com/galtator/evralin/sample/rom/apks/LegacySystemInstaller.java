/*
 * Installs and uninstalls packages through hidden PackageManager methods called by reflection.
 * Each call blocks on a one-slot queue that a binder observer fills with the return code. install
 * first copies a single APK from the source into a temporary file in the external cache and passes
 * that file's URI. The file is deleted afterwards whatever the outcome.
 */
package com.galtator.evralin.sample.rom.apks;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galtator.evralin.sample.rom.apks.apksource.ApkSource;
import com.galtator.evralin.sample.rom.apks.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class LegacySystemInstaller {
    static int uninstall(Context ctx, String packageName, int userId) throws Exception {
        // The observer offers its code once, and the poll below takes it; capacity one is enough
        // for a single callback.
        ArrayBlockingQueue<Integer> callback = new ArrayBlockingQueue<Integer>(1);
        IPackageDeleteObserver observer = new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String pkg, int returnCode) {
                callback.offer(returnCode);
            }
        };
        // A userId of -1 deletes through PackageManager.deletePackage. A non-negative id goes
        // through the IPackageManager object obtained from ActivityThread, with flags 0. Any other
        // negative value is rejected before any call is made.
        if (userId == -1) {
            // Flag 2: delete for all users
            PackageManager.class
                    .getMethod("deletePackage", String.class, IPackageDeleteObserver.class,
                            int.class)
                    .invoke(ctx.getPackageManager(), packageName, observer,
                            2);
        } else if (userId >= 0) {
            Object packageManager = Class.forName("android.app.ActivityThread")
                    .getMethod("getPackageManager")
                    .invoke(null);
            Class.forName("android.content.pm.IPackageManager")
                    .getMethod("deletePackageAsUser", String.class,
                            IPackageDeleteObserver.class, int.class, int.class)
                    .invoke(packageManager, packageName, observer, userId, 0);
        } else {
            throw new IllegalArgumentException("Invalid uninstall user");
        }
        // If poll returns null, the observer never fired within 25 seconds, and this becomes a
        // TimeoutException rather than a result code.
        Integer result = callback.poll(25, TimeUnit.SECONDS);
        if (result == null) throw new TimeoutException("PackageManager delete observer timed out");
        // Return code 1 maps to 1 and every other code maps to -1, the same pair of values
        // SystemSessionInstaller.uninstall returns.
        return result == 1
                ? 1
                : -1;
    }

    static int install(Context ctx, ApkSource source, Bundle callbackData) throws Exception {
        File externalCache = ctx.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the install
        // stops before touching the source.
        if (externalCache == null) throw new IOException("External install cache unavailable");
        // The first nextApk positions the source on its first APK, so an empty source fails before
        // any temporary file exists.
        if (!source.nextApk()) throw new IOException("No APK in install source");

        // From here on, the finally block deletes this file on every path, including the early
        // return and any exception.
        File localFile = File.createTempFile("install-", ".apk", externalCache);
        try {
            try (InputStream in = source.openApkInputStream();
                 OutputStream out = new FileOutputStream(localFile)) {
                IOUtils.copyStream(in, out);
            }
            // This path installs a single APK only
            if (source.nextApk()) {
                // The first APK has already been copied at this point. The function returns
                // without calling installPackage, and the staged copy is still removed by the
                // finally block.
                return 13;
            }
            ArrayBlockingQueue<Integer> callback = new ArrayBlockingQueue<Integer>(1);
            IPackageInstallObserver observer = new IPackageInstallObserver.Stub() {
                @Override
                public void packageInstalled(String pkg, int returnCode) {
                    callback.offer(returnCode);
                }
            };
            // Flag 2: replace an existing package
            PackageManager.class
                    .getMethod("installPackage", Uri.class, IPackageInstallObserver.class,
                            int.class, String.class)
                    .invoke(ctx.getPackageManager(), Uri.fromFile(localFile), observer,
                            2, ctx.getPackageName());
            // Installs get five minutes to report, against 25 seconds for deletes.
            Integer result = callback.poll(5, TimeUnit.MINUTES);
            if (result == null) {
                throw new TimeoutException("PackageManager install observer timed out");
            }
            // The raw observer code is stored under the same extra key the session path reads from
            // result broadcasts, so callers find it in callbackData either way. It is also
            // returned unmapped.
            callbackData.putInt("android.content.pm.extra.LEGACY_STATUS", result);
            return result;
        } finally {
            // A failed delete is only logged, so it never replaces the returned value or a thrown
            // exception.
            if (!localFile.delete()) Log.w("RomInstall", "Failed to remove staged APK");
        }
    }
}
