package com.galtator.evralin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class PackageManagerUserUtils {
    public static List<ApplicationInfo> getInstalledApplicationsAsUser(Context context, int userId) {
        // API 26 and above call the hidden PackageManager method. Older levels go through the
        // IPackageManager binder, which returns a ParceledListSlice.
        if (Build.VERSION.SDK_INT > 25) {
            return getInstallAppV9(context, userId);
        } else {
            return getInstallAppV7(userId);
        }
    }

    private static List<ApplicationInfo> getInstallAppV9(Context context, int userId) {
        try {
            return (List<ApplicationInfo>) ReflectUtils.invokeMethod(PackageManager.class,
                    context.getPackageManager(), "getInstalledApplicationsAsUser",
                    new Class[]{Integer.TYPE, Integer.TYPE},
                    new Object[]{0, userId});
        } catch (Exception ex) {
            Log.e("exvmosR", "getInstallApp", ex);
        }
        return null;
    }

    private static List<ApplicationInfo> getInstallAppV7(int userId) {
        try {
            Object iPackageManager = ReflectUtils.invokeMethod(Class.forName("android.app.ActivityThread"), null, "getPackageManager", null, null);
            Object parceledListSlice = ReflectUtils.invokeMethod(iPackageManager.getClass(), iPackageManager, "getInstalledApplications", new Class[]{Integer.TYPE, Integer.TYPE},
                    new Object[]{0, userId});
            if (parceledListSlice != null) {
                List<ApplicationInfo> list = (List<ApplicationInfo>) ReflectUtils.invokeMethod(parceledListSlice.getClass(), parceledListSlice, "getList", null, null);
                return list;
            }
        } catch (Exception ex2) {
            Log.e("exvmosR", "getInstallApp", ex2);
        }
        return null;
    }

    public static PackageInfo getPackageInfoAsUser(Context context, String packageName, int userId) {
        try {
            return (PackageInfo) ReflectUtils.invokeMethod(PackageManager.class,
                    context.getPackageManager(), "getPackageInfoAsUser",
                    new Class[]{String.class, Integer.TYPE, Integer.TYPE},
                    new Object[]{packageName, 0, userId});
        } catch (Exception ex) {
            Log.e("exvmosR", "getPackageInfoAsUser", ex);
        }
        return null;
    }

    public static ApplicationInfo getApplicationInfoAsUser(PackageManager pm, String packageName, int flags, int userId) {
        try {
            // -1 means the calling user, so the public API is used without reflection.
            if (userId == -1) {
                return pm.getApplicationInfo(packageName, flags);
            }
            return (ApplicationInfo) ReflectUtils.invokeMethod(PackageManager.class,
                    pm, "getApplicationInfoAsUser",
                    new Class[]{String.class, int.class, int.class},
                    new Object[]{packageName, flags, userId});
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("exvmosR", "getApplicationInfoAsUser", ex);
        }
        return null;
    }

    public static PackageInstaller getPackageInstaller(PackageManager pm, Context context, int userId) {
        try {
            // -1 returns the package installer for the calling user.
            if (userId == -1) {
                return pm.getPackageInstaller();
            }
            Object mPM = ReflectUtils.getField(pm.getClass(), pm, "mPM");
            Object IPackageInstaller = ReflectUtils.invokeMethod(mPM.getClass(), mPM, "getPackageInstaller", null, null);
            // On API 26 and above the hidden constructor takes no Context or PackageManager, so
            // the argument list depends on the level.
            if (Build.VERSION.SDK_INT > 25) {
                return (PackageInstaller) ReflectUtils.newInstance(PackageInstaller.class,
                        new Class[]{Class.forName("android.content.pm.IPackageInstaller"),
                                String.class, int.class},
                        new Object[]{IPackageInstaller, context.getPackageName(), userId});
            }
            return (PackageInstaller) ReflectUtils.newInstance(PackageInstaller.class,
                    new Class[]{Context.class, PackageManager.class,
                            Class.forName("android.content.pm.IPackageInstaller"),
                            String.class, int.class},
                    new Object[]{context, pm, IPackageInstaller,
                            context.getPackageName(), userId});
        } catch (Exception e) {
            Log.e("exvmosR", "getPackageInstaller error ", e);
        }
        return null;
    }
}
