/*
 * Installs and uninstalls packages through the public PackageInstaller API, optionally as another
 * user, and waits synchronously for the outcome. Each operation registers a one-slot queue in
 * InstallStatusReceiver.pending and builds a broadcast PendingIntent carrying the same id. It then
 * starts the operation with that IntentSender and polls the queue; finally blocks remove the queue
 * and cancel the PendingIntent. install streams every APK of the source into one session as
 * numbered parts. It then copies the result extras that can be sent on into callbackData and maps
 * the status through toInstallState.
 */
package com.galtator.evralin.sample.rom.apks;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.UserHandle;
import android.util.Log;

import com.galtator.evralin.sample.rom.apks.apksource.ApkSource;
import com.galtator.evralin.sample.rom.apks.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

final class SystemSessionInstaller {
    /**
     * Decremented before use, so uninstall ids run -2, -3 and so on. This matches the receiver's
     * requestedSession < -1 test and keeps them apart from the -1 default of a missing extra.
     */
    private static final AtomicInteger uninstallIds = new AtomicInteger(-1);

    static int uninstall(Context ctx, String packageName, int userId) throws Exception {
        PackageInstaller installer = contextForUser(ctx, userId).getPackageManager().getPackageInstaller();
        int callbackId = uninstallIds.decrementAndGet();
        ArrayBlockingQueue<Intent> callback = new ArrayBlockingQueue<Intent>(1);
        PendingIntent statusIntent = callback(ctx, callbackId);
        // The queue is registered before uninstall is called, so even an immediate broadcast finds
        // it.
        InstallStatusReceiver.pending.put(callbackId, callback);
        try {
            installer.uninstall(packageName, statusIntent.getIntentSender());
            Intent result = callback.poll(25, TimeUnit.SECONDS);
            if (result == null) throw new TimeoutException("PackageInstaller uninstall timed out");
            // STATUS_SUCCESS maps to 1; any other status, or a missing one read as STATUS_FAILURE,
            // maps to -1.
            return result.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE)
                    == PackageInstaller.STATUS_SUCCESS
                    ? 1
                    : -1;
        } finally {
            InstallStatusReceiver.pending.remove(callbackId);
            statusIntent.cancel();
        }
    }

    /**
     * The id serves as both the request code and the routing extra. Distinct request codes keep
     * PendingIntents for concurrent operations separate, and FLAG_UPDATE_CURRENT refreshes the
     * extras of a matching one. From API 31 a mutability flag is mandatory, and FLAG_MUTABLE lets
     * PackageInstaller fill in its status extras.
     */
    private static PendingIntent callback(Context ctx, int sessionId) {
        return PendingIntent.getBroadcast(ctx, sessionId,
                new Intent(ctx, InstallStatusReceiver.class)
                        .putExtra(InstallStatusReceiver.SESSION_KEY, sessionId),
                Build.VERSION.SDK_INT >= 31
                        ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static int install(Context ctx, ApkSource src, int userId, Bundle callbackData)
            throws Exception {
        PackageInstaller installer = contextForUser(ctx, userId).getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.setInstallReason(PackageManager.INSTALL_REASON_USER);
        }
        // Asking for no user action avoids STATUS_PENDING_USER_ACTION where the platform allows
        // it; that status would otherwise map to -1 in toInstallState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
        }

        int sessionId = installer.createSession(params);
        ArrayBlockingQueue<Intent> callback = new ArrayBlockingQueue<Intent>(1);
        // The queue is registered right after the session exists and before commit, so the result
        // broadcast always has somewhere to land.
        InstallStatusReceiver.pending.put(sessionId, callback);
        // This becomes true only on INSTALL_SUCCEEDED. Every other outcome, including exceptions
        // and an empty source, leads the finally block to abandon the session.
        boolean committed = false;
        PendingIntent statusIntent = null;
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            // Counts written parts and names them part0.apk, part1.apk and so on. getApkLength is
            // passed as the declared size of each write.
            int partIndex = 0;
            while (src.nextApk()) {
                try (InputStream in = src.openApkInputStream();
                     OutputStream out = session.openWrite(
                             "part" + partIndex++ + ".apk", 0, src.getApkLength())) {
                    IOUtils.copyStream(in, out);
                    // fsync runs before the stream closes, so each part's bytes are persisted
                    // before commit.
                    session.fsync(out);
                }
            }
            if (partIndex == 0) throw new IOException("No APKs in install source");

            // The PendingIntent is created only after all parts are written, which is why the
            // finally block checks it for null.
            statusIntent = callback(ctx, sessionId);
            Log.i("RomInstall", "Commit session "
                    + sessionId + " parts=" + partIndex);
            session.commit(statusIntent.getIntentSender());
            Intent result = callback.poll(5, TimeUnit.MINUTES);
            if (result == null) {
                throw new TimeoutException("PackageInstaller result timed out");
            }
            int status = result.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE);
            int legacy = result.getIntExtra("android.content.pm.extra.LEGACY_STATUS",
                    0);
            // All extras are copied first. The receiver's routing key is then dropped, along with
            // every value canSendOverSocket rejects, such as one carrying a file descriptor.
            Bundle resultExtras = result.getExtras();
            if (resultExtras != null) {
                callbackData.putAll(resultExtras);
                callbackData.remove(InstallStatusReceiver.SESSION_KEY);
                for (String key : resultExtras.keySet()) {
                    if (!canSendOverSocket(resultExtras.get(key))) {
                        callbackData.remove(key);
                        Log.w("RomInstall", "Install callback value requires guest IPC: " + key);
                    }
                }
            }
            // For example, STATUS_SUCCESS yields INSTALL_SUCCEEDED and marks the session
            // committed, while a failure status keeps committed false.
            int status2 = InstallStatusReceiver.toInstallState(status, legacy);
            committed = status2 == PackageManager.INSTALL_SUCCEEDED;
            return status2;
        } finally {
            InstallStatusReceiver.pending.remove(sessionId);
            if (statusIntent != null) statusIntent.cancel();
            if (!committed) {
                try {
                    // Abandoning a session that has already committed or finished can throw, so
                    // the exception is logged and does not replace the result.
                    installer.abandonSession(sessionId);
                } catch (RuntimeException e) {
                    Log.d("RomInstall", "Cannot abandon install session " + sessionId, e);
                }
            }
        }
    }

    /**
     * Null, strings, numbers and booleans pass directly. Anything else is written into a Parcel
     * and rejected if it holds file descriptors or if writeValue or marshall throws.
     */
    private static boolean canSendOverSocket(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) return true;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(value);
            return !parcel.hasFileDescriptors() && parcel.marshall() != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // recycle runs on every path, returning the parcel to the pool even after an
            // exception.
            parcel.recycle();
        }
    }

    private static Context contextForUser(Context ctx, int userId)
            throws ReflectiveOperationException {
        // A userId of -1 means the caller's own context; any other negative value is rejected.
        if (userId == -1) return ctx;
        if (userId < 0) throw new IllegalArgumentException("Invalid install user");
        // UserHandle is built through its int constructor by reflection. If it equals the calling
        // process's user, the original context is kept. Otherwise createContextAsUser with flags 0
        // yields a context whose PackageInstaller acts for that user.
        UserHandle target = (UserHandle) UserHandle.class
                .getConstructor(int.class)
                .newInstance(userId);
        if (target.equals(android.os.Process.myUserHandle())) return ctx;
        return (Context) Context.class
                .getMethod("createContextAsUser", UserHandle.class, int.class)
                .invoke(ctx, target, 0);
    }
}
