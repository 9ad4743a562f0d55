package com.galtator.evralin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * Per-user package queries through hidden PackageManager calls. Failures are logged and come back
 * as null.
 */
public class PackageUtils
{
    public static List<ApplicationInfo> getInstalledApplicationsAsUser(
            Context paramContext, int paramInt) {
        // Above API 25, the hidden getInstalledApplicationsAsUser on PackageManager is used. On 25
        // and below, the package service obtained from ActivityThread is asked directly.
        if (Build.VERSION.SDK_INT > 25) {
            return getInstalledApps(paramContext, paramInt);
        }
        return getInstalledAppsLegacy(paramInt);
    }

    private static List<ApplicationInfo> getInstalledApps(Context paramContext, int paramInt) {
        try {
            PackageManager pm = paramContext.getPackageManager();
            // Flags are fixed at 0, so no extra metadata is requested.
            return (List)ReflectUtils.invokeMethod(PackageManager.class, pm, "getInstalledApplicationsAsUser",
                    new Class[]{int.class, int.class}, new Object[]{
                            Integer.valueOf(0), Integer.valueOf(paramInt) });

        } catch (Exception e) {
            Log.e("exvmosR", "getInstallApp", e);
            return null;
        }
    }

    private static List<ApplicationInfo> getInstalledAppsLegacy(int paramInt) {
        List localList = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object pm = ReflectUtils.invokeMethod(activityThreadClass, null, "getPackageManager",
                    null, null);
            
            // This call returns a wrapper object, not a List. Its getList() gives the entries.
            Object activityList = ReflectUtils.invokeMethod(pm.getClass(), pm, "getInstalledApplications",
                    new Class[]{int.class, int.class}, new Object[]{
                            Integer.valueOf(0), Integer.valueOf(paramInt) });
            
            // The result stays null when the wrapper is missing or any step throws.
            if (activityList != null) {
                localList = (List)ReflectUtils.invokeMethod(activityList.getClass(), activityList, "getList", null, null);
            }
        } catch (Exception e) {
            Log.e("exvmosR", "getInstallApp", e);
        }
        return localList;
    }

    /**
     * Flags are fixed at 0. Returns null on any failure.
     */
    public static PackageInfo getPackageInfoAsUser(Context context, String packageName, int userId) {
        try {
            PackageManager pm = context.getPackageManager();
            return (PackageInfo) ReflectUtils.invokeMethod(PackageManager.class, pm, "getPackageInfoAsUser",
                    new Class[]{String.class, int.class, int.class},
                    new Object[]{packageName, 0, userId});
        } catch (Exception ex) {
            Log.e("exvmosR", "getPackageInfoAsUser", ex);
        }
        return null;
    }
    public static ApplicationInfo getApplicationInfoAsUser(PackageManager pm, String packageName, int flags, int userId) {
        try {
            // -1 selects the public call for the calling user. Only NameNotFoundException is
            // caught here, and other exceptions reach the caller.
            if (userId == -1) {
                return pm.getApplicationInfo(packageName, flags);
            }
            return (ApplicationInfo) ReflectUtils.invokeMethod(PackageManager.class, pm, "getApplicationInfoAsUser", new Class[]{String.class, int.class, int.class}, new Object[]{packageName, Integer.valueOf(flags), Integer.valueOf(userId)});
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e("exvmosR", "getApplicationInfoAsUser", nnfe);
            return null;
        }
    }

    public static PackageInstaller getPackageInstaller(PackageManager pm, Context context, int userId) {
        try {
            if (userId == -1) {
                return pm.getPackageInstaller();
            }
            // Builds an installer bound to userId from the package service held in pm's mPM field.
            Object mPM = ReflectUtils.getField(pm.getClass(), pm, "mPM");
            Object iPackageInstaller = ReflectUtils.invokeMethod(mPM.getClass(), mPM, "getPackageInstaller",null, null);
            // The constructor differs by version. Above API 25 it takes (IPackageInstaller,
            // String, int). Below that, Context and PackageManager come first.
            if (Build.VERSION.SDK_INT > 25) {
                return (PackageInstaller) ReflectUtils.newInstance(PackageInstaller.class, new Class[]{
                        Class.forName("android.content.pm.IPackageInstaller"),
                        String.class, int.class}, new Object[]{
                        iPackageInstaller, context.getPackageName(), Integer.valueOf(userId)});
            }
            return (PackageInstaller) ReflectUtils.newInstance(PackageInstaller.class, new Class[]{
                    Context.class, PackageManager.class,
                    Class.forName("android.content.pm.IPackageInstaller"),
                    String.class, int.class}, new Object[]{
                    context, pm, iPackageInstaller, context.getPackageName(), Integer.valueOf(userId)});
        } catch (Exception e) {
            Log.e("exvmosR", "getPackageInstaller error ", e);
        }
        return null;
    }
}
