/*
 * Installs and uninstalls APKs by queuing work on a single worker thread and handing it to the
 * platform package manager, either as a `pm` shell command or through the `PackageInstaller` API,
 * depending on SDK level. `executeInstall` and `executeUnInstall` wrap a path or package name in a
 * runnable that reports start and result to the one registered `OnInstallListener`. Queued
 * installs are tracked in `mRunningTask` until they finish, so `pendingInstallList` can report
 * them. `initInstaller` must run before anything else, since it creates the executor, stores the
 * context and looks up `deletePackage` by reflection. The command-line paths report 1 for success
 * and -1 for failure or timeout.
 */
package com.galtator.evralin.sample.rom;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.utils.ContextUserUtils;
import com.galtator.evralin.utils.LogUtil;
import com.galtator.evralin.utils.PackageManagerUserUtils;
import com.galtator.evralin.utils.thread.ThreadSuspender;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Lazily created singleton that holds the executor, context and listener for every caller.
 */
public class ExPackageInstaller {
    private static ExPackageInstaller sInstance;

    /**
     * Install callbacks get the APK path; uninstall callbacks get the package name in the `path`
     * argument. The runners call them on the executor thread.
     */
    public interface OnInstallListener {
        void onApkInstallStart(String path);

        void onApkInstallResult(int returnCode, String path);

        void onApkUnInstallStart(String path);

        void onApkUnInstallResult(int returnCode, String path);
    }

    /**
     * Only one listener is kept: `registerOnInstallListener` replaces it, and while it is null
     * every callback is skipped.
     */
    private OnInstallListener mInstallListener;
    private Context mContext;

    private PackageManager pm;
    /**
     * Set by `initInstaller` through reflection; it stays null when the lookup fails.
     */
    private Method uninstallmethod;
    private PackageDeleteObserver observerdelete;
    /**
     * One core and one maximum thread, so installs and uninstalls run strictly one at a time in
     * submission order.
     */
    private ThreadPoolExecutor installExecutorService;

    private PackageInstallerCompat packageInstaller = new PackageInstallerCompat();

    /**
     * There is no locking here, so the first call should come from a single thread or two
     * instances could be created.
     */
    public static ExPackageInstaller getInstance() {
        if (sInstance == null) {
            sInstance = new ExPackageInstaller();
        }

        return sInstance;
    }


    /**
     * Maps package name to APK path for `PackageInstallObserver`. Every access goes through
     * `findAndRemoveIntallPkgFromList`, which locks on this map.
     */
    private ArrayMap<String, String> mInstallList = new ArrayMap<>();
    /**
     * Keyed by APK path. Queuing the same path twice overwrites the entry, and the first run to
     * finish removes it.
     */
    private ConcurrentHashMap<String, InstallRunner> mRunningTask = new ConcurrentHashMap<>();

    public void initInstaller(Context context) {
        Runtime runtime = Runtime.getRuntime();
        //返回可用的处理机数
        int cpuNumbers = runtime.availableProcessors();
        // The queue is unbounded, so `execute` never rejects a task while the pool is running.
        installExecutorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        mContext = context;

        pm = context.getPackageManager();
        observerdelete = new PackageDeleteObserver();
        // Matches the hidden `deletePackage(String, IPackageDeleteObserver, int)` signature
        // exactly; any other parameter list makes `getMethod` throw.
        Class<?>[] uninstalltypes = new Class[]{String.class,
                IPackageDeleteObserver.class, int.class};
        try {
            uninstallmethod = pm.getClass().getMethod("deletePackage", uninstalltypes);

        } catch (NoSuchMethodException e) {

            // The failure is only printed, so `initInstaller` still completes with
            // `uninstallmethod` left null.
            e.printStackTrace();
        }
    }

    /**
     * Runs one install on the executor and removes its path from `mRunningTask` once the result
     * has been reported.
     */
    class InstallRunner implements Runnable {
        private String mApkFilePath;

        public InstallRunner(String mApk) {
            this.mApkFilePath = mApk;
        }

        @Override
        public void run() {
            try {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", "InstallRunner " + mApkFilePath);

                if (mInstallListener != null)
                    mInstallListener.onApkInstallStart(mApkFilePath);

                // Blocks the worker thread until the `pm` process output ends or the 90-second
                // timer closes its streams.
                int code = install(mApkFilePath);
                if (mInstallListener != null)
                    mInstallListener.onApkInstallResult(code, mApkFilePath);

                // Removal comes after the result callback. If `install` or the listener throws,
                // the catch skips this line and the path stays listed as pending.
                mRunningTask.remove(mApkFilePath);
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", mApkFilePath + " executeInstall remove " + mRunningTask);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs one uninstall for the given user. It records nothing in `mRunningTask`, so uninstalls
     * never appear in `pendingInstallList`.
     */
    class UnInstallRunner implements Runnable {
        private String mPackageName;
        private int mUserId;

        public UnInstallRunner(String mApk, int userId) {
            this.mPackageName = mApk;
            mUserId = userId;
        }

        @Override
        public void run() {
            try {
                if (mInstallListener != null)
                    mInstallListener.onApkUnInstallStart(mPackageName);

                // On SDK 21 and above, this can block the single worker for up to 25 seconds while
                // it waits for the status broadcast.
                int code = unInstall(mPackageName, mUserId);

                if (mInstallListener != null)
                    mInstallListener.onApkUnInstallResult(code, mPackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires `initInstaller` first. After the executor is shut down, the request is dropped
     * without any callback.
     */
    public void executeInstall(String apkFilePath) {
        if (!installExecutorService.isShutdown()) {
            InstallRunner installRunner = new InstallRunner(apkFilePath);
            // The put happens before `execute` so the task is visible at once. In the reverse
            // order, a fast run could remove the key before it was added, leaving a stale entry.
            mRunningTask.put(apkFilePath, installRunner);

            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosR", " executeInstall put " + apkFilePath + " mRunningTask " + mRunningTask);

            installExecutorService.execute(installRunner);
        }
    }

    public void executeUnInstall(String packagename, int userId) {
        if (!installExecutorService.isShutdown()) {
            UnInstallRunner unInstallRunner = new UnInstallRunner(packagename, userId);
            installExecutorService.execute(unInstallRunner);
        }
    }

    /**
     * Returns the queued and running APK paths as a JSON array string, or "[]" when none exist.
     * `ConcurrentHashMap` iteration order is unspecified, so this is not queue order.
     */
    public String pendingInstallList() {
        JSONArray jsonArray = new JSONArray();
        Iterator<InstallRunner> i = mRunningTask.values().iterator();
        while (i.hasNext()) {
            InstallRunner r = i.next();
            jsonArray.put(r.mApkFilePath);

            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosR", "pendingInstallList fileParcel " + r.mApkFilePath);
        }

        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", "pendingInstallList " + jsonArray.toString());

        return jsonArray.toString();
    }

    /**
     * Invokes the reflected `deletePackage` with flags 0. The outcome goes to `observerdelete`,
     * which discards it, so callers learn only of invocation errors.
     */
    public void uninstallPackage(String packagename)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {

        uninstallmethod.invoke(pm, packagename, observerdelete, Integer.valueOf(0));

    }

    /**
     * Receives delete results from the package manager and ignores them.
     */
    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

        public void packageDeleted(String packagename, int returnCode) throws RemoteException {
        }
    }

    private void installPackage(String apkFile) throws IllegalArgumentException, IOException {
        installPackage(new File(apkFile));
    }

    /**
     * A missing file raises an `IllegalArgumentException` with no message. On SDK 26 and above,
     * the result arrives later through the status listener rather than through this call.
     */
    private void installPackage(final File apkFile) throws IllegalArgumentException, IOException {
        if (!apkFile.exists()) {
            throw new IllegalArgumentException();
        }
        if (Build.VERSION.SDK_INT > 25) {
            // The status is mapped before it reaches the listener: `STATUS_SUCCESS` (0) becomes 1
            // and `STATUS_FAILURE` (1) becomes -1. Other codes, such as `STATUS_FAILURE_ABORTED`
            // (3), pass through unchanged.
            packageInstaller.installPackageByPackageInstaller(mContext, new FileInputStream(apkFile), new OnInstallStatusListener() {
                @Override
                public void onInstallStatusChanged(Intent intent) {
                    int installStatus;
                    try {
                        installStatus = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                                PackageInstaller.STATUS_FAILURE);
                        if (mInstallListener != null) {
                            int returnCode = installStatus;
                            if (installStatus == PackageInstaller.STATUS_SUCCESS) {
                                returnCode = 1;
                            } else if (PackageInstaller.STATUS_FAILURE == installStatus) {
                                returnCode = -1;
                            }

                            mInstallListener.onApkInstallResult(returnCode, apkFile.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Older releases install from a file Uri, and `PackageInstallObserver` reports the raw
            // return code.
            Uri packageURI = Uri.fromFile(apkFile);
            packageInstaller.installPackageKitkat(mContext, packageURI, new PackageInstallObserver());
        }
    }

    /**
     * Handles package broadcasts by only logging the added package name. `ACTION_PACKAGE_REMOVED`
     * passes the filter but falls through without any action.
     */
    class InstallBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PackageManager packageManager = context.getPackageManager();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // 接收安装广播
                Uri packageUri = intent.getData();
                if (packageUri == null)
                    return;
                // For a data Uri such as "package:com.example.app", the scheme-specific part is
                // "com.example.app".
                String packageName = packageUri.getSchemeSpecificPart();
                if (packageName == null)
                    return;

                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", "InstallBroadcastReceiver packageName:" + packageName);
            }
        }

    }

    void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        myIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data Uri, and a filter with no data scheme would
        // not match intents that have data. Without this line, the receiver would get nothing.
        myIntentFilter.addDataScheme("package");

        // Each call registers a new receiver instance.
        mContext.registerReceiver(new InstallBroadcastReceiver(), myIntentFilter);

    }

    class PackageInstallObserver extends IPackageInstallObserver.Stub {

        /**
         * Translates the package name back to the APK path queued for it. When no entry exists,
         * the listener is still called, with a null path.
         */
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            String apkFile = findAndRemoveIntallPkgFromList(packageName);
            if (apkFile == null) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", "may be lost by a mistake");
            }

            if (mInstallListener != null) {
                mInstallListener.onApkInstallResult(returnCode, apkFile);
            }

            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosR", "packageInstalled " + apkFile + " returnCode " + returnCode);
        }
    }

    public void registerOnInstallListener(OnInstallListener listener) {
        mInstallListener = listener;
    }

    /**
     * Returns the APK path recorded for the package and removes it in the same locked step, so
     * only one caller can claim an entry. Returns null when the name is absent. The lock is needed
     * because `ArrayMap` is not thread-safe and binder callbacks arrive on other threads.
     */
    private String findAndRemoveIntallPkgFromList(String name) {
        String apkFile;
        synchronized (mInstallList) {
            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosR", "findAndRemoveIntallPkgFromList " + name + " in " + mInstallList);

            apkFile = mInstallList.get(name);

            if (apkFile != null)
                mInstallList.remove(name);
        }

        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", " find " + name + " as " + " " + apkFile + ",remove from " + mInstallList);

        return apkFile;
    }

    /**
     * `-r` replaces an installed app and `-d` allows a version downgrade. From SDK 21, the command
     * also names an installer and targets user 0.
     */
    private void installByPmCmd(String apkFile) {
        String strCmd;
        if (Build.VERSION.SDK_INT <= 20) {
            strCmd = "/system/bin/pm install -r -d " + apkFile;
        } else {
            strCmd = "pm install -r -d -i " + "packageName --user 0 " + apkFile;
        }

        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", "installByPmCmd " + strCmd);

        String[] cmdAttribs = {"/system/bin/sh", strCmd};
        try {
            // `Integer.MAX_VALUE` removes the line limit. The output is only logged, and an
            // `IOException`, including a non-zero exit, is only printed.
            final List<String> output = performCommand(cmdAttribs, Integer.MAX_VALUE);
            for (String line : output) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", "installByPmCmd line " + line);
            }

        } catch (final IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs a command on the command line. Reads the output from the command
     * into a list of strings
     *
     * @param cmdAttribs Command to perform
     * @param max        Max number of lines to read
     * @return List of strings from the output of the command
     * @throws IOException
     */
    List<String> performCommand(final String[] cmdAttribs, final int max)
            throws IOException {
        // perform the command
        Process proc = null;
        // keep a list of the command output
        final List<String> output = new ArrayList<String>(20);
        // These are declared outside the try so the finally block can close whatever was opened
        // before a failure.
        InputStream in = null;
        OutputStream out = null;
        InputStream err = null;
        BufferedReader inr = null;
        try {
            // run the command
            proc = openProcess(cmdAttribs);
            // get the process's output buffer
            in = proc.getInputStream();
            out = proc.getOutputStream();
            err = proc.getErrorStream();
            // tie a reader to the output so we can read the result
            // from the command
            inr = new BufferedReader(new InputStreamReader(in));
            String line = inr.readLine();
            // Once `max` lines are read, the loop stops and any remaining output is left unread.
            while (line != null && output.size() < max) {
                // add lines until there are no more
                // make sure the output is lowercase and trimmed
                line = line.toLowerCase();
                line = line.trim();
                output.add(line);
                line = inr.readLine();
            }
            // wait for the process to complete
            proc.waitFor();
            // The exit code is checked only after the output is consumed. If both checks pass, the
            // caller gets at least one lowercased, trimmed line.
            if (proc.exitValue() != 0) {
                // if the exit value is not correct, complain
                throw new IOException("Command line returned OS error code '" + proc.exitValue()
                        + "' for command " + Arrays.asList(cmdAttribs));

            } else if (output.size() == 0) {
                // if the output size is 0, complain
                throw new IOException("Command line did not return any info for command "
                        + Arrays.asList(cmdAttribs));

            }
        } catch (final InterruptedException ex) {
            // the thread waiting for the process to complete was interrupted.
            throw new IOException("Command line threw an InterruptedException '" + ex.getMessage()
                    + "' for command " + Arrays.asList(cmdAttribs));
        } finally {
            // clean up the streams
            try {
                // A failure closing one stream skips the later closes, but `proc.destroy()` still
                // runs because it sits outside the inner try.
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }

                if (err != null) {
                    err.close();
                }

                if (inr != null) {
                    inr.close();
                }
            } catch (final IOException e) {
                // if there was a problem closing any of the streams
                // we can ignore it?
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return output;
    }

    /**
     * Starts the given command.
     */
    Process openProcess(final String[] cmdAttribs) throws IOException {
        // The array form passes each element as its own argument without shell parsing, so the
        // first element must be the executable.
        return Runtime.getRuntime().exec(cmdAttribs);
    }

    /**
     * Runs `pm install -r` through a root shell. Success is judged only by the absence of
     * "Failure" in stderr, and the result is only logged, never returned.
     */
    public void silentInstall(String apkPath) {
        boolean result = false;

        String suPath = "su";
        Process process;
        DataOutputStream os = null;
        String msg = "";
        BufferedReader d = null;
        try {
            process = Runtime.getRuntime().exec(suPath);
            os = new DataOutputStream(process.getOutputStream());

            // Quoting keeps a path containing spaces or quotes as a single argument to the root
            // shell.
            String command = "pm install -r " + shellQuote(apkPath) + "\n";

            os.write(command.getBytes(Charset.forName("utf-8")));
            os.flush();
            // The `exit` command ends the root shell; without it, `waitFor` would block forever on
            // the open shell.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            // Stderr is read only after the process exits, so the loop sees the complete error
            // text.
            d = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line = null;
            while ((line = d.readLine()) != null) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", "line " + line);

                msg += line;
            }

            if (!msg.contains("Failure")) {
                result = true;
            }
        } catch (Exception e) {
            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosR", e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                if (d != null) {
                    d.close();
                }
            } catch (IOException e) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", e.getMessage());
            }
        }

        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", "result " + result);
    }

    // quotes a value as a single shell word
    private static String shellQuote(String value) {
        // Wraps the value in single quotes and rewrites each inner quote as '\''. For example, a'b
        // becomes 'a'\''b'. A null value becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    // 强制安装 pm install -r file
    private int install(String apkFile) {
        String strCmd;
        // This string is used only for the log line below.
        strCmd = "/system/bin/pm install -r -d " + apkFile;


        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", "cmd------------- " + strCmd);


        // Passing an array keeps `apkFile` as one argument even if it contains spaces. The result
        // is 1 only when `pm` prints "Success".
        return execute(new String[]{"/system/bin/pm", "install", "-r", "-d", apkFile});
    }

    /**
     * Uninstalls through `PackageInstaller` for one user and blocks the calling thread until the
     * status broadcast resumes it or 25 seconds pass. The receiver is registered before the
     * uninstall is requested so the broadcast cannot be missed.
     */
    private int uninstallByPackageInstaller(String packageName, int userId){
        ThreadSuspender<Integer> threadSuspender = new ThreadSuspender<>();
        UninstallStatusReceiver receiver = new UninstallStatusReceiver(packageName);
        ContextUserUtils.registerReceiverAsUser(mContext, receiver, receiver.filter, userId, null);

        PackageManager pm = mContext.getPackageManager();
        PackageInstaller pi = PackageManagerUserUtils.getPackageInstaller(pm, mContext, userId);

        if(pi == null){
            Log.e("exvmosR", "PackageInstaller get fail");
            return -1;
        }

        // `ApplicationInfo` is read before uninstalling, because afterwards the package data may
        // no longer be available.
        final ApplicationInfo finalInfo = PackageManagerUserUtils.getApplicationInfoAsUser(pm, packageName, PackageManager.GET_UNINSTALLED_PACKAGES, userId);

        receiver.setOnUninstallStatusListener(intent -> {
            int returnCode = -1;

            try {
                // For user -1 with known info, success means the native library directory has
                // disappeared. Otherwise, success means the broadcast's data names this package,
                // as in "package:com.example.app" becoming "com.example.app".
                if(finalInfo != null && userId == -1) {
                    File nativeLibraryFile = new File(finalInfo.nativeLibraryDir);
                    if (!nativeLibraryFile.exists())
                        returnCode = 1;
                }else{
                    String pkgName = intent.getDataString().replace("package:", "");
                    if(packageName.equals(pkgName)) {
                        returnCode = 1;
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a broadcast with no data, leaves `returnCode` at -1 and
                // still resumes the waiting thread.
                e.printStackTrace();
            }

            threadSuspender.resume(returnCode);
        });

        // This explicit intent targets the receiver class, so the status broadcast is delivered to
        // that component. `FLAG_UPDATE_CURRENT` reuses request code 0 and refreshes its extras.
        Intent intent   = new Intent( mContext, receiver.getClass());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        pi.uninstall(packageName, pendingIntent.getIntentSender());

        // Returns the code passed to `resume`, or the default -1 after a 25 000 ms timeout. The
        // receiver is unregistered either way.
        int ret = threadSuspender.suspend(25 * 1000L, -1);
        mContext.unregisterReceiver(receiver);
        return ret;
    }

    /**
     * Uses `PackageInstaller` on SDK 21 and above; older releases run `pm uninstall` and accept
     * only its "Success" output.
     */
    private int unInstall(String packageName, int userId) {
        String strCmd;
        int ret = -1;

        if (Build.VERSION.SDK_INT >= 21){
            ret = uninstallByPackageInstaller(packageName, userId);
            return ret;
        }else{
            strCmd = "/system/bin/pm uninstall " + packageName;
        }

        ret = execute(new String[]{"/system/bin/pm", "uninstall", packageName});

        return ret;
    }

    /**
     * Splitting on whitespace means no argument can contain a space. For example, "pm install /a
     * b.apk" becomes four tokens.
     */
    private int execute(String strCmd) {
        return execute(strCmd.trim().split("\\s+"));
    }

    /**
     * Runs a command and returns 1 only if some trimmed stdout line equals "Success". Otherwise it
     * returns -1, and the exit code is never checked.
     */
    private int execute(String[] cmdArray) {
        int returnCode = -1;

        Runtime runtime = Runtime.getRuntime();
        java.lang.Process process = null;
        Timer timer = null;


        try {
            process = runtime.exec(cmdArray);

            final InputStream errorInput = process.getErrorStream();
            final InputStream inputStream = process.getInputStream();

            String line;

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String error = "";
            String nor = "";
            boolean success = false;

            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosRexe", "read-------- " + nor);

            // closes the streams if the command takes too long
            timer = new Timer();
            // After 90 000 ms, this closes both streams so a hung command makes `readLine` throw.
            // The catch below then returns -1.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (ExConstants.DEBUG_LOG)
                        LogUtil.d("exvmosRexe", "timeout--------to close ");
                    try {
                        if (errorInput != null)
                            errorInput.close();

                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, 90 * 1000);

            while ((line = bufferedReader.readLine()) != null) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosRexe", "nor-------- " + line);

                if (line.trim().equals("Success"))
                    success = true;
                nor += line;
            }

            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosRexe", "result-------- " + nor);

            // Stderr is read only after stdout reaches its end.
            bufferedReader = new BufferedReader(new InputStreamReader(errorInput));
            while ((line = bufferedReader.readLine()) != null) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosRexe", "err-------- " + line);

                error += line;
            }

            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosRexe", "error-------- " + error);

            // Cancelling here stops the timer from closing streams after a normal finish.
            timer.cancel();
            //判断是否安装成功
            if (success) {
                returnCode = 1;

                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosRexe", "install: " + "Success");
            } else {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosRexe", "install: " + "error " + error);
            }
        } catch (IOException e) {
            e.printStackTrace();

            if (ExConstants.DEBUG_LOG)
                LogUtil.d("exvmosRexe", "except--------wait too long time ");

            if (timer != null)
                timer.cancel();
        }

        return returnCode;
    }

}
