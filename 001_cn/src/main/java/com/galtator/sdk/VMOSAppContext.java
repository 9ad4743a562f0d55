/*
 * Holds per-process identity for the SDK in one lazily created singleton, exposed through static
 * getters. It stores the context, pid, uid, package name, process name and short name, the
 * debuggable flag and the process type. setup must run first in each process: it resolves the
 * process name through several fallbacks and sorts the process into main, server, container or
 * undefined by comparing the name with the package name. Before setup, the getters return null, 0
 * or false, except getContext, which throws.
 */
package com.galtator.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.context.ProcessType;
import com.galtator.utils.ProcessUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

/**
 * host AppContext
 *
 */
public class VMOSAppContext {
    public static final String PROCESS_NAME_MAIN = "main";
    public static final String PROCESS_NAME_SERVER = ":server";

    /**
     * Bound to the main looper at construction, so anything posted through it runs on the UI
     * thread in every process.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private int pid;
    private int uid;
    private String packageName;
    private String processName;
    /**
     * 去掉包名的进程名
     */
    private String processShortName;
    private boolean debuggable;
    private ProcessType processType;

    private VMOSAppContext() {
    }

    /**
     * Throws through getContext when no context has been stored yet.
     */
    public static int getTargetSdkVersion() {
        return getContext().getApplicationInfo().targetSdkVersion;
    }

    //===========SingletonHolder=================
    private static class ContextHolder {
        private static final VMOSAppContext INSTANCE = new VMOSAppContext();
    }

    /**
     * Throws IllegalArgumentException naming the pid when neither setup nor attachApplication has
     * stored a context, instead of returning null.
     */
    public static Context getContext() {
        Context context = ContextHolder.INSTANCE.context;
        if(context == null) {
            throw new IllegalArgumentException(android.os.Process.myPid()+" applicationContext is null.");
        }
        return context;
    }

    public static String getProcessName() {
        return ContextHolder.INSTANCE.processName;
    }

    /**
     * 去除包名的进程名
     *
     * @return 进程缩略名
     */
    public static String getProcessShortName() {
        return ContextHolder.INSTANCE.processShortName;
    }

    public static String getPackageName() {
        return ContextHolder.INSTANCE.packageName;
    }

    public static int getPid() {
        return ContextHolder.INSTANCE.pid;
    }

    public static int getUid() {
        return ContextHolder.INSTANCE.uid;
    }

    public static Handler getMainHandler() {
        return ContextHolder.INSTANCE.mainHandler;
    }

    public static boolean isDebuggable() {
        return ContextHolder.INSTANCE.debuggable;
    }

    public static ProcessType getProcessType() {
        return ContextHolder.INSTANCE.processType;
    }

    /**
     * False before setup, because processType is still null then.
     */
    public static boolean isMainProcess() {
        return ProcessType.MAIN == ContextHolder.INSTANCE.processType;
    }

    public static boolean isServerProcess() {
        return ProcessType.SERVER == ContextHolder.INSTANCE.processType;
    }

    public static boolean isContainerProcess() {
        return ProcessType.CONTAINER == ContextHolder.INSTANCE.processType;
    }

    public static boolean isUndefinedProcess() {
        return ProcessType.UNDEFINED == ContextHolder.INSTANCE.processType;
    }

    //==========context setup=====================
    public static void setup(Context context) {
        try {
            // Stores the context as given; VMOS.initialize passes the Application here.
            ContextHolder.INSTANCE.context = context;
            ContextHolder.INSTANCE.pid = android.os.Process.myPid();
            ContextHolder.INSTANCE.uid = android.os.Process.myUid();
            ContextHolder.INSTANCE.packageName = context.getPackageName();
            String processName = resolveProcessName(context);
            if (processName == null) {
                // A name that cannot be resolved becomes empty, which fails every test below and
                // ends as UNDEFINED.
                processName = "";
            }
            ContextHolder.INSTANCE.processName = processName;
            // Removes every occurrence of the package name: pkg:server gives ":server" and
            // pkg:vms1f gives ":vms1f". A name that does not contain the package keeps its full
            // text as the suffix.
            String suffix = processName.replace(ContextHolder.INSTANCE.packageName, "");
            // Tested first, so only the exact package name is MAIN; its suffix is then empty.
            if (ContextHolder.INSTANCE.packageName.equals(processName)) {
                ContextHolder.INSTANCE.processType = ProcessType.MAIN;
            } else if (PROCESS_NAME_SERVER.equals(suffix)) {
                ContextHolder.INSTANCE.processType = ProcessType.SERVER;
            } else if (Pattern.matches("" + ":vms[A-Fa-f0-9]+$", suffix)) {
                ContextHolder.INSTANCE.processType = ProcessType.CONTAINER;
            } else {
                ContextHolder.INSTANCE.processType = ProcessType.UNDEFINED;
            }
            // The main process gets the fixed short name "main" instead of its empty suffix; VMOS
            // compares this name with its pre-initialized process list.
            ContextHolder.INSTANCE.processShortName = isMainProcess() ? PROCESS_NAME_MAIN : suffix;
            // True when the app's manifest marks it debuggable.
            ContextHolder.INSTANCE.debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            VMOSLogger.d("AppContext setup " + ContextHolder.INSTANCE);
        } catch (Exception e) {
            // Failures are only printed; fields set before the failure keep their values, and
            // later ones stay at their defaults.
            e.printStackTrace();
        }
    }

    /**
     * 将Application设置为当前进程的Context
     */
    public static void attachApplication(Application app) {
        // Replaces only the context. Pid, names and process type keep the values from setup, and a
        // null app is ignored.
        if (app != null) {
            ContextHolder.INSTANCE.context = app;
        }
    }

    /**
     * Tries up to four sources in order and keeps the first non-empty name. These are
     * Application.getProcessName on API 28 and later, ActivityThread.currentProcessName by
     * reflection before that, ProcessUtils by pid, then the running-process list. The result can
     * be null or empty when all of them fail.
     */
    private static String resolveProcessName(Context context) {
        String processName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                Class<?> processCls = Class.forName("android.app.ActivityThread");
                Method currentProcessNameMethod = processCls.getDeclaredMethod("currentProcessName");
                currentProcessNameMethod.setAccessible(true);
                processName = (String) currentProcessNameMethod.invoke(null);
            }
        } catch (Exception ex) {
            VMOSLogger.e(ex);
        }
        if (TextUtils.isEmpty(processName)) {
            processName = ProcessUtils.getProcessName(Process.myPid());
        }
        if (TextUtils.isEmpty(processName)) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                if (processInfos == null) {
                    // The name found so far is null or empty at this point, so that is what is
                    // returned.
                    return processName;
                }
                int myPid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == myPid) {
                        processName = info.processName;
                        break;
                    }
                }
            } catch (Exception ex) {
                VMOSLogger.e(ex);
            }
        }
        return processName;
    }

    /**
     * processShortName is not part of this text.
     */
    @Override
    public String toString() {
        return "context=" + context +
                ", uid=" + uid +
                ", pid=" + pid +
                ", packageName='" + packageName + '\'' +
                ", processName='" + processName + '\'' +
                ", processType=" + processType +
                ", debuggable=" + debuggable +
                '}';
    }
}
