/*
 * Installs an APK by one of two routes. installPackageKitkat finds an installPackage method on the
 * PackageManager's runtime class by reflection, caches it, and calls it with a Uri and an
 * observer. installPackageByPackageInstaller streams the APK into a PackageInstaller session and
 * commits it with a PendingIntent aimed at InstallStatusReceiver. That receiver's static listener
 * is set first so the result reaches the caller, and errors in either route are printed rather
 * than rethrown.
 */
package com.galtator.evralin.sample.rom;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class PackageInstallerCompat {

    private Method installPackageMethod;
    /**
     * Flag value passed to installPackage so that a package which is already installed is
     * replaced.
     */
    public final int INSTALL_REPLACE_EXISTING = 2;

    public void installPackageKitkat(Context context, Uri apkFile, ExPackageInstaller
            .PackageInstallObserver observer) {
        try {
            // The reflective lookup runs once per instance, and later calls reuse the cached
            // Method.
            if (installPackageMethod == null) {
                Class<?>[] types = new Class[]{Uri.class, IPackageInstallObserver.class, int
                        .class, String.class};
                installPackageMethod = context.getPackageManager().getClass().getMethod(
                        "installPackage", types);
            }

            // The observer fills the IPackageInstallObserver parameter, and null fills the
            // trailing String parameter of the looked-up signature.
            installPackageMethod.invoke(context.getPackageManager(), apkFile,
                    observer, INSTALL_REPLACE_EXISTING, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void installPackageByPackageInstaller(Context context, InputStream in, OnInstallStatusListener
            listener) {
        if (in != null) {
            try {
                // Set before commit so the status broadcast finds a listener; because the field is
                // static, each new install replaces the previous listener.
                InstallStatusReceiver.setOnInstallStatusListener(listener);
                PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                int sessionId = packageInstaller.createSession(params);
                PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                // Writes the whole stream as one entry named COSU starting at offset 0, where a
                // length of -1 means the size is unknown.
                OutputStream out = session.openWrite("COSU", 0, -1);
                copyTo(in, out);
                // fsync before closing makes sure the written bytes are persisted before the
                // session is committed.
                session.fsync(out);
                in.close();
                out.close();

                Intent intent = new Intent(context, InstallStatusReceiver.class);
                // Using sessionId as the request code gives each session its own PendingIntent,
                // and FLAG_UPDATE_CURRENT updates one that already exists for that code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);
                session.commit(pendingIntent.getIntentSender());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1 and returns the total byte count; it does
     * not close either stream.
     */
    private long copyTo(InputStream is, OutputStream out) throws IOException {
        long bytesCopied = 0L;
        byte[] buffer = new byte[8192];

        int bytes = is.read(buffer, 0, buffer.length);
        while (bytes >= 0) {
            out.write(buffer, 0, bytes);
            bytesCopied += bytes;
            bytes = is.read(buffer, 0, buffer.length);
        }
        return bytesCopied;
    }
}
