/*
 * Computes a SHA-256 hex string over one installed application's identity and the current display
 * configuration. The package info is looked up for the given user, or for the calling user when
 * userId is -1, and its sourceDir must match the one supplied. Each field is hashed with a 4-byte
 * length prefix, so "ab"+"c" and "a"+"bc" give different digests. The service compares this value
 * with the revision that a request claims.
 */
package com.galtator.evralin.sample.rom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.galtator.evralin.utils.PackageManagerUserUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/** Produces an opaque identity for one application revision. */
final class GuestApplicationIconRevision {

    /**
     * Hashes the package name, version, update time, APK source, icon, locales,
     * density and UI mode, each prefixed with its length.
     */
    static String read(Context context, ApplicationInfo application, int userId)
            throws Exception {
        // A userId of -1 queries the calling process's own package manager; any other value goes
        // through the per-user helper.
        PackageInfo packageInfo = userId == -1
                ? context.getPackageManager().getPackageInfo(application.packageName, 0)
                : PackageManagerUserUtils.getPackageInfoAsUser(
                        context, application.packageName, userId);
        // Fails when the package is gone or now comes from a different APK than the
        // ApplicationInfo the caller holds.
        if (packageInfo == null || packageInfo.applicationInfo == null
                || !application.sourceDir.equals(packageInfo.applicationInfo.sourceDir)) {
            throw new IOException("Guest package identity changed during revision query");
        }
        // On API 28 and later the long version code is used, since it includes the major version.
        long versionCode = Build.VERSION.SDK_INT >= 28
                ? Api28.version(packageInfo) : packageInfo.versionCode;
        Configuration configuration = context.getResources().getConfiguration();
        // On API 24 and later this is the whole locale list as language tags, such as
        // "en-US,fr-FR"; before that it is the single locale's toString.
        String locales = Build.VERSION.SDK_INT >= 24
                ? Api24.locales(configuration) : configuration.locale.toString();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 is unavailable", exception);
        }
        // The field order is part of the identity: reordering the fields changes every digest, and
        // no stored revision would match.
        String[] fields = new String[] {
                application.packageName, Long.toString(versionCode),
                Long.toString(packageInfo.lastUpdateTime), application.sourceDir,
                Integer.toString(application.icon), locales,
                Integer.toString(configuration.densityDpi),
                Integer.toString(configuration.uiMode)
        };
        for (String field : fields) {
            byte[] encoded = field.getBytes(StandardCharsets.UTF_8);
            // A big-endian 4-byte length prefix; for example, a 5-byte field is preceded by 00 00
            // 00 05.
            digest.update(new byte[] {
                    (byte) (encoded.length >>> 24), (byte) (encoded.length >>> 16),
                    (byte) (encoded.length >>> 8), (byte) encoded.length
            });
            digest.update(encoded);
        }
        // 32 digest bytes give 64 lowercase hex characters, the form the service requires for a
        // claimed revision.
        StringBuilder result = new StringBuilder(64);
        for (byte value : digest.digest()) {
            result.append(String.format(Locale.ROOT, "%02x", value & 0xff));
        }
        return result.toString();
    }

    private GuestApplicationIconRevision() {
    }

    /**
     * The newer API calls sit in nested classes that are reached only behind the SDK checks above.
     */
    private static final class Api28 {
        static long version(PackageInfo packageInfo) {
            return packageInfo.getLongVersionCode();
        }
    }

    private static final class Api24 {
        static String locales(Configuration configuration) {
            return configuration.getLocales().toLanguageTags();
        }
    }
}
