/*
 * Collects package, process and task information through Android framework APIs, and most results
 * are returned as JSON strings. Methods that take a user ID treat -1 as the calling user and use
 * the plain PackageManager, while other IDs go through PackageManagerUserUtils or
 * ContextUserUtils. getRunninApps matches non-system packages against the output of ps -A run by
 * execInternal, while getRunningUserApplications relies on ActivityManager's process list instead.
 * Other helpers launch apps with small result codes, expand the status bar, detect the home screen
 * and resolve icon cache files. Exceptions are mostly caught and printed, and the method then
 * returns whatever it built so far, an empty result or null.
 */
package com.galtator.evralin.sample.rom;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.protocol.ExFileParcel;
import com.galtator.evralin.sample.rom.apks.Shell;
import com.galtator.evralin.sample.rom.apks.utils.IOUtils;
import com.galtator.evralin.utils.ContextUserUtils;
import com.galtator.evralin.utils.LogUtil;
import com.galtator.evralin.utils.PackageManagerUserUtils;
import com.galtator.evralin.utils.UserHandleUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用Android原生api获取安装信息
 */
public class PackageUtil {
    /**
     * Returns the base APK path for the calling user's install. A missing package returns null
     * silently, and any other error is printed before returning null.
     */
    private static String getPackageDir(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does the same lookup for another user through PackageManagerUserUtils and returns null on
     * any failure.
     */
    private static String getPackageDir(Context context, String packageName, int userID) {
        try {
            PackageInfo packageInfo = PackageManagerUserUtils.getPackageInfoAsUser(context, packageName, userID);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A userID of -1 selects the calling user's PackageManager, and any other value, such as 10,
     * queries that user.
     */
    public static String getPackageDirAsUser(Context context, String packageName, int userID) {
        if (userID == -1) {
            return getPackageDir(context, packageName);
        } else {
            return getPackageDir(context, packageName, userID);
        }
    }

    /**
     * Routes on userID the same way as getPackageDirAsUser; the result is a JSON array string of
     * APK paths.
     */
    public static String getInstalledApplicationsAsUser(Context context, boolean isFilters, int userID) {
        if (userID == -1) {
            return getInstalledApplications(context, isFilters);
        } else {
            return getInstalledApplications(context, isFilters, userID);
        }
    }

    /**
     * Builds a JSON array of sourceDir paths, skipping apps flagged FLAG_SYSTEM when isFilters is
     * true. An exception part way through returns the paths gathered up to that point.
     */
    private static String getInstalledApplications(Context context, boolean isFilters, int userID) {
        JSONArray packageFiles = new JSONArray();
        try {
            List<ApplicationInfo> packages = PackageManagerUserUtils.getInstalledApplicationsAsUser(context, userID);
            // A null list from the per-user lookup yields the empty array string "[]".
            if (packages == null) return packageFiles.toString();
            for (int i = 0; i < packages.size(); i++) {
                ApplicationInfo app = packages.get(i);
                if (app != null) {
                    if (isFilters) {
                        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            packageFiles.put(app.sourceDir);
                        }
                    } else {
                        packageFiles.put(app.sourceDir);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageFiles.toString();
    }

    /**
     * Calling-user variant of the same listing, which asks the context's PackageManager with flags
     * 0.
     */
    private static String getInstalledApplications(Context context, boolean isFilters) {
        JSONArray packageFiles = new JSONArray();
        try {
            PackageManager pm = context.getPackageManager();
            // Return a List of all packages that are installed on the device.
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);

            for (int i = 0; i < packages.size(); i++) {
                ApplicationInfo app = packages.get(i);
                if (app != null) {
                    if (isFilters) {
                        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            packageFiles.put(app.sourceDir);
                        }
                    } else {
                        packageFiles.put(app.sourceDir);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageFiles.toString();
    }

    /**
     * Finds non-system installed packages whose names appear in ps lines tied to a zygote PID and
     * returns one ExFileParcel per match. The list is empty when nothing is installed, every app
     * is a system app, or ps exits with a non-zero code.
     */
    public static List getRunninApps(Context context) {
        List<ExFileParcel> packageFiles = new ArrayList<ExFileParcel>();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES);

        if (packages == null || packages.size() == 0) {

            return packageFiles;
        }

        // Maps package name to sourceDir, and system apps are removed from packages as they are
        // found so only user apps are kept.
        ArrayMap<String, String> installedApps = new ArrayMap<String, String>(packages.size());
        for (Iterator<ApplicationInfo> itor = packages.iterator(); itor.hasNext(); ) {
            ApplicationInfo app = itor.next();
            if (isSystemApp(context, app.packageName)) {
                itor.remove();
                continue;
            }

            installedApps.put(app.packageName, app.sourceDir);
        }

        if (installedApps.isEmpty()) {

            return packageFiles;
        }

        // Runs ps -A through /system/bin/sh via execInternal, and the output is parsed only when
        // the exit code is 0.
        Shell.Command cmd = new Shell.Command("ps -A");
        Shell.Result result = execInternal(cmd);
        if (result.exitCode == 0) {
            String psLines = result.out;
            if (!TextUtils.isEmpty(psLines)) {
                String[] psResultLines = psLines.split("\n");
                for (String pslines : psResultLines) {
                    // For each line containing zygote, the second whitespace-separated field is
                    // taken as the PID; for example, "root 612 1 ... zygote64" gives 612.
                    if (pslines.contains("zygote")) {
                        String[] menbber = pslines.split("\\s+");
                        if (ExConstants.DEBUG_LOG) {
                            LogUtil.d("exvmosR", pslines + " lchpid ps result ");
                        }
                        // Lines with fewer than two fields are skipped.
                        if (menbber != null && menbber.length >= 2) {
                            String pid = menbber[1];
                            // Every ps line whose text contains that PID, such as a child whose
                            // parent column reads 612, is searched for each package name by
                            // substring. A package found on several such lines is added once per
                            // line.
                            for (String psLine : psResultLines) {
                                if (psLine.contains(pid)) {
                                    for (String key : installedApps.keySet()) {
                                        boolean isExist = psLine.contains(key);
                                        if (isExist) {
                                            ExFileParcel fileParcel = new ExFileParcel(key);
                                            packageFiles.add(fileParcel);
                                            if (ExConstants.DEBUG_LOG) {
                                                LogUtil.d("exvmosR", " lchpid>>>>>>> " + key);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", " ps err ");
            }
        }
        return packageFiles;

    }

    /**
     * Gathers package names from running processes, keeping only those whose uid maps to userID
     * unless userID is -1. The LinkedHashSet drops names shared across processes while keeping
     * first-seen order.
     */
    public static String getRunningUserApplications(Context context, boolean isFilters, int userID) {
        JSONArray packageFiles = new JSONArray();
        ActivityManager am;
        Set<String> pkgSet = new LinkedHashSet<>();
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
            if (run != null) {
                for (ActivityManager.RunningAppProcessInfo ra : run) {
                    if (ra != null) {
                        int uid = ra.uid;
                        boolean isAdd = true;
                        if (userID != -1) {
                            int userId = UserHandleUtils.getUserIdForUid(uid);
                            if (userId != userID) {
                                isAdd = false;
                            }
                        }
                        if (isAdd && ra.pkgList != null) {
                            pkgSet.addAll(Arrays.asList(ra.pkgList));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Packages reach the result only inside this branch, which keeps those without
        // FLAG_SYSTEM; a package whose lookup throws or returns null is left out.
        if (isFilters) {
            PackageManager pm = context.getPackageManager();
            for (String pkg : pkgSet) {
                try {
                    ApplicationInfo applicationInfo = PackageManagerUserUtils.getApplicationInfoAsUser(pm, pkg, 0, userID);
                    if (applicationInfo != null) {
                        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            packageFiles.put(pkg);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return packageFiles.toString();
    }

    /**
     * Takes a JSON array of PIDs such as "[123,456]" and returns an object mapping each PID to its
     * total PSS in bytes. For example, 2048 KB becomes 2097152. Entries that are not numbers
     * become 0 through optInt, and a null or unparsable input yields "{}".
     */
    public static String getProcessMemoryInfoFromJson(Context context, String pids) {
        JSONObject jsonObject = new JSONObject();
        if (pids != null) {
            try {
                JSONArray array = new JSONArray(pids);
                int[] pids_array = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    pids_array[i] = array.optInt(i);
                }
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pids_array);
                for (int i = 0; i < memoryInfo.length; i++) {
                    // getProcessMemoryInfo returns entries in the order the PIDs were requested,
                    // so index i pairs each PID with its memory info.
                    jsonObject.put(String.valueOf(pids_array[i]), memoryInfo[i].getTotalPss() * 1024L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    @SuppressWarnings("CatchMayIgnoreException")
    private static Shell.Result execInternal(Shell.Command command) {
        Shell.Command.Builder suCommand = new Shell.Command.Builder("/system/bin/sh", "-c", command.toString());
        StringBuilder stdOutSb = new StringBuilder();
        StringBuilder stdErrSb = new StringBuilder();
        Thread stdOutD, stdErrD;
        try {
            Process process;
            process = Runtime.getRuntime().exec(suCommand.build().toStringArray());
            stdOutD = IOUtils.writeStreamToStringBuilder(stdOutSb, process.getInputStream());
            stdErrD = IOUtils.writeStreamToStringBuilder(stdErrSb, process.getErrorStream());
            process.waitFor();

            stdOutD.join();
            stdErrD.join();
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", "lchpid " + process.exitValue() + ",out:" + stdOutSb.toString().trim() + ",err:" + stdErrSb.toString().trim());
            }
            return new Shell.Result(command, process.exitValue(), stdOutSb.toString().trim(),
                    stdErrSb.toString().trim());
        } catch (Exception e) {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", "lchpid -1" + ",out:" + stdOutSb.toString().trim() + ",err:" + stdErrSb.toString().trim() + " exp:" + e.getMessage());
            }
            return new Shell.Result(command, -1, stdOutSb.toString().trim(),
                    stdErrSb.toString() + "\n\n<!> SAI SuShell Java exception: " + e.getMessage());
        }
    }

    /**
     * Returns true only when the package exists for the calling user and carries FLAG_SYSTEM, so
     * an unknown package counts as not a system app.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pkgInfo != null && pkgInfo.applicationInfo != null && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static void expandNotification(Context context) {
        /* 展开StatusBar */
        Object statusBarManager = context.getSystemService("statusbar");
        if (statusBarManager == null) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.app.StatusBarManager");
            Method expand = null;
            // The StatusBarManager method is called reflectively: expand on API level 16 and
            // below, and expandSettingsPanel above that. Any failure is silently ignored.
            if (Build.VERSION.SDK_INT <= 16) {
                expand = clazz.getDeclaredMethod("expand");
            } else {
                expand = clazz.getDeclaredMethod("expandSettingsPanel");
            }
            expand.setAccessible(true);
            expand.invoke(statusBarManager);
        } catch (Exception e) {

        }
    }

    public static void install(Context context, String path) {
    }

    /**
     * Falls back to the package name itself when the package is not found, and the flags let
     * disabled or uninstalled-but-retained packages still resolve a label.
     */
    public static String getAppName(String packageName, PackageManager packageManager) {
        String appname = packageName;
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_DISABLED_COMPONENTS
                            | PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                appname = String.valueOf(packageManager.getApplicationLabel(info));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return appname;
    }
    /**
     * When mHomeInfo is null, the current default home activity is resolved first. The component
     * matches only if both its package and class name are equal to that activity's.
     */
    private static boolean isCurrentHomeActivity(Context context, ComponentName componentName, ActivityInfo mHomeInfo) {
        if (mHomeInfo == null) {
            PackageManager mPackageManager = context.getPackageManager();
            mHomeInfo = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).resolveActivityInfo(mPackageManager, 0);
        }

        return mHomeInfo != null && componentName != null && mHomeInfo.packageName.equals(componentName.getPackageName()) && mHomeInfo.name.equals(componentName
                .getClassName());
    }

    /**
     * getRunningTasks(1) yields at most the foreground task, and null is returned when the list is
     * null or empty.
     */
    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() != 0) {
            ActivityManager.RunningTaskInfo task = runningTaskInfos.get(0);
            return task.topActivity;
        } else {
            return null;
        }
    }

    public static boolean isHome(Context context) {
        return isCurrentHomeActivity(context, getTopActivity(context), null);
    }

    /**
     * Return codes are 1 for started, 2 when startActivity threw ActivityNotFoundException, 3 when
     * no launchable activity exists, and 4 when the app is launchable under the check-only action
     * 100.
     */
    public static int launchApp(Context context, String packageName, int action) {
        int u2result = -1;
        Intent mLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        boolean isSuccess = false;
        if (mLaunchIntent != null) {
            List<ResolveInfo> acts = context.getPackageManager().queryIntentActivities(mLaunchIntent, 0);
            // Launchable means the launch intent exists and resolves to at least one activity.
            if (acts != null && acts.size() > 0) {
                isSuccess = true;
            }
        }
        // action 100 only checks whether the app can be launched
        if (action == 100) {
            if (isSuccess) {
                u2result = 4;
            } else
                u2result = 3;
            return u2result;
        }
        if (isSuccess) {
            u2result = 1;
            try {
                context.startActivity(mLaunchIntent);
            } catch (ActivityNotFoundException e) {
                u2result = 2;
                android.util.Log.e("exvmosR", "Could not start activity", e);
            }
        } else {
            u2result = 3;
            android.util.Log.e("exvmosR", "not exist launch activity");
        }
        return u2result;
    }

    /**
     * Uses the same codes as launchApp, but launchable here means only that a launch intent was
     * found for userID, and any exception while starting counts as 2.
     */
    public static int launchAppAsUser(Context context, String packageName, int action, int userID) {
        int u2result = -1;
        Intent mLaunchIntent = ContextUserUtils.getLaunchIntentForPackageAsUser(context, packageName, userID);
        boolean isSuccess = mLaunchIntent != null;
        if (action == 100) {
            if (isSuccess) {
                u2result = 4;
            } else
                u2result = 3;
            return u2result;
        }
        if (isSuccess) {
            u2result = 1;
            try {
                ContextUserUtils.startActivityAsUser(context, mLaunchIntent, userID);
            } catch (Exception e) {
                u2result = 2;
                android.util.Log.e("exvmosR", "Could not start activity", e);
            }
        } else {
            u2result = 3;
            android.util.Log.e("exvmosR", "not exist launch activity userID: " + userID);
        }
        return u2result;
    }

    /**
     * The cache key joins name and version, so pkg app with version 3 maps to app_3.png in the
     * icon cache.
     */
    public static File getPackageIcon(String pkg, long version) {
        return getCacheIcon(pkg + "_" + version);
    }

    /**
     * Creates the .icon_cache directory on external storage and a .nomedia marker inside it, which
     * keeps media scanners from indexing the icons. The returned File is only a path and may not
     * exist yet.
     */
    public static File getCacheIcon(String pkg) {
        File base = new File(Environment.getExternalStorageDirectory(), ".icon_cache");
        try {
            if (!base.exists()) {
                base.mkdirs();
            }
            File nomedia = new File(base, ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new File(base, pkg + ".png");
    }

    /**
     * Lists up to maxNum tasks as objects holding the top activity's package and class name, and
     * returns null when any step throws.
     */
    public static String getRunningTasksToJson(Context context, int maxNum) {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(maxNum);
            final JSONArray jsonArray = new JSONArray();
            for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
                JSONObject jsonObject = new JSONObject();
                final ComponentName topActivity = runningTask.topActivity;
                jsonObject.putOpt("topActivityPackageName", topActivity.getPackageName());
                jsonObject.putOpt("topActivityClassName", topActivity.getClassName());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
