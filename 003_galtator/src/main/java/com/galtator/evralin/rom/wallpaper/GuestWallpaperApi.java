/*
 * Wraps WallpaperManager calls for a guest that runs only on API level 25 or 35 under uid 1000,
 * reaching some methods by reflection. requireSupported checks the API level and uid and, on 35,
 * the read permission and that the reflected methods exist, so problems show up before the other
 * calls are used. setComponent picks the flagged call on 35 and the plain one on 25. All failures
 * are reported as IOException carrying a short code string.
 */
package com.galtator.evralin.rom.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

final class GuestWallpaperApi {
    private final Context context;
    private final WallpaperManager manager;

    GuestWallpaperApi(Context context, WallpaperManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * On 25 the check ends after the uid test. On 35 a missing method surfaces here as
     * NoSuchMethodException.
     */
    void requireSupported() throws Exception {
        require(
                Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 35,
                "unsupported_guest_api:" + Build.VERSION.SDK_INT);
        require(android.os.Process.myUid() == 1000, "system_uid_required");
        if (Build.VERSION.SDK_INT != 35) return;
        require(
                context.checkSelfPermission("android.permission.READ_WALLPAPER_INTERNAL") == PackageManager.PERMISSION_GRANTED,
                "wallpaper_read_permission_required");
        WallpaperManager.class.getMethod(
                "setWallpaperComponentWithFlags", ComponentName.class, int.class);
        WallpaperManager.class.getMethod("isWallpaperBackupEligible", int.class);
        WallpaperManager.class.getMethod("clearWallpaper", int.class, int.class);
    }

    /**
     * The which flags are passed only on 35 and ignored on 25. Any result other than Boolean.TRUE,
     * including null, raises component_request_rejected.
     */
    void setComponent(ComponentName component, int which) throws Exception {
        Object accepted = Build.VERSION.SDK_INT == 35
                ? WallpaperManager.class
                        .getMethod("setWallpaperComponentWithFlags", ComponentName.class, int.class)
                        .invoke(manager, component, which)
                : WallpaperManager.class
                        .getMethod("setWallpaperComponent", ComponentName.class)
                        .invoke(manager, component);
        require(Boolean.TRUE.equals(accepted), "component_request_rejected");
    }

    /**
     * The method is looked up by reflection on every call, and the second argument is always 0.
     */
    void clear(int which) throws Exception {
        WallpaperManager.class
                .getMethod("clearWallpaper", int.class, int.class)
                .invoke(manager, which, 0);
    }

    /**
     * Below 35 this returns false without calling the manager. On 35 it asks about the system
     * wallpaper and rejects a non-Boolean result.
     */
    boolean allowBackup() throws Exception {
        if (Build.VERSION.SDK_INT != 35) return false;
        Object result = WallpaperManager.class
                .getMethod("isWallpaperBackupEligible", int.class)
                .invoke(manager, WallpaperManager.FLAG_SYSTEM);
        require(result instanceof Boolean, "backup_eligibility_invalid");
        return Boolean.TRUE.equals(result);
    }

    /**
     * Turns a failed check into an IOException whose message is the code alone.
     */
    private static void require(boolean condition, String code) throws IOException {
        if (!condition) throw new IOException(code);
    }
}
