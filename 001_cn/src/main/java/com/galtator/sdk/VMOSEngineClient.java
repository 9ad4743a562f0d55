/*
 * Keeps one virtual-machine engine per vmId behind a bound Android service. connectEngine picks
 * the service class for the id, optionally starts it as a foreground service, and binds it. The
 * ServiceConnection then stores the VmosEngine proxy and registers it with EngineManager. Most
 * public methods reach the engine through getConnectedEngine, which throws ConnectException when
 * there is no live proxy. Each of those methods catches Exception and returns a fallback instead,
 * such as false, null, 0, an empty list or a failure Result. Listener variants forward progress
 * through HandlerScheduleStubImpl objects built on the main-looper handler, and request* variants
 * run the blocking call on the shared pool. Both shutdown and onServiceDisconnected stop and
 * unbind the service and unregister the id.
 */
package com.galtator.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.async.KeyedWaitQueues;
import com.galtator.async.SyncResult;
import com.galtator.core.EngineCallback;
import com.galtator.core.PluginConfigStore;
import com.galtator.core.VMOSEngineServiceFactory;
import com.galtator.core.VmosEngine;
import com.galtator.core.utils.NativeUtil;
import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.ProcessInfo;
import com.galtator.model.Result;
import com.galtator.model.RomInfo;
import com.galtator.model.RunningTaskInfo;
import com.galtator.model.SimulationCellInfo;
import com.galtator.model.VmConfig;
import com.galtator.sdk.listeners.HandlerScheduleStubImpl;
import com.galtator.sdk.listeners.OnVMOSEngineFileTransferListener;
import com.galtator.sdk.listeners.OnVMOSEngineInstallListener;
import com.galtator.sdk.listeners.OnVMOSResultListener;
import com.galtator.utils.BitmapUtils;
import com.galtator.utils.ProcessUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class VMOSEngineClient {
    /**
     * Fixed at construction; it selects the service class, travels as the vm_id intent extra,
     * forms the connect wait key, keys the EngineManager registration and locates the plugin
     * config directory.
     */
    private final int vmId;
    /**
     * Null until onServiceConnected assigns the proxy, and reset to null on disconnect; every
     * remote call reads it through getConnectedEngine.
     */
    private VmosEngine engine;
    private Class<? extends Service> serviceClass;
    /**
     * Uptime in ms when connectEngine began; onServiceConnected logs the elapsed time and then
     * zeroes it, so a later reconnect that did not go through connectEngine logs no duration.
     */
    private long connectStartTime;
    /**
     * Handed to every progress callback object, so listener progress is scheduled through the main
     * looper rather than delivered on the calling thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pool size is the core count with a floor of 4: 8 cores give 8 threads, 2 cores give 4. It
     * also serves the start procedure callbacks, so those compete with queued request* tasks.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(Math.max(4, Runtime.getRuntime().availableProcessors()));
    /**
     * Leaves engine null, so every engine call fails with the fallback value until connectEngine's
     * binding completes.
     */
    VMOSEngineClient(int id) {
        this.vmId = id;
    }

    /**
     * Wraps a proxy obtained elsewhere; serviceClass stays null, so unbindEngineService skips
     * stopService for such an instance.
     */
    public VMOSEngineClient(int id, VmosEngine app) {
        this(id);
        this.engine = app;
    }

    public int getVmId() {
        return vmId;
    }

    /**
     * A DeadObjectException means the remote process is gone and yields false silently; other
     * failures are printed and also yield false.
     */
    public boolean isPrepared() {
        try {
            return engine != null && engine.isPrepared();
        } catch (DeadObjectException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getConnectedEngine relies on this check, so a proxy whose process died counts as not
     * connected rather than throwing.
     */
    public boolean isConnected() {
        try {
            return engine != null && engine.isConnected();
        } catch (DeadObjectException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public VMOSEngineClient connectEngine() {
        // Recorded before binding so onServiceConnected can log how long the connection took.
        connectStartTime = SystemClock.uptimeMillis();
        serviceClass = VMOSEngineServiceFactory.ˏ(vmId);
        // A null service class means no container is defined for this id; the method logs it and
        // returns without binding or waiting.
        if (serviceClass == null) {
            VMOSLogger.e("容器未定义");
        } else {
            Intent intent = new Intent(VMOSAppContext.getContext(), serviceClass);
            // Passes this process's Cpus_allowed_list status value to the service, the same value
            // the start callback returns for type 2.
            intent.putExtra("cpus_allowed_list", ProcessUtils.getProcStatusByKey(android.os.Process.myPid(), "Cpus_allowed_list"));
            intent.putExtra("vm_id", vmId);
            // Runs before bindService; on API 26+ with a proxy class the service is started as
            // well as bound, otherwise BIND_AUTO_CREATE alone creates it.
            startEngineService(intent);
            VMOSAppContext.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            VMOSLogger.d("%d 启动虚拟机容器", vmId);
            // Uses the same connect_engine_<vmId> key that onServiceConnected delivers to, which
            // pairs this call with the connection callback.
            KeyedWaitQueues.take("connect_engine_" + vmId);
        }
        return this;
    }

    private void startEngineService(Intent intent) {
        // Both conditions are needed: startForegroundService exists only from API 26, and without
        // a proxy class no foreground start is attempted.
        Class<?> serviceProxy = EngineManager.getInstance().getForegroundServiceProxyClass(vmId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && serviceProxy != null) {
            try {
                // The proxy class name goes to the service as an extra.
                intent.putExtra("foreground_service_proxy_class", serviceProxy.getName());
                VMOSAppContext.getContext().startForegroundService(intent);
            } catch (Exception e) {
                // A failed foreground start is only logged; connectEngine still binds with the
                // same intent.
                VMOSLogger.e(e);
            }
        }
    }

    /**
     * Kept in one field so unbindEngineService can pass the same connection object that was bound.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The elapsed time is appended only while connectStartTime is positive.
            VMOSLogger.d(vmId + " 虚拟机容器已连接" + (connectStartTime > 0 ? " - " + (SystemClock.uptimeMillis() - connectStartTime) + "ms" : ""));
            connectStartTime = 0;
            engine = VmosEngine.Stub.asInterface(service);
            // Registration happens before deliverAll, so anything released by the delivery already
            // finds this client registered.
            EngineManager.getInstance().register(vmId, engine, VMOSEngineClient.this);
            KeyedWaitQueues.deliverAll("connect_engine_" + vmId, true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VMOSLogger.d("%d 虚拟机容器连接已断开", vmId);
            // Clearing the proxy first makes isConnected return false, so calls made during
            // teardown fail with ConnectException instead of using a dead proxy.
            engine = null;
            // Unbinding here ends the auto-create binding, so no automatic reconnect follows; a
            // new connectEngine is required.
            unbindEngineService();
            EngineManager.getInstance().unregister(vmId);
        }
    };

    /**
     * Every remote method calls this first; a null or dead proxy becomes a ConnectException, which
     * the callers' catch blocks turn into fallback values.
     */
    private VmosEngine getConnectedEngine() throws ConnectException {
        if (isConnected()) {
            return engine;
        }
        throw new ConnectException("虚拟机客户端未连接");
    }

    /**
     * Returns the engine's getCount result, and 0 when disconnected or on any failure, with
     * nothing logged.
     */
    int getEngineStatus() {
        try {
            return getConnectedEngine().getCount();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Relays to the engine's pause call; failures are printed only.
     */
    void stopEngine() {
        try {
            getConnectedEngine().pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean install(String path) {
        return install(path, null);
    }

    public boolean install(String path, final OnVMOSEngineInstallListener listener) {
        // Collapses the Result into success or failure; the failure cause is dropped.
        return installForResult(path, listener).isSucceed();
    }

    public Result installForResult(String path, OnVMOSEngineInstallListener listener) {
        return installForResult(path, false, listener);
    }

    /**
     * installOnly and the listener go straight to installWithCallback. A null listener means no
     * callback object is sent.
     */
    public Result installForResult(String path, boolean installOnly, final OnVMOSEngineInstallListener listener) {
        try {
            HandlerScheduleStubImpl callback = listener == null ? null : new HandlerScheduleStubImpl(mainHandler) {
                @Override
                protected void onBundleScheduled(Bundle bundle) {
                    // Progress bundles carry an int under progress and a string under name.
                    listener.onVmInstallProgress(bundle.getInt("progress"), bundle.getString("name"));
                }
            };
            // The remote call returns the Result directly. setFinished is called only after it
            // returns, so the callback is marked done after all progress for the call has been
            // sent.
            Result result = getConnectedEngine().installWithCallback(path, installOnly, callback);
            if (callback != null) {
                callback.setFinished();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures, including ConnectException when not connected, come back as a failure
            // Result rather than being thrown.
            return Result.failure(e);
        }
    }

    public void requestInstall(final String path) {
        // Fire-and-forget on the pool; the boolean outcome is discarded.
        executor.execute(() -> install(path));
    }

    public boolean start() {
        // Starts with the defaults from an empty VmConfig.Builder.
        return start(new VmConfig.Builder().build());
    }

    public boolean start(final VmConfig config) {
        return startForResult(config).isSucceed();
    }

    public Result startForResult() {
        return startForResult(new VmConfig.Builder().build());
    }

    public Result startForResult(final VmConfig config) {
        try {
            // The engine may call onProcedure back during startVm to ask this process for a step,
            // and each callback type is handled below.
            return getConnectedEngine().startVm(config, new EngineCallback.Stub() {
                @Override
                public Bundle onProcedure(final Bundle args) throws RemoteException {
                    // The requested step runs on the client's pool; the binder thread waits for its result.
                    SyncResult<Bundle> result = new SyncResult<>();
                    executor.execute(() -> {
                        // Renames the pool thread that runs the step; the name stays on that
                        // thread after the task ends.
                        Thread.currentThread().setName("vm-start-sh-proc-thread");
                        int callbackType = args.getInt("start_callback_type");
                        Bundle resBundle = new Bundle();
                        switch (callbackType) {
                            // Type 1 forks the VM process. The kernel flag is true only when
                            // solution equals the KERNEL tag name, and the returned id is stored
                            // under vm_pid. A null solution leaves the bundle empty.
                            case 1:
                                String solution = args.getString("solution");
                                String vmCmd = args.getString("command");
                                boolean isNewSdk = args.getBoolean("is_new_sdk");
                                if (solution != null) {
                                    resBundle.putInt("vm_pid", NativeUtil.forkAndExecvePolicy(solution.equals(RomInfo.VMOSSolutionTag.KERNEL.getName()), vmId, vmCmd, isNewSdk));
                                }
                                break;
                            case 2:
                                // Type 2 reports this process's Cpus_allowed_list status value
                                // under main_proc_cpu_count.
                                resBundle.putString("main_proc_cpu_count", ProcessUtils.getProcStatusByKey(android.os.Process.myPid(), "Cpus_allowed_list"));
                                break;
                        }
                        // Reached for every type, so an unknown start_callback_type still answers
                        // with an empty bundle.
                        result.setValue(resBundle);
                    });
                    return result.await();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure(e);
        }
    }

    public void requestStart() {
        executor.execute(() -> start());
    }

    public void requestStart(final VmConfig config) {
        executor.execute(() -> start(config));
    }

    /**
     * stopService and unbindService sit in separate try blocks, so a failure in one does not skip
     * the other. A second call, for example disconnect followed by shutdown, only logs a warning
     * from unbindService.
     */
    private void unbindEngineService() {
        try {
            // Null when the client was built from a ready proxy, or when connectEngine found no
            // service class; then only the unbind is attempted.
            if (serviceClass != null) {
                Intent intent = new Intent(VMOSAppContext.getContext(), serviceClass);
                VMOSAppContext.getContext().stopService(intent);
            }
        } catch (Exception e) {
            VMOSLogger.w("stopService warn " + e.getMessage());
        }
        try {
            VMOSAppContext.getContext().unbindService(serviceConnection);
        } catch (Exception e) {
            VMOSLogger.w("unbindService warn " + e.getMessage());
        }
    }

    public void shutdown() {
        // Teardown comes first; the following isInitialized call is made only if the proxy still
        // reports connected, and a RemoteException from it is ignored.
        unbindEngineService();
        try {
            if (isConnected()) {
                engine.isInitialized();
            }
        } catch (RemoteException ignored) {
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        // Unregisters the id whether or not the engine answered, so EngineManager no longer maps
        // it to this client.
        EngineManager.getInstance().unregister(vmId);
        try {
            // Sleeps 10 ms after teardown; an interrupt cuts the sleep short and is swallowed.
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
    }

    public void requestShutdown() {
        executor.execute(() -> shutdown());
    }

    /**
     * Returns the engine's getState result; 0 when disconnected or on failure.
     */
    public int getVmPid() {
        try {
            return getConnectedEngine().getState();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the engine's getIndex result, with 0 as the failure value.
     */
    public int getEnginePid() {
        try {
            return getConnectedEngine().getIndex();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Relays getProcesses; on failure the caller gets a new empty list rather than null.
     */
    public List<ProcessInfo> getProcesses() {
        try {
            return getConnectedEngine().getProcesses();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same fallback as getProcesses, but relays getRunningProcesses.
     */
    public List<ProcessInfo> getVmProcesses() {
        try {
            return getConnectedEngine().getRunningProcesses();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * formatIds returns a JSON object whose keys are pid strings. The keys are parsed to ints and
     * the values read with optLong, so a non-numeric value becomes 0. For example {"1234":5678}
     * yields 1234→5678. A non-numeric key throws, and the method returns the entries already
     * added.
     */
    public Map<Integer, Long> getProcessMemoryTotalPss(int[] pids) {
        // LinkedHashMap keeps the key order that the JSON iterator produced.
        Map<Integer, Long> map = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(getConnectedEngine().formatIds(pids));
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                int pid = Integer.parseInt(key);
                long totalPss = json.optLong(key);
                map.put(pid, totalPss);
            }
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
        return map;
    }

    /**
     * Passes the surface with its left, top, right and bottom bounds; a failure, including not
     * being connected, is only logged.
     */
    public void renderSurface(Surface surface, int left, int top, int right, int bottom) {
        try {
            VmosEngine App = getConnectedEngine();
            App.attachSurface(surface, left, top, right, bottom);
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
    }

    public void removeSurface(int id) {
        try {
            // Relays the id to the engine's isSupported call. A ConnectException is ignored
            // silently, because there is nothing to remove when not connected; other failures are
            // warned.
            getConnectedEngine().isSupported(id);
        } catch (ConnectException ignored) {
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
    }

    /**
     * Relays to the engine's shutdown call, with failures logged.
     */
    public void forceFlushFramebufferSurface() {
        try {
            getConnectedEngine().shutdown();
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
    }

    /**
     * Returns the engine's own answer, and false when disconnected or on failure.
     */
    public boolean dispatchTouchEvent(int displayId, int deviceId, MotionEvent event, float pressure) {
        try {
            return getConnectedEngine().dispatchMotionEvent(displayId, deviceId, event, pressure);
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
        return false;
    }

    /**
     * Relays the key code to selectSlot and returns true whether or not that call succeeded.
     */
    public boolean dispatchKeyEvent(int AndroidKey) {
        try {
            getConnectedEngine().selectSlot(AndroidKey);
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
        return true;
    }

    /**
     * Forwards the whole KeyEvent; failures are only logged.
     */
    public void dispatchKeyEvent(KeyEvent event) {
        try {
            getConnectedEngine().dispatchKeyEvent(event);
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
    }

    public void launchApp(String packageName) {
        // -1 is the user id passed by every no-user overload in this class except sendBroadcast.
        launchAppAsUser(packageName, -1);
    }

    public void launchAppAsUser(String packageName, int userId) {
        try {
            // Relays the package and user to the engine's setValue call.
            getConnectedEngine().setValue(packageName, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forceStopApp(String packageName) {
        forceStopAppAsUser(packageName, -1);
    }

    public void forceStopAppAsUser(String packageName, int userId) {
        try {
            // Relays to the engine's bindValue call.
            getConnectedEngine().bindValue(packageName, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getInstalledApkFilePaths() {
        // Defaults to including system entries.
        return getInstalledApkFilePaths(true);
    }

    public List<String> getInstalledApkFilePaths(boolean containSystem) {
        return getInstalledApkFilePathsAsUser(containSystem, -1);
    }

    public List<String> getInstalledApkFilePathsAsUser(boolean containSystem, int userId) {
        try {
            // Relays to listNames; a new empty list is the fallback.
            return getConnectedEngine().listNames(containSystem, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getInstalledApkFilePath(String packageName) {
        return getInstalledApkFilePathAsUser(packageName, -1);
    }

    public String getInstalledApkFilePathAsUser(String packageName, int userId) {
        try {
            // Relays to readValue; null is returned when not connected or on failure.
            return getConnectedEngine().readValue(packageName, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only for a non-empty path, so when disconnected or on failure a package reads
     * as not installed.
     */
    public boolean isPackageInstalled(String packageName) {
        String path = getInstalledApkFilePath(packageName);
        return !TextUtils.isEmpty(path);
    }

    public List<String> getRunningUserPackageNames() {
        return getRunningUserPackageNamesAsUser(-1);
    }

    public List<String> getRunningUserPackageNamesAsUser(int userId) {
        try {
            // Relays to getNamesForId, with an empty list as the fallback.
            return getConnectedEngine().getNamesForId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<RunningTaskInfo> getRunningTasks(int maxNum) {
        List<RunningTaskInfo> list = new ArrayList<>();
        try {
            // The engine answers with a JSON array string; an empty or null answer gives an empty
            // list.
            String resJsonStr = getConnectedEngine().getNameById(maxNum);
            if (!TextUtils.isEmpty(resJsonStr)) {
                JSONArray jsonArray = new JSONArray(resJsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // optString gives "" for missing keys. A non-object element makes
                    // optJSONObject return null, which throws; the catch then returns the tasks
                    // collected before it.
                    ComponentName componentName = new ComponentName(jsonObject.optString("topActivityPackageName"), jsonObject.optString("topActivityClassName"));
                    RunningTaskInfo taskInfo = new RunningTaskInfo();
                    // Only topActivity is filled on each RunningTaskInfo.
                    taskInfo.topActivity = componentName;
                    list.add(taskInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean importFile(String source, final String destination) {
        return importFile(source, destination, null);
    }

    /**
     * Relays to verifyWithCallback; its boolean is the result, and false covers any failure.
     */
    public boolean importFile(String source, final String destination, final OnVMOSEngineFileTransferListener listener) {
        try {
            HandlerScheduleStubImpl callback = listener == null ? null : new HandlerScheduleStubImpl(mainHandler) {
                @Override
                protected void onBundleScheduled(Bundle bundle) {
                    // Progress bundles carry an int under progress and longs under current_bytes
                    // and total_bytes.
                    listener.onFileTransferProgress(bundle.getInt("progress"), bundle.getLong("current_bytes"), bundle.getLong("total_bytes"));
                }
            };
            boolean result = getConnectedEngine().verifyWithCallback(source, destination, callback);
            if (callback != null) {
                // Marked finished only after the remote transfer call has returned.
                callback.setFinished();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean exportFile(String source, final String destination) {
        return exportFile(source, destination, null);
    }

    /**
     * Mirrors importFile but relays to authorizeWithCallback, with the same progress bundle keys.
     */
    public boolean exportFile(String source, final String destination, final OnVMOSEngineFileTransferListener listener) {
        try {
            HandlerScheduleStubImpl callback = listener == null ? null : new HandlerScheduleStubImpl(mainHandler) {
                @Override
                protected void onBundleScheduled(Bundle bundle) {
                    listener.onFileTransferProgress(bundle.getInt("progress"), bundle.getLong("current_bytes"), bundle.getLong("total_bytes"));
                }
            };
            boolean result = getConnectedEngine().authorizeWithCallback(source, destination, callback);
            if (callback != null) {
                callback.setFinished();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Result installPackageByApkPathForResult(String apkFilePath) {
        return installPackageByApkPathForResultAsUser(apkFilePath, -1);
    }

    /**
     * The file must exist in this process before the remote call, so a missing path fails locally
     * with FileNotFoundException wrapped in a failure Result. A relative path is made absolute
     * against this process's working directory.
     */
    public Result installPackageByApkPathForResultAsUser(String apkFilePath, int userId) {
        try {
            File apkFile = new File(apkFilePath);
            if (!apkFile.exists()) {
                throw new FileNotFoundException(apkFilePath + " (file does not exist)");
            }
            // Relays to queryResult with the absolute path and user id.
            return getConnectedEngine().queryResult(apkFile.getAbsolutePath(), userId);
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure(e);
        }
    }

    public boolean installPackageByApkPath(String apkFilePath) {
        return installPackageByApkPathForResult(apkFilePath).isSucceed();
    }

    public boolean uninstallPackage(String packageName) {
        return uninstallPackageAsUser(packageName, -1);
    }

    public boolean uninstallPackageAsUser(String packageName, int userId) {
        try {
            // Relays to checkPermission; its boolean is the result, and false covers failures.
            return getConnectedEngine().checkPermission(packageName, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public Bitmap getScreenshotBitmap() {
        try {
            // Relays to captureScreen; null when disconnected or on failure.
            return getConnectedEngine().captureScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getScreenshotBitmapFromSurface() {
        try {
            // Relays to captureFrame; null when disconnected or on failure.
            return getConnectedEngine().captureFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean saveScreenshotFile(String filePath) {
        // Defaults quality to 100.
        return saveScreenshotFile(filePath, 100);
    }

    public boolean saveScreenshotFile(String filePath, int quality) {
        // Takes the bitmap from the captureFrame path, not the deprecated one.
        return BitmapUtils.toFile(getScreenshotBitmapFromSurface(), filePath, quality);
    }

    public String takeScreenshot() {
        try {
            // Returns the string from the engine's getVersionName call, or null on failure.
            return getConnectedEngine().getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setSystemPropertyInRom(String key, int value) {
        // Region 1 with an int value.
        echoPropertyInRom(1, key, value);
    }

    public void setSettingsGlobalInRom(String key, int value) {
        // Region 3 with an int value.
        echoPropertyInRom(3, key, value);
    }

    /**
     * The int overload relays to notifyEvent and the String overload to setStringPair, so the
     * value type picks the remote call.
     */
    public void echoPropertyInRom(int region, String key, int value) {
        try {
            getConnectedEngine().notifyEvent(region, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void echoPropertyInRom(int region, String key, String value) {
        try {
            getConnectedEngine().setStringPair(region, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerContentObserver(String key, String uri, boolean notifyForDescendants) {
        try {
            // Relays key, uri and the descendants flag to setNamedFlag; failures are logged as
            // warnings.
            getConnectedEngine().setNamedFlag(key, uri, notifyForDescendants);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }


    public void unregisterContentObserver(String uri) {
        try {
            // Relays the uri to deleteItem.
            getConnectedEngine().deleteItem(uri);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public boolean canBackKeyInVm() {
        try {
            // Returns the engine's isActive result, and false on failure.
            return getConnectedEngine().isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setEnableFpsStats(boolean enable) {
        try {
            // Relays to setFlag.
            getConnectedEngine().setFlag(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFramesPerSecond() {
        try {
            // Clamps negative values to 0, so an engine answer of -1 reads as 0 fps.
            return Math.max(0, getConnectedEngine().getMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void sendTextToClipboard(String text) {
        // Null text returns before any remote call; an empty string is still sent.
        if (text == null) return;
        try {
            // Relays to dropEntry.
            getConnectedEngine().dropEntry(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendTextToInputMethod(String text) {
        // Same null guard as the clipboard method; the text goes to the engine's unregister call.
        if (text == null) return;
        try {
            getConnectedEngine().unregister(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int[] getDisplayInfo() {
        try {
            // Relays to getIds.
            return getConnectedEngine().getIds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is four zeros, so callers can index 0 to 3 without a null check.
        return new int[4];
    }

    public void setAudioTrackMute(boolean mute) {
        try {
            // Relays the mute flag to setEnabled.
            getConnectedEngine().setEnabled(mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void adjustVolume(int direction, int flags) {
        try {
            // Always passes true as the middle argument of setOption.
            getConnectedEngine().setOption(direction, true, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int[] getStreamVolumeLevel(int streamType) {
        try {
            return getConnectedEngine().getArrayById(streamType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is two zeros.
        return new int[]{0, 0};
    }

    public void adjustSteamMute(int streamType, boolean mute) {
        try {
            // Relays to setFlagById.
            getConnectedEngine().setFlagById(streamType, mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startIntentFromIntent(Intent intent) {
        // A null intent returns before any remote call.
        if (intent == null) return;
        try {
            getConnectedEngine().sendIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Result upgradeRomForResult(String flashFilePath, int solution, final OnVMOSEngineInstallListener listener) {
        // Defaults retainData to false.
        return upgradeRomForResult(flashFilePath, solution, false, listener);
    }

    /**
     * Same pattern as installForResult: progress keys progress and name, setFinished after the
     * remote call returns, and a failure Result on any exception.
     */
    public Result upgradeRomForResult(String flashFilePath, int solution, boolean retainData, final OnVMOSEngineInstallListener listener) {
        try {
            HandlerScheduleStubImpl callback = listener == null ? null : new HandlerScheduleStubImpl(mainHandler) {
                @Override
                protected void onBundleScheduled(Bundle bundle) {
                    listener.onVmInstallProgress(bundle.getInt("progress"), bundle.getString("name"));
                }
            };
            Result result = getConnectedEngine().upgradeRomWithCallback(flashFilePath, solution, retainData, callback);
            if (callback != null) {
                callback.setFinished();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure(e);
        }
    }

    public boolean upgradeRom(String flashFilePath, int solution) {
        // No listener, and only success or failure is kept.
        return upgradeRomForResult(flashFilePath, solution, null).isSucceed();
    }

    public void requestUpgradeRom(final String flashFilePath, final int solution) {
        // Fire-and-forget on the pool; the outcome is discarded.
        executor.execute(() -> upgradeRom(flashFilePath, solution));
    }

    public void requestSetSensorValue(int sensor, float value) {
        // Defaults persist to true.
        requestSetSensorValue(sensor, value, true);
    }

    public void requestSetSensorValue(int sensor, float value, boolean persist) {
        try {
            // Relays to adjustValue; failures are logged as warnings.
            getConnectedEngine().adjustValue(sensor, value, persist);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void requestLocationChanged(Location location) {
        // Uses "*" as the package name.
        requestLocationChanged("*", location);
    }

    public void requestLocationChanged(String packageName, Location location) {
        requestLocationChangedAsUser(packageName, location, -1);
    }

    public void requestLocationChangedAsUser(String packageName, Location location, int userId) {
        try {
            // Relays package, location and user to updateLocation.
            getConnectedEngine().updateLocation(packageName, location, userId);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void setClipboardSyncEnabled(boolean enable) {
        try {
            // Relays to setVisible.
            getConnectedEngine().setVisible(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean reinitialize() {
        try {
            // Returns the engine's isPaused result, and false on failure.
            return getConnectedEngine().isPaused();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setComponentEnabledSetting(String packageName, String name, int state, int userId) {
        try {
            // Relays all four values to setRange.
            getConnectedEngine().setRange(packageName, name, state, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String queryContentProvider(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // Returns the engine's string answer from queryString, and null on failure.
            return getConnectedEngine().queryString(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            VMOSLogger.w(e);
            return null;
        }
    }

    public void scanFile(String[] paths, String[] mimeTypes) {
        try {
            // The three scan variants relay to setPaths, setEnvironmentWithFlag and setEnvironment
            // respectively.
            getConnectedEngine().setPaths(paths, mimeTypes);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void scanFileAsUser(String[] paths, String[] mimeTypes, int userId) {
        try {
            getConnectedEngine().setEnvironmentWithFlag(paths, mimeTypes, userId);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void scanFileSync(String[] paths, String[] mimeTypes) {
        try {
            getConnectedEngine().setEnvironment(paths, mimeTypes);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public String exec(String command) {
        try {
            // A null command throws on trim and ends in the null fallback. A blank command returns
            // null without a remote call, and "  ls " is sent as "ls".
            String shell = command.trim();
            if (TextUtils.isEmpty(shell)) return null;
            // Relays the trimmed command to getProperty.
            return getConnectedEngine().getProperty(shell);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void requestExec(String command) {
        requestExec(command, false, null);
    }

    public void requestExec(final String command, boolean waitForResult, final OnVMOSResultListener<String> listener) {
        // exec never throws, so the listener receives null for a failed or blank command rather
        // than being skipped.
        final Runnable task = () -> {
            String res = exec(command);
            if (listener != null) {
                listener.onResult(res);
            }
        };
        if (waitForResult) {
            // The Future returned by submit is not kept, so this thread does not block either way.
            executor.submit(task);
        } else {
            executor.execute(task);
        }
    }

    public void setAudioTransformParams(double pitch, double speed, double duration) {
        try {
            // Relays the three doubles to setCoordinates.
            getConnectedEngine().setCoordinates(pitch, speed, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPermissionGrantResults(Map<String, String> map) {
        try {
            // Passes the map straight to setProperties.
            getConnectedEngine().setProperties(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String invokeServiceMethodInVm(String serviceManagerName, String methodName) {
        // Both parameter arrays are null when no parameters are given.
        return invokeServiceMethodInVm(serviceManagerName, methodName, null, null);
    }

    public String invokeServiceMethodInVm(String serviceManagerName, String methodName, String[] parameterTypes, String[] parameters) {
        try {
            // Relays to execute; the returned string is passed back, or null on failure.
            return getConnectedEngine().execute(serviceManagerName, methodName, parameterTypes, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendBroadcast(Intent intent) {
        // Uses -2 as the user id, unlike the -1 that the other no-user overloads pass.
        sendBroadcastAsUser(intent, -2);
    }

    public void sendBroadcastAsUser(Intent intent, int userId) {
        try {
            // Relays to sendIntentWithFlags.
            getConnectedEngine().sendIntentWithFlags(intent, userId);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void setWallpaper(String filePath) {
        try {
            // Relays the path to setSource.
            getConnectedEngine().setSource(filePath);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void reinitializeDriver(List<String> driverTypes) {
        try {
            // Relays the list to setNames.
            getConnectedEngine().setNames(driverTypes);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void setCellInfoList(List<SimulationCellInfo> list) {
        // A null or empty list returns before any remote call.
        if (list == null || list.size() == 0) return;
        try {
            getConnectedEngine().applyCells(list);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public int[] getUserIds() {
        try {
            // Relays to getStatusCodes; unlike the other array getters, the failure value is null.
            return getConnectedEngine().getStatusCodes();
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        return null;
    }

    public int createProfileForUser() {
        try {
            // Returns the engine's getLevel result, and -1 on failure.
            return getConnectedEngine().getLevel();
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        return -1;
    }

    public boolean setPluginConfig(String type, String jsonStr) {
        // Needs no engine connection: the config is written under this VM's root directory through
        // PluginConfigStore, and that result is returned.
        return PluginConfigStore.writeConfig(VMOSEnvironment.getVmRootDir(vmId).getAbsolutePath(), type, jsonStr);
    }
}
