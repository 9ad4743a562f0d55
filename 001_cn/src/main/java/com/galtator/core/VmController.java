/*
 * Drives one virtual machine instance, identified by vmId, through its lifecycle and relays
 * requests into it once it runs. Install, start, stop and restoreVm check the cached integer
 * vmState and move it through setVmState, which reports each real change as event 1100; on failure
 * each of them restores the earlier state and reports an error through VmEventReporter. Requests
 * reach the VM by one of two routes: the per-VM VmEngine from engineHolder, which is usable only
 * while that holder returns a controller, or the shared SampleEngineController from getEngine,
 * which must be connected. Many engine calls return a sequence key that the caller then blocks on
 * through FutureRegistry or KeyedWaitQueues, some with a timeout and some without. Display, FPS
 * and screenshot helpers choose between the kernel tools and the non-kernel tools based on the
 * cached RomInfo.
 */
package com.galtator.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.location.GnssStatus;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.cipher.state.CipherState;
import com.galtator.async.FutureRegistry;
import com.galtator.async.KeyedWaitQueues;
import com.galtator.core.utils.GsmManagerUtil;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.SensorManagerUtil;
import com.galtator.core.utils.VMKrnTools;
import com.galtator.core.utils.VMTools;
import com.galtator.core.utils.WifiManagerUtil;
import com.galtator.env.VMOSEnvironment;
import com.galtator.exception.VMOSEngineException;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.sample.engine.SampleEngineController;
import com.galtator.evralin.utils.ReflectUtils;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.ProcessInfo;
import com.galtator.model.Result;
import com.galtator.model.RomInfo;
import com.galtator.model.SimulationCellInfo;
import com.galtator.model.VMOSEnvInfo;
import com.galtator.model.VMOSPropertyInfo;
import com.galtator.model.VMOSStateInfo;
import com.galtator.model.VmConfig;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.utils.CheckPhoneInfoTools;
import com.galtator.utils.FilenameUtils;
import com.galtator.evralin.utils.JSONUtils;
import com.galtator.utils.ProcessUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor builds the installer, the engine holder and the clipboard syncer for the same
 * vmId. Of the fields, only windowIndices is touched inside synchronized blocks.
 */
class VmController {

    /**
     * Window indices currently configured on the engine. Insertion order is kept, and every access
     * is guarded by synchronizing on the set itself. captureScreen takes the largest index plus
     * one, so a capture window never reuses an index that is already present.
     */
    private final HashSet<Integer> windowIndices = new LinkedHashSet<>();
    /**
     * The existence of this directory serves as the on-disk marker of an installed VM in
     * resolveVmState, install and start.
     */
    private final File vmRootDir;
    private final VmEngineHolder engineHolder;
    private final VmInstaller installer;
    /**
     * Despite its name, this field is used only for clipboard sync: toggling it and pushing the
     * host clipboard into the VM.
     */
    private final ClipboardSyncer settingsManager;
    protected int vmId;
    /**
     * Lazily cached by loadRomInfo and replaced by install. isKernelSolution reads it directly, so
     * it reports false until one of those paths has filled it.
     */
    private RomInfo romInfo;
    /**
     * Cached lifecycle code. Writes that should be reported go through setVmState; refreshVmState
     * and the constructor overwrite it without emitting an event.
     */
    private int vmState;
    /**
     * Set to true only by the engine's onStarted callback and reset by stop. It is independent of
     * vmState.
     */
    private boolean booted;

    public VmController(int vmId) {
        this.vmId = vmId;
        // vmRootDir must be assigned before resolveVmState runs, because that method checks
        // whether this directory exists.
        vmRootDir = VMOSEnvironment.getVmRootDir(vmId);
        vmState = resolveVmState();
        engineHolder = new VmEngineHolder(vmId);
        installer = new VmInstaller(vmId);
        settingsManager = new ClipboardSyncer(vmId);
    }

    /**
     * Returns the cached RomInfo, reading it from VmInfoStore only on the first call. A null
     * result from the store is not cached, so the next call tries the store again.
     */
    private RomInfo loadRomInfo() {
        if (romInfo != null) return romInfo;
        romInfo = VmInfoStore.loadRomInfo(vmId);
        return romInfo;
    }

    /**
     * Maps the persisted state to the state in effect now. A stored 0 is kept as is. Any other
     * stored value is kept only when the root directory exists and otherwise becomes 1. For
     * example, a stored 7 with the directory deleted resolves to 1.
     */
    private int resolveVmState() {
        int persistent = VmInfoStore.queryVmState(vmId);
        int status;
        if (persistent == 0) {
            status = persistent;
        } else {
            // a persisted state without a root directory means the vm is gone
            status = vmRootDir.exists() ? persistent : 1;
        }
        VMOSLogger.d("init vm %d persistent = %s, status = %s", vmId, VMOSStateInfo.valueToString(persistent), VMOSStateInfo.valueToString(status));
        return status;
    }

    /**
     * Returns the shared engine singleton only while it reports a connection. Otherwise it throws
     * ConnectException, which most callers below catch and turn into a null, false or empty
     * result.
     */
    public static SampleEngineController getEngine() throws ConnectException {
        if (SampleEngineController.getInstance().isConnected()) {
            return SampleEngineController.getInstance();
        } else {
            throw new ConnectException("romex not connected vmId: " + EngineRegistry.getVmId());
        }
    }

    /**
     * Skips both the assignment and event 1100 when the value is unchanged, so setting the same
     * state twice emits a single event.
     */
    private void setVmState(int vmState) {
        if (this.vmState != vmState) {
            this.vmState = vmState;
            Bundle extra = new Bundle();
            extra.putInt("status", vmState);
            VmEventReporter.notifyEvent(1100, extra);
        }
    }

    public int getVmState() {
        return vmState;
    }

    /**
     * Re-reads the persisted state without firing event 1100, unlike setVmState.
     */
    public void refreshVmState() {
        vmState = resolveVmState();
    }

    public boolean isBooted() {
        return booted;
    }

    /**
     * Extracts the ROM archive at path into this VM's directory, writes default environment info
     * for the ROM's Android version, and ends in state 7. With check false, an existing directory
     * in any state other than 1 is rejected. Every failure restores the state held on entry and
     * reports it as an error on event 1000.
     */
    public Result install(String path, boolean check, EngineCallback callback) {
        int preState = vmState;
        try {
            long startTime = SystemClock.elapsedRealtime();
            VMOSLogger.d("", path, Thread.currentThread().getName());
            // The checks run in order: state 2, then state 0, then the already-installed case,
            // then free space. The first match decides the error.
            if (2 == vmState) {
                throw new VMOSEngineException(10002, "虚拟机安装未完成");
            }
            if (0 == vmState) {
                throw new VMOSEngineException(10002, vmId + "的虚拟机不存在");
            }
            // When check is true this guard is skipped, so an existing installation is
            // overwritten.
            if (!check && 1 != vmState && vmRootDir.exists()) {
                throw new VMOSEngineException(10002, "虚拟机已安装");
            }
            // The first entry of the archive length info is compared with free space on the data
            // partition. Installation fails when free space is not strictly larger; for example, 5
            // GB free against a 6 GB entry throws code 10009. If the info or its first entry is
            // null, the space check is skipped.
            Long[] archiveLengthInfo = SevenZUtils.getArchiveLengthInfo(VMOSAppContext.getContext(), path);
            if (null != archiveLengthInfo) {
                if (null != archiveLengthInfo[0]) {
                    long storageRequired = CheckPhoneInfoTools.getDataFreeSpace();
                    if (storageRequired <= archiveLengthInfo[0]) {
                        throw new VMOSEngineException(10009, String.format("", storageRequired, archiveLengthInfo[0]));
                    }
                }
            }
            // State 2 is set before extraction begins, so a concurrent install call sees it and is
            // rejected with 10002.
            setVmState(2);
            VmEventReporter.notifyProgress(1000, 2000, null);
            SevenZUtils.OnSevenZProgressListener progressListener = createProgressListener(1000, callback);
            // Replaces the cached romInfo with the one produced by extraction, so later calls to
            // loadRomInfo return it without reading the store.
            romInfo = installer.extractRom(path, progressListener);
            // Generated env info that is null or reports isRequireNull aborts with 10003, and the
            // state rolls back to its value on entry.
            VMOSEnvInfo generated = VMOSEnvInfo.generateEnvInfoByDefault(romInfo.getAndroidVersion(), true);
            if (null == generated || generated.isRequireNull()) {
                throw new VMOSEngineException(10003, "");
            }
            VmInfoStore.saveEnvInfo(vmId, generated);
            setVmState(7);
            VmEventReporter.notifyEvent(1000, null);
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            // Records the elapsed time of the whole install, measured with elapsedRealtime from
            // the start of the try block.
            BootTimer.record(vmId, elapsedTime);
            return Result.succeed();
        } catch (Exception e) {
            e.printStackTrace();
            // Rollback goes through setVmState, so listeners receive event 1100 with the previous
            // value before the error event.
            setVmState(preState);
            Result result = Result.failure(e);
            VmEventReporter.notifyError(1000, result.getCode(), result.getMessage());
            return result;
        }
    }

    /**
     * Boots the installed VM. It validates the state and the host, merges the caller's env info
     * over the stored one, starts the engine, persists the merged settings, then attaches cell,
     * Wi-Fi and clipboard relays. Only states 7 and 8 may start. Any exception restores the state
     * held on entry and reports an error on event 1001.
     */
    public Result start(VmConfig config, EngineCallback callback) {
        BootTimer.record("boot_time_engine_start", vmId);
        int preState = vmState;
        try {
            VMOSLogger.d("", Thread.currentThread().getName());
            if (5 == vmState) {
                throw new VMOSEngineException(10002, "当前已处于开机状态");
            }
            if (4 == vmState) {
                throw new VMOSEngineException(10002, "");
            }
            // A missing root directory is rejected here even when the cached state claims 7 or 8.
            if (1 == vmState || !vmRootDir.exists()) {
                throw new VMOSEngineException(10002, "");
            }
            // After the earlier checks, any state other than 7 or 8 (for example 0, 2 or 3) is
            // refused with 10002.
            if (7 != vmState && 8 != vmState) {
                throw new VMOSEngineException(10002, "");
            }
            // A value of 0 or below disables the free-space check. Otherwise free space must be
            // strictly larger; for example, 1000 MB free against 1000 MB required fails with
            // 10009.
            long requiredStorage = config.getMinRequiredStorage();
            if (requiredStorage > 0L) {
                long storageRequired = CheckPhoneInfoTools.getDataFreeSpace();
                if (storageRequired <= requiredStorage) {
                    throw new VMOSEngineException(10009,
                            String.format("", storageRequired, requiredStorage));
                }
            }
            // The x86 rejection can be bypassed through isIgnoreArchCheck. The 64-bit check below
            // has no such bypass.
            if (!config.isIgnoreArchCheck() && CheckPhoneInfoTools.checkX86()) {
                throw new VMOSEngineException(10010, "");
            }
            RomInfo rom = loadRomInfo();
            if (rom.isSupport64bit()) {
                if (!CheckPhoneInfoTools.isSupport64()) {
                    throw new VMOSEngineException(10011, "此设备不支持64位ROM");
                }
            }
            // The ROM's minimum engine version is compared with the constant 22001. A ROM
            // requiring 22002 fails with 10004, while one requiring 22001 or less passes.
            int minEngineVersion = rom.getMinEngineVersion();
            if (minEngineVersion > 22001) {
                throw new VMOSEngineException(10004,
                        "引擎版本过低，当前" + 22001 + "，最低需要" + minEngineVersion);
            }
            // If no env info is stored for this VM, a default set for the ROM's Android version is
            // generated and saved first, so the merge below always has a stored side.
            VMOSEnvInfo vmosEnvInfo = VmInfoStore.loadDefaultEnvInfo(vmId);
            if (vmosEnvInfo == null) {
                vmosEnvInfo = VMOSEnvInfo.generateEnvInfoByDefault(rom.getAndroidVersion(), true);
                VmInfoStore.saveEnvInfo(vmId, vmosEnvInfo);
            }
            // Merges the caller's env info with the stored defaults into a rebuilt config. The
            // original config is not modified.
            VMOSEnvInfo merge = VMOSEnvInfo.merge(config.getEnvInfo(), vmosEnvInfo);
            VmConfig newConfig = config.newBuilder().setEnvInfo(merge).build();
            // State 4 is set before the engine starts. A second start call made in the meantime
            // fails the state 4 check above.
            setVmState(4);
            VmEventReporter.notifyProgress(1001, 2000, null);
            // The listener runs on engine callbacks. onStarted marks the VM booted and emits 1006,
            // and onPidReady reports the VM process id as vm_pid with event 1007.
            engineHolder.startEngine(rom, newConfig, new VmEngineHolder.VmEngineListener() {
                @Override
                public void onStarted() {
                    booted = true;
                    VmEventReporter.notifyEvent(1006, null);
                }

                @Override
                public void onPidReady(int pid) {
                    Bundle args = new Bundle();
                    args.putInt("vm_pid", pid);
                    VmEventReporter.notifyEvent(1007, args);
                }
            }, callback);
            // Property info is taken from the caller's config, not the merged one. Both it and the
            // merged env info are persisted, after startEngine and before state 5 is set.
            VMOSPropertyInfo propertyInfo = config.getPropertyInfo();
            VmInfoStore.saveEnvAndProperty(vmId, newConfig.getEnvInfo(), propertyInfo);
            // State 5 is set once startEngine has returned without throwing. The cell, Wi-Fi and
            // clipboard setup that follows can still throw and roll the state back.
            setVmState(5);
            // Cell info changes reported by the GSM utility are forwarded into the VM through
            // pushCellInfo for as long as the listener stays registered.
            GsmManagerUtil.getInstance().startListener(new GsmManagerUtil.OnCellInfoChangeListener() {
                @Override
                public void onCellInfoChange(List<SimulationCellInfo> data) {
                    VmController.this.pushCellInfo(data);
                }
            }, newConfig.getEnvInfo(), propertyInfo, rom);
            // The Wi-Fi scan relay is registered only when Wi-Fi penetration is enabled in the
            // property info. Otherwise no callback is set here.
            if (propertyInfo.isEnableWifiPenetrate()) {
                WifiManagerUtil.getInstance().setWifiResultCallback(new WifiManagerUtil.WifiResultCallback() {
                    @Override
                    public void wifiResult(List<ScanResult> data) {
                        VmController.this.pushWifiScan(data);
                    }
                });
            }
            VmEventReporter.notifyEvent(1001, null);
            // The clipboard sync flag comes from the same property info, and the current host
            // clipboard is pushed once right after boot.
            settingsManager.setClipSyncEnabled(propertyInfo.isEnableClipboardPenetrate());
            settingsManager.syncClipboardToVm();
            return Result.succeed();
        } catch (Exception e) {
            e.printStackTrace();
            setVmState(preState);
            Result result = Result.failure(e);
            VmEventReporter.notifyError(1001, result.getCode(), result.getMessage());
            return result;
        }
    }

    /**
     * Stops the engine, reports event 1002 synchronously, then calls NativeUtil.killSelf. It
     * returns false only when an exception occurs before that point, in which case the earlier
     * state is restored and an error is reported.
     */
    public boolean stop() {
        int preState = vmState;
        try {
            VMOSLogger.d("", Thread.currentThread().getName());
            // States 2 and 1 are left alone, so stopping during extraction or with no VM does not
            // overwrite them with 6.
            if (2 != vmState && 1 != vmState) {
                setVmState(6);
            }
            engineHolder.stopEngine();
            booted = false;
            // Only a stop that itself moved the state to 6 ends in 7. States 2 and 1 remain as
            // they were.
            if (6 == vmState) {
                setVmState(7);
            }
            // The synchronous variant is used so listeners have handled 1002 before killSelf runs
            // on the next lines.
            VmEventReporter.notifyEventSync(1002, null);
            VMOSLogger.d("kill " + VMOSAppContext.getPid() + " " + VMOSAppContext.getProcessName());
            NativeUtil.killSelf();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            setVmState(preState);
            Result result = Result.failure(e);
            VmEventReporter.notifyError(1002, result.getCode(), result.getMessage());
        }
        return false;
    }

    public int getVmPid() {
        return engineHolder.getPid();
    }

    public int getMyPid() {
        return android.os.Process.myPid();
    }

    /**
     * Lists this process first, with PSS taken from ActivityManager, then appends the VM process
     * and its children from getChildProcessList. If /proc status for this pid cannot be read, only
     * the VM-side entries are returned.
     */
    public List<ProcessInfo> getProcessList() {
        List<ProcessInfo> result = new ArrayList<>();
        ProcessUtils.ProcessStatus status = ProcessUtils.readProcStatus(android.os.Process.myPid());
        if (null != status) {
            ActivityManager manager = (ActivityManager) VMOSAppContext.getContext().getSystemService("activity");
            ProcessInfo info = new ProcessInfo(status);
            Debug.MemoryInfo[] memoryInfos = manager.getProcessMemoryInfo(new int[]{info.pid});
            if (null != memoryInfos) {
                if (memoryInfos.length > 0) {
                    // getTotalPss is in kilobytes, so the value is scaled to bytes; for example,
                    // 2048 KB becomes 2,097,152.
                    info.pss = memoryInfos[0].getTotalPss() * 1024L;
                }
            }
            result.add(info);
        }
        result.addAll(getChildProcessList());
        return result;
    }

    /**
     * Collects the VM process and its child processes, then asks the engine for their PSS in one
     * request. Without a VM pid (0 or negative) it returns an empty list before any engine call.
     */
    public List<ProcessInfo> getChildProcessList() {
        List<ProcessInfo> result = new ArrayList<>();
        int vmPid = getVmPid();
        if (vmPid <= 0) {
            return result;
        }
        ProcessUtils.ProcessStatus status = ProcessUtils.readProcStatus(vmPid);
        if (null != status) {
            ProcessInfo info = new ProcessInfo(status);
            result.add(info);
        }
        // Null entries in the child list are skipped, so the result can be shorter than the list
        // read here.
        List<ProcessUtils.ProcessStatus> statusList = ProcessUtils.getChildProcessesByPid(vmPid);
        for (ProcessUtils.ProcessStatus status1 : statusList) {
            if (status1 == null) {
                continue;
            }
            ProcessInfo info = new ProcessInfo(status1);
            result.add(info);
        }
        try {
            int[] pids = new int[result.size()];
            for (int i = 0; i < result.size(); i++) {
                pids[i] = result.get(i).pid;
            }
            // The reply is a JSON object keyed by pid as a string. optLong yields 0 for a pid
            // missing from the reply. A null reply leaves every pss at its default, and a parse
            // error stops the assignment loop while the list is still returned.
            String querySmap = fetchProcessPss(pids);
            if (querySmap != null) {
                JSONObject json = new JSONObject(querySmap);
                for (ProcessInfo info : result) {
                    info.pss = json.optLong(String.valueOf(info.pid));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the pids as a JSON array, for example [100,200], and waits up to 10 seconds for the
     * reply under the returned key. A non-String reply, a timeout that yields null, or any
     * exception results in null.
     */
    public String fetchProcessPss(int[] pids) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int pid : pids) {
                jsonArray.put(pid);
            }
            String seq = getEngine().getProcessMemoryInfo(vmId, jsonArray.toString());
            Object result = FutureRegistry.awaitValueWithTimeout(seq, 10000L, null);
            if (result instanceof String) {
                String queryResult = (String) result;
                return queryResult;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Acts only while a VmEngine exists. It asks the engine about channels 0 and 1 with the given
     * state, and only when both return false does it fall back to sending the state, as a decimal
     * string, as a location change. Errors are logged as warnings and not rethrown.
     */
    public void setGpsState(int state) {
        try {
            VmEngine engine = engineHolder.getController();
            if (engine != null) {
                boolean driverState0 = engine.requestPermission(0, state);
                boolean driverState1 = engine.requestPermission(1, state);
                boolean isStart = driverState0 || driverState1;
                if (!isStart) {
                    getEngine().requestLocationChanged(vmId, String.valueOf(state));
                }
            }
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
    }

    /**
     * Only the action and key code are forwarded. Other fields of the KeyEvent, such as meta state
     * and repeat count, are not sent.
     */
    public void sendKeyEvent(KeyEvent keyEvent) {
        try {
            getEngine().sendKeyEvent(vmId, keyEvent.getAction(), keyEvent.getKeyCode());
        } catch (Exception e) {
            VMOSLogger.w(e.getMessage());
        }
    }

    /**
     * Returns false without dispatching when no engine is present. Otherwise the engine's dispatch
     * result is passed through unchanged.
     */
    public boolean sendMotionEvent(int displayIndex, int source, MotionEvent event, float eventScale) {
        VmEngine engine = engineHolder.getController();
        if (engine == null) {
            return false;
        }
        boolean result = engine.dispatchTouchEvent(displayIndex, source, event, eventScale);
        return result;
    }

    /**
     * Binds the surface to the given window index at origin 0,0 with the given size and density.
     * The index is recorded even when the engine reports failure. isMininmap additionally triggers
     * a clipboard push into the VM.
     */
    public boolean resetupWindow(Surface surface, int surfaceWidth, int surfaceHeight, int densityDpi, int windowIndex, boolean isMininmap) {
        VmEngine engine = engineHolder.getController();
        if (engine != null) {
            VMOSLogger.d("resetup_window request %dx%d %d - windowIndex = %d, windowCount = %d", surfaceWidth, surfaceHeight, densityDpi, windowIndex, windowIndices.size());
            boolean ret = engine.configureDisplayEx(surface, 0, 0, surfaceWidth, surfaceHeight, densityDpi, windowIndex);
            // Recording happens after configureDisplayEx returns, so captureScreen running at the
            // same moment may not yet see this index.
            synchronized (windowIndices) {
                windowIndices.add(windowIndex);
            }
            if (isMininmap) {
                settingsManager.syncClipboardToVm();
            }
            return ret;
        }
        return false;
    }

    /**
     * Releases a window index through the engine and drops it from the recorded set. The index is
     * removed even when the engine returns false.
     */
    public boolean removeWindow(int windowIndex) {
        VmEngine engine = engineHolder.getController();
        if (engine != null) {
            VMOSLogger.d("remove_window request windowIndex = %d, windowCount = %d", windowIndex, windowIndices.size());
            boolean ret = engine.checkPermission(windowIndex);
            synchronized (windowIndices) {
                windowIndices.remove(windowIndex);
            }
            return ret;
        }
        return false;
    }

    /**
     * Runs only while the engine exists. The package and user are passed to the engine's
     * runCommand, and its Result is returned as is.
     */
    public Result installApp(String pkg, int userId) {
        VmEngine engine = engineHolder.getController();
        if (null == engine) return Result.failure(new VMOSEngineException("只有开机状态下才可以安装"));
        return engine.runCommand(pkg, userId);
    }

    /**
     * Uninstalls a package inside the ROM and waits with no timeout for a Boolean reply stored
     * under a key built from the package name.
     */
    public boolean uninstallApp(String pkg, int userId) {
        try {
            // A future already pending under the same key means an uninstall of this package is in
            // progress. The call then fails with 10008, which the catch turns into false, so two
            // uninstalls of one package cannot wait on the same key.
            if (FutureRegistry.hasFuture("uninstall_app_" + pkg)) {
                throw new VMOSEngineException(10008);
            }
            getEngine().uninstallAppInRom(vmId, pkg, userId);
            // A null or non-Boolean reply throws during the cast or the unboxing, and the catch
            // below turns that into false.
            boolean result = (Boolean) FutureRegistry.awaitValue("uninstall_app_" + pkg);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fire-and-forget. Sends the package and user as JSON to the engine under the force-stop
     * command constant and does not wait for a reply.
     */
    public void forceStopApp(String pkg, int userId) {
        try {
            JSONObject object = new JSONObject();
            object.put("pkg", pkg);
            object.put("userId", userId);
            SampleEngineController engine = getEngine();
            engine.deliveryCmd(vmId, ExConstants.EX_ENGINE_FEEDBACK_UNSOL_FORCESTOP_PACKAGE, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget. Sends the same pkg and userId JSON as forceStopApp, but with command code
     * 0x20.
     */
    public void clearAppData(String pkg, int userId) {
        try {
            JSONObject object = new JSONObject();
            object.put("pkg", pkg);
            object.put("userId", userId);
            SampleEngineController engine = getEngine();
            engine.deliveryCmd(vmId, 0x20, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isUnique chooses list type 2 and false chooses type 1. The call waits up to 10 seconds, and
     * a missing key, a non-List reply, a timeout or an exception all give an empty list rather
     * than null.
     */
    public List<String> getInstalledPackages(boolean isUnique, int userId) {
        try {
            SampleEngineController engine = getEngine();
            int key = vmId;
            int type;
            if (isUnique) {
                type = 2;
            } else {
                type = 1;
            }
            String seq = engine.readRomsPkgList(key, type, userId);
            if (null != seq) {
                Object result = FutureRegistry.awaitValueWithTimeout(seq, 10 * 1000L, null);
                if (result instanceof List) return (List<String>) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Waits up to 3 seconds for a String reply and returns null on a timeout, a non-String reply
     * or an exception.
     */
    public String getPackageData(String pkg, int userId) {
        try {
            String seq;
            if ((seq = getEngine().readRomsPkg(vmId, pkg, userId)) != null) {
                Object result = FutureRegistry.awaitValueWithTimeout(seq, 3 * 1000L, null);
                if (result instanceof String) {
                    String data = (String) result;
                    return data;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests list type 3 and waits up to 5 seconds. Any failure gives an empty list.
     */
    public List<String> getAppList(int userId) {
        try {
            String seq = getEngine().readRomsPkgList(vmId, 3, userId);
            if (null != seq) {
                Object result = FutureRegistry.awaitValueWithTimeout(seq, 5 * 1000L, null);
                if (result instanceof List) {
                    List<String> result1 = (List<String>) result;
                    return result1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Sends the type to getRunningTasks and waits up to 5 seconds for a String. Any failure gives
     * null.
     */
    public String getVmInfo(int type) {
        try {
            String seq = getEngine().getRunningTasks(vmId, type);
            if (null != seq) {
                Object result = FutureRegistry.awaitValueWithTimeout(seq, 5 * 1000L, null);
                if (result instanceof String) {
                    return (String) result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Goes through the engine's installApp with source and target paths, and returns false when no
     * engine is present.
     */
    public boolean transferFile(String sourcePath, String targetPath, EngineCallback callback) {
        VmEngine engine = engineHolder.getController();
        if (null == engine) return false;
        return engine.installApp(sourcePath, targetPath, callback);
    }

    /**
     * Goes through the engine's startApp with source and destination paths, and returns false when
     * no engine is present.
     */
    public boolean pullFile(String sourcePath, String destPath, EngineCallback callback) {
        VmEngine engine = engineHolder.getController();
        if (null == engine) return false;
        return engine.startApp(sourcePath, destPath, callback);
    }

    /**
     * Chooses the capture tool by isKernelSolution, so before romInfo is loaded the non-kernel
     * tool is always used.
     */
    public Bitmap getScreenShot() {
        Bitmap bitmap;
        if (!isKernelSolution()) {
            bitmap = VMTools.vmtools_getScreenShotBitmap();
        } else {
            bitmap = VMKrnTools.vmkrntools_getScreenShotBitmap();
        }
        return bitmap;
    }

    /**
     * Triggers a capture in the ROM, then waits up to 5 seconds on the take_screenshot queue. A
     * timeout or an exception gives null.
     */
    public String takeScreenshot() {
        try {
            getEngine().takeScreenshot(vmId);
            return KeyedWaitQueues.takeWithTimeout("take_screenshot", 5 * 1000L, null);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        return null;
    }

    /**
     * Reads the romInfo field directly instead of calling loadRomInfo, so a controller that has
     * not yet loaded or installed a ROM reports false.
     */
    public boolean isKernelSolution() {
        RomInfo info = romInfo;
        return null != info && RomInfo.VMOSSolutionTag.KERNEL == info.getVMOSSolutionTag();
    }

    public void refreshFramebuffer() {
        if (isKernelSolution()) {
            VMKrnTools.vmkrntools_reflushFramebuffer();
        } else {
            VMTools.vmtools_reflushFramebuffer();
        }
    }

    /**
     * Captures one frame by attaching a temporary window backed by an ImageReader, forcing a
     * framebuffer refresh, polling for an image, then detaching the window. On any failure it
     * returns null.
     */
    public Bitmap captureScreen() {
        Bitmap bitmap = null;
        try {
            long startTime = SystemClock.uptimeMillis();
            int[] displaySize = getDisplaySize();
            // Indices 0 and 1 of the display size give width and height, and index 4 is passed to
            // resetupWindow as its density. maxImages is 1 because only the latest frame is
            // needed.
            ImageReader imageReader = ImageReader.newInstance(displaySize[0], displaySize[1], PixelFormat.RGBA_8888, 1);
            int newWindowIndex;
            // The new index is the largest recorded index plus one, or 0 when none are recorded;
            // for example, recorded indices {0, 2} give 3.
            synchronized (windowIndices) {
                if (windowIndices.isEmpty()) {
                    newWindowIndex = 0;
                } else {
                    newWindowIndex = Collections.max(windowIndices) + 1;
                }
            }
            Surface surface = imageReader.getSurface();
            // isMininmap is false, so this temporary window does not trigger a clipboard push.
            this.resetupWindow(surface, imageReader.getWidth(), imageReader.getHeight(), displaySize[4], newWindowIndex, false);
            // The refresh is requested only after the window is bound, so the redrawn frame is
            // delivered to the ImageReader surface.
            refreshFramebuffer();
            Image image;
            // poll for a frame for at most two seconds
            while (true) {
                image = imageReader.acquireLatestImage();
                if (image != null || SystemClock.uptimeMillis() - startTime > 2000L) {
                    break;
                }
                Thread.sleep(1L);
            }
            // The temporary window is detached before the null check, so it is released both when
            // a frame arrives and when polling times out.
            removeWindow(newWindowIndex);
            if (image == null) {
                imageReader.close();
                return bitmap;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be padded beyond width times pixelStride. With width 1080, pixelStride 4
            // and rowStride 4352, the padding is 32 bytes, so the bitmap is first created 1088
            // pixels wide to match the buffer layout.
            int rowPadding = rowStride - pixelStride * width;
            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            imageReader.close();
            image.close();
            // Crops away the padding columns. In the example above, 1088 wide is cut back to 1080;
            // without padding, no second bitmap is made.
            if (bitmap.getWidth() != width) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns 0 while the state is not running. Otherwise it reads FPS from the kernel or
     * non-kernel tool.
     */
    public int getFps() {
        if (VMOSStateInfo.isRunning(vmState)) {
            return isKernelSolution() ? VMKrnTools.vmkrntools_getFps() : VMTools.vmtools_getFps();
        } else return 0;
    }

    public void setFpsStats(boolean statsEnabled) {
        if (VMOSStateInfo.isRunning(vmState)) {
            if (isKernelSolution()) {
                VMKrnTools.vmkrntools_enableFpsStats(statsEnabled);
            } else {
                VMTools.vmtools_enableFpsStats(statsEnabled);
            }
        }
    }

    /**
     * Returns 0 while not running. Otherwise it reads the time of the last posted buffer from the
     * tool matching the solution.
     */
    public long getLastPostedBufferTime() {
        if (!VMOSStateInfo.isRunning(vmState)) {
            return 0L;
        }
        return isKernelSolution() ? VMKrnTools.vmkrntools_getLastPostedBufferTime() : VMTools.vmtools_getLastPostedBufferTime();
    }

    /**
     * Builds a fresh engine for this VM and its ROM and reports the result of its sendCommand.
     * This does not go through engineHolder and does not change vmState.
     */
    public boolean prepareEnv() {
        try {
            RomInfo romInfo = loadRomInfo();
            boolean result = EngineFactory.createEngine(VMOSAppContext.getContext(), vmId, romInfo, null, null, false).sendCommand(vmId);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void sendCommand(int seq, String data, int userId) {
        try {
            SampleEngineController engine = getEngine();
            engine.echoPropertyInRom(vmId, seq, data, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same command as sendCommand, but passes a token where sendCommand passes a user id.
     */
    public void sendParams(int seq, String data, String token) {
        try {
            SampleEngineController engine = getEngine();
            engine.echoPropertyInRom(vmId, seq, data, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both id and uri must be non-empty; otherwise the call is logged as a warning and nothing is
     * sent. The observer settings travel to the engine as one JSON string.
     */
    public void registerContentObserver(String id, String uri, boolean notifyForDescendants) {
        try {
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(uri)) {
                VMOSLogger.w("registerContentObserver parameter invalid, id = " + id + ", uri = " + uri);
                return;
            }
            JSONObject object = new JSONObject();
            object.putOpt("", id);
            object.putOpt("uri", uri);
            object.putOpt("notifyForDescendants", notifyForDescendants);
            getEngine().registerContentObserver(vmId, object.toString());
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void unregisterContentObserver(String id) {
        try {
            getEngine().unregisterContentObserver(vmId, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when the engine is disconnected and when the check throws, because
     * getEngine throws exactly when it is not connected.
     */
    public boolean checkEngineState() {
        try {
            return getEngine().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setClipboardSyncEnabled(boolean enabled) {
        settingsManager.setClipSyncEnabled(enabled);
    }

    public void sendText(String text) {
        try {
            getEngine().clip(vmId, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the raw string under command code 28 without waiting for a reply.
     */
    public void sendStringCommand(String data) {
        try {
            getEngine().deliveryCmd(vmId, 28, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the size array from the kernel or non-kernel tool. captureScreen relies on indices
     * 0, 1 and 4 of this array.
     */
    public int[] getDisplaySize() {
        if (isKernelSolution()) {
            return VMKrnTools.vmkrntools_getSize();
        }
        return VMTools.vmtools_getSize();
    }

    /**
     * Unlike most methods here, it calls the singleton without checking the connection, then waits
     * up to 1 second for an int array. Otherwise it returns four zeros.
     */
    public int[] queryDisplayInfo() {
        String seq = SampleEngineController.getInstance().readDisplayInfo(vmId);
        if (seq != null) {
            Object result = FutureRegistry.awaitValueWithTimeout(seq, 1000L, null);
            if (result instanceof int[]) {
                return (int[]) result;
            }
        }
        return new int[4];
    }

    /**
     * Encodes the request as key=value pairs separated by a pipe. For example, type 3 with
     * droplock true sends type=3|state=-1, and with droplock false sends type=3|state=1.
     */
    public void sendStateCommand(int type, boolean droplock) {
        try {
            String params;
            SampleEngineController engine = getEngine();
            params = "type=" + type + "|state=" + (droplock ? -1 : 1);
            engine.deliveryCmd(vmId, 34, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a pipe-separated request from seq, the raise flag mapped to 1 or -1, and the seesor
     * value, and sends it under command code 33.
     */
    public void sendRaiseCommand(int seq, boolean isRaise, int seesor) {
        try {
            String params;
            SampleEngineController engine = getEngine();
            params = "type=" + seq + "|raise=" + (isRaise ? 1 : -1) + "" + seesor;
            engine.deliveryCmd(vmId, 33, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits with no timeout for the reply to getUserIds. A non-null reply is cast to int[]; a null
     * reply, or any exception including a failed cast, gives null.
     */
    public int[] getRawInfo() {
        try {
            Object result = FutureRegistry.awaitValue(getEngine().getUserIds(vmId));
            if (result != null) {
                return (int[]) result;
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        return null;
    }

    /**
     * Waits with no timeout for the reply to createProfileForUser and returns it as an int, or -1
     * on null or on an exception.
     */
    public int getVmUid() {
        try {
            Object result = FutureRegistry.awaitValue(getEngine().createProfileForUser(vmId));
            if (result != null)
                return (Integer) result;
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        return -1;
    }

    /**
     * Sends the stream as a decimal string under command code 35, then waits up to 1 second on the
     * get_volume_level queue. Any failure gives a two-element array of zeros.
     */
    public int[] getVolumeLevel(int streamMusic) {
        try {
            getEngine().deliveryCmd(vmId, 35, String.valueOf(streamMusic));
            Object result = KeyedWaitQueues.takeWithTimeout("get_volume_level", 1000L, null);
            if (result instanceof int[]) {
                return (int[]) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[2];
    }

    public void setAudioMute(boolean isMute) {
        NativeAudioManagerUtil.getInstance().vmAudioTrackMuteCtr(isMute);
    }

    /**
     * Restores a backup archive into this VM. The state is 3 during the restore and 7 on success,
     * and every failure rolls back to the state held on entry and reports an error on event 1017.
     * Unlike install, it runs no state or free-space checks first.
     */
    public Result restoreVm(String path, int mode, boolean overwrite, EngineCallback callback) {
        int preState = vmState;
        try {
            VMOSLogger.d("", path, mode, Thread.currentThread().getName());
            setVmState(3);
            VmEventReporter.notifyProgress(1017, 2000, null);
            SevenZUtils.OnSevenZProgressListener progressListener = createProgressListener(1017, callback);
            installer.restore(path, mode, overwrite, progressListener);
            setVmState(7);
            VmEventReporter.notifyEvent(1017, null);
            // After a successful restore, permissions on the whole VM root directory are opened
            // recursively. This runs after the success event has already been sent.
            NativeUtil.nativeRunConmand("chmod -R 777 " + VMOSEnvironment.getVmRootDir(vmId).getAbsolutePath());
            return Result.succeed();
        } catch (Exception e) {
            e.printStackTrace();
            setVmState(preState);
            Result result = Result.failure(e);
            VmEventReporter.notifyError(1017, result.getCode(), result.getMessage());
            return result;
        }
    }

    /**
     * Returns null when no callback is given, so extraction runs without progress reports.
     * Otherwise each accepted report is sent both as a progress event with code 2001 and to the
     * callback.
     */
    private SevenZUtils.OnSevenZProgressListener createProgressListener(final Integer eventId, final EngineCallback callback) {
        if (callback == null) {
            return null;
        }
        return new SevenZUtils.OnSevenZProgressListener() {
            // Starts at 0, so the first report is accepted, since uptimeMillis is already well
            // past 100 ms.
            private long lastTime;

            @Override
            public void onProgress(String name, float progress) {
                // throttle progress reports to one per 100 ms
                if (SystemClock.uptimeMillis() - lastTime >= 100L) {
                    lastTime = SystemClock.uptimeMillis();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    // The fraction is scaled to a whole percent and truncated; for example, 0.425
                    // becomes 42.
                    bundle.putInt("progress", (int) (progress * 100.0F));
                    if (eventId != null) {
                        VmEventReporter.notifyProgress(eventId, 2001, bundle);
                    }
                    // A failing callback is only logged, so the listener keeps reporting and
                    // extraction is not interrupted.
                    try {
                        callback.onProcedure(bundle);
                    } catch (Exception e) {
                        VMOSLogger.w(e);
                    }
                }
            }
        };
    }

    /**
     * Does nothing for a null component. A class name starting with a dot is expanded against the
     * package; for example, package a.b with class .Main becomes a.b.Main.
     */
    private void putComponent(JSONObject object, ComponentName component) throws JSONException {
        if (component != null) {
            String packageName = component.getPackageName();
            object.put("packageName", packageName);
            String className = component.getClassName();
            object.put("className", className.startsWith(".") ? packageName + className : className);
        }
    }

    /**
     * Flattens the intent into JSON and asks the VM to start it. Only fields that are present are
     * included: component, action, data as a string, type, non-zero flags and a non-empty category
     * list. Extras are not copied.
     */
    public void startIntent(Intent intent) {
        try {
            JSONObject object = new JSONObject();
            putComponent(object, intent.getComponent());
            String action = intent.getAction();
            if (action != null) {
                object.put("action", action);
            }
            Uri data = intent.getData();
            if (data != null) {
                object.put("data", data.toString());
            }
            String type = intent.getType();
            if (type != null) {
                object.put("type", type);
            }
            int flags = intent.getFlags();
            if (flags != 0) {
                object.put("flags", flags);
            }
            Set<String> categories = intent.getCategories();
            if (categories != null && !categories.isEmpty()) {
                JSONArray array = new JSONArray();
                for (String category : categories) {
                    array.put(category);
                }
                object.put("categories", array);
            }
            String json = object.toString();
            getEngine().startIntentFromJSON(vmId, json);
            VMOSLogger.d("startIntentFromIntent " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses putComponent, so a class name starting with a dot is expanded against the package
     * before being sent with the new state and flags.
     */
    public void setComponentEnabledSetting(String packageName, String className, int newState, int flags) {
        try {
            JSONObject object = new JSONObject();
            putComponent(object, new ComponentName(packageName, className));
            object.put("newState", newState);
            object.put("flags", flags);
            String json = object.toString();
            getEngine().setComponentEnabledSetting(vmId, json);
            VMOSLogger.d("setComponentEnabledSetting " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the query as JSON and waits with no timeout for a String result. Null projection
     * or selection arrays are left out, and put with a null selection or sortOrder leaves that key
     * out as well.
     */
    public String queryContentProvider(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            JSONObject object = new JSONObject();
            object.put("uri", uri.toString());
            if (projection != null) {
                JSONArray array = new JSONArray();
                for (String column : projection) {
                    array.put(column);
                }
                object.put("projection", array);
            }
            object.put("selection", selection);
            if (selectionArgs != null) {
                JSONArray array = new JSONArray();
                for (String arg : selectionArgs) {
                    array.put(arg);
                }
                object.put("selectionArgs", array);
            }
            object.put("sortOrder", sortOrder);
            String json = object.toString();
            VMOSLogger.d("queryContentProvider " + json);
            return (String) FutureRegistry.awaitValue(getEngine().queryContentProvider(vmId, json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both scan builders send to the same engine scanFile call and return its sequence key; the
     * AsUser variant only adds userId to the JSON.
     */
    private String requestScanFile(String[] paths, String[] mimeTypes) throws Exception {
        JSONObject object = new JSONObject();
        object.put("paths", JSONUtils.toJSONArray(paths));
        object.put("mimeTypes", JSONUtils.toJSONArray(mimeTypes));
        String json = object.toString();
        VMOSLogger.d("scanFile " + json);
        return getEngine().scanFile(vmId, json);
    }

    private String requestScanFileAsUser(String[] paths, String[] mimeTypes, int userId) throws Exception {
        JSONObject object = new JSONObject();
        object.put("paths", JSONUtils.toJSONArray(paths));
        object.put("mimeTypes", JSONUtils.toJSONArray(mimeTypes));
        object.put("userId", userId);
        String json = object.toString();
        VMOSLogger.d("scanFileAsUser " + json);
        return getEngine().scanFile(vmId, json);
    }

    public void scanFile(String[] paths, String[] mimeTypes) {
        try {
            requestScanFile(paths, mimeTypes);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void scanFileAsUser(String[] paths, String[] mimeTypes, int userId) {
        try {
            requestScanFileAsUser(paths, mimeTypes, userId);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    /**
     * Blocks with no timeout until the scan reply arrives, but only when the engine returned a
     * non-empty key. Otherwise it returns straight after sending.
     */
    public void scanFileAndWait(String[] paths, String[] mimeTypes) {
        try {
            String seq = requestScanFile(paths, mimeTypes);
            if (!TextUtils.isEmpty(seq)) {
                FutureRegistry.awaitValue(seq);
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    /**
     * Runs the command inside the VM and waits with no timeout. A non-String reply gives null, and
     * so does an exception.
     */
    public String exec(String command) {
        try {
            VMOSLogger.d("exec -> " + command);
            Object result = FutureRegistry.awaitValue(getEngine().exec(vmId, command));
            if (!(result instanceof String)) {
                return null;
            }
            return (String) result;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return null;
        }
    }

    public void sendSensorValue(int sensorType, float value, boolean enabled) {
        SensorManagerUtil.getInstance().sendSensorValueMessage(sensorType, value, enabled);
    }

    /**
     * A null location sends action 0 with only the package and user, which the engine receives
     * without coordinates. A real location sends action 1 with its fields.
     */
    public void sendLocation(String packageName, Location location, int userId) {
        try {
            JSONObject object = new JSONObject();
            object.put("pkg", packageName);
            object.put("userId", userId);
            if (location == null) {
                object.put("action", 0);
            } else {
                object.put("action", 1);
                object.put("longitude", location.getLongitude());
                object.put("latitude", location.getLatitude());
                object.put("altitude", location.getAltitude());
                object.put("speed", location.getSpeed());
                object.put("bearing", location.getBearing());
                object.put("accuracy", location.getAccuracy());
                object.put("time", location.getTime());
                object.put("elapsedRealtimeNanos", location.getElapsedRealtimeNanos());
                // The three accuracy fields are added only on API 26 and above, so on older hosts
                // the JSON lacks them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    object.put("verticalAccuracyMeters", location.getVerticalAccuracyMeters());
                    object.put("speedAccuracyMetersPerSecond", location.getSpeedAccuracyMetersPerSecond());
                    object.put("bearingAccuracyDegrees", location.getBearingAccuracyDegrees());
                }
                // Only the presence of extras is sent, as a boolean. Their contents are not
                // copied.
                if (location.getExtras() != null) {
                    object.put("isExistBundle", true);
                } else {
                    object.put("isExistBundle", false);
                }
            }
            getEngine().requestLocationChanged(vmId, object.toString());
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    public void setAudioPitch(double rate, double pitch, double sampleRate) {
        NativeAudioManagerUtil.getInstance().setSoundTouch(rate, pitch, sampleRate);
    }

    /**
     * Joins each entry as key=value followed by #, so {a=1, b=2} becomes a=1#b=2# with a trailing
     * separator, in the map's own iteration order. It uses the singleton directly, without the
     * connection check of getEngine.
     */
    public void sendProperties(Map<String, String> properties) {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            builder.append(key);
            builder.append("=");
            builder.append(value);
            builder.append("#");
        }
        String data = builder.toString();
        SampleEngineController.getInstance().deliveryCmd(vmId, 30, data);
    }

    /**
     * Packs the service, method, parameter types and arguments as JSON strings, asks the VM to
     * invoke the method, and waits with no timeout for a String result. Null arrays are left out,
     * and any exception gives null.
     */
    public String invokeServiceMethod(String serviceName, String methodName, String[] parameterTypes, String[] args) {
        String requestId = null;
        try {
            VMOSLogger.d("invokeServiceMethodInVm -> " + serviceName + "." + methodName + "(" + Arrays.toString(parameterTypes) + ") - " + Arrays.toString(args));
            JSONObject invokeRequest = new JSONObject();
            invokeRequest.put("serviceName", serviceName);
            invokeRequest.put("methodName", methodName);
            if (parameterTypes != null) {
                JSONArray paramTypeArray = new JSONArray();
                int i = 0;
                int length = parameterTypes.length;
                while (i < length) {
                    paramTypeArray.put(parameterTypes[i]);
                    ++i;
                }
                invokeRequest.put("parameterTypes", paramTypeArray);
            }
            if (args != null) {
                JSONArray argsArray = new JSONArray();
                int i = 0;
                int length = args.length;
                while (i < length) {
                    argsArray.put(args[i]);
                    ++i;
                }
                invokeRequest.put("args", argsArray);
            }
            SampleEngineController engine = getEngine();
            requestId = engine.invokeServiceMethodInVm(vmId, invokeRequest.toString());
            String result = (String) FutureRegistry.awaitValue(requestId);
            return result;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return null;
        }
    }

    /**
     * Converts the intent with JSONUtils. A null conversion is logged as an error and nothing is
     * sent to the VM.
     */
    public void sendBroadcast(Intent intent, int userId) {
        try {
            JSONObject intentJson = JSONUtils.toJSONObject(intent);
            if (intentJson == null) {
                VMOSLogger.e("sendBroadcast intent to json is null");
                return;
            }
            getEngine().sendBroadcast(vmId, intentJson.toString(), userId);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    /**
     * Copies the image into the VM under a timestamped temp name, for example
     * /data/local/tmp/12345.png for a png source, then asks the ROM to scan that path. A failed
     * copy throws IOException, which is only logged.
     */
    public void importWallpaper(String sourcePath) {
        String dest = null;
        try {
            dest = "/data/local/tmp/" + System.currentTimeMillis() + "." + FilenameUtils.getExtension(sourcePath);
            if (!transferFile(sourcePath, dest, null)) {
                throw new IOException("import wallpaper file error: " + dest);
            }
            getEngine().scanRomFile(vmId, dest);
        } catch (Exception e) {
            VMOSLogger.e(e);
        }
    }

    /**
     * Has an effect only when the engine is a VmSetupBase. Three probe strings produced by
     * invokeProbe are each checked for membership in flags, and the three booleans that result are
     * handed to initOptionalFeatures.
     */
    public void applyFlags(List<String> flags) {
        try {
            VmEngine engine = engineHolder.getController();
            if (null != engine && engine instanceof VmSetupBase) {
                boolean supportTools = flags.contains(invokeProbe("", new int[]{}, true).intern());
                boolean supportSensor = flags.contains(invokeProbe("", new int[]{}, true).intern());
                boolean accBlock = flags.contains(invokeProbe("", new int[]{}, false).intern());
                ((VmSetupBase) engine).initOptionalFeatures(supportTools, supportSensor, accBlock);
            }
        } catch (Exception e) {
            VMOSLogger.e(e);
        }
    }

    /**
     * Sends each cell as a JSON object holding five values (MCC, MNC, CID, LAC, PCI), all in one
     * array. An empty list sends an empty array, while a null list throws and is logged.
     */
    public void pushCellInfo(List<SimulationCellInfo> cellInfos) {
        try {
            JSONArray array = new JSONArray();
            for (SimulationCellInfo cellInfo : cellInfos) {
                JSONObject object = new JSONObject();
                object.put("", cellInfo.getMcc());
                object.put("", cellInfo.getMnc());
                object.put("", cellInfo.getCid());
                object.put("", cellInfo.getLac());
                object.put("", cellInfo.getPci());
                array.put(object);
            }
            String json = array.toString();
            getEngine().setCellInfo(vmId, json);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    /**
     * Null or empty scan results are dropped before any engine call, so an empty scan never clears
     * the VM's list.
     */
    public void pushWifiScan(List<ScanResult> scanResults) {
        if (scanResults == null || scanResults.size() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (ScanResult results : scanResults) {
                JSONObject object = new JSONObject();
                object.put("ssid", results.SSID);
                object.put("bssid", results.BSSID);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above, the 802.11mc responder sets bit 0x2 and Passpoint sets
                    // bit 0x1; a network with both gives flags 3.
                    long flag = 0;
                    object.put("centerFreq1", results.centerFreq1);
                    object.put("centerFreq0", results.centerFreq0);
                    if (results.is80211mcResponder()) {
                        flag = flag | 0x2;
                    }
                    if (results.isPasspointNetwork()) {
                        flag = flag | 0x1;
                    }
                    object.put("flags", flag);
                }
                object.put("frequency", results.frequency);
                object.put("level", results.level);
                object.put("timestamp", results.timestamp);
                object.put("capabilities", results.capabilities);
                array.put(object);
            }
            String json = array.toString();
            getEngine().seWifiScanResult(vmId, json);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    /**
     * Sends per-satellite arrays built from the status. On hosts below API 24 it returns without
     * sending anything.
     */
    public void pushGnssStatus(GnssStatus gnssStatus) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            int satelliteCount = gnssStatus.getSatelliteCount();
            object.put("satelliteCount", satelliteCount);
            JSONArray azimuthDegreesArray = new JSONArray();
            JSONArray carrierFrequencyHzArray = new JSONArray();
            JSONArray cn0DbHzArray = new JSONArray();
            JSONArray elevationDegreesArray = new JSONArray();
            JSONArray svidWithFlagsArray = new JSONArray();
            // The svid-with-flags values have no public getter, so they are read through
            // reflection from a hidden field. When that read gives null, nothing is sent and only
            // a debug line is logged.
            int[] svidWithFlags = (int[]) ReflectUtils.getField(GnssStatus.class, gnssStatus, "mSvidWithFlags");
            if (svidWithFlags != null) {
                int i = 0;
                while (i < satelliteCount) {
                    azimuthDegreesArray.put(gnssStatus.getAzimuthDegrees(i));
                    // Carrier frequency needs API 26, so on API 24–25 that array stays empty while
                    // the other arrays still hold one value per satellite.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        carrierFrequencyHzArray.put(gnssStatus.getCarrierFrequencyHz(i));
                    }
                    cn0DbHzArray.put(gnssStatus.getCn0DbHz(i));
                    elevationDegreesArray.put(gnssStatus.getElevationDegrees(i));
                    svidWithFlagsArray.put(svidWithFlags[i]);
                    i++;
                }
                object.put("azimuthDegreesArray", azimuthDegreesArray);
                object.put("carrierFrequencyHzArray", carrierFrequencyHzArray);
                object.put("", cn0DbHzArray);
                object.put("elevationDegreesArray", elevationDegreesArray);
                object.put("svidWithFlagsArray", svidWithFlagsArray);
                getEngine().setGnssStatus(vmId, object.toString());
            } else {
                VMOSLogger.d("setGnssStatus error  svidWithFlags is null");
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    // Decodes an entry of charTable: params holds offset, length, shift and rotation
    private static String invokeProbe(String mask, int[] params, boolean reverse) {
        // ISO-8859-1 maps each char of the mask to a single byte, so the mask keeps one byte per
        // character.
        byte[] bs = mask != null ? mask.getBytes(StandardCharsets.ISO_8859_1) : null;
        String result;
        // CipherState.index is a shared static counter used by every loop below, so the whole
        // transformation holds CipherState.lock to keep concurrent calls from disturbing it.
        synchronized (CipherState.lock) {
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            char[] chars = new char[length];
            System.arraycopy(table, offset, chars, 0, length);
            // With a mask, each output char is twice the source char, plus 1 where the mask byte
            // is 1, minus the previous output char. Each output therefore depends on the one
            // before it, and the first uses 0 as the previous value.
            if (bs != null) {
                char[] decoded = new char[length];
                CipherState.index = 0;
                char previous = '\0';
                while (CipherState.index < length) {
                    if (bs[CipherState.index] == 1) {
                        decoded[CipherState.index] = (char) ((chars[CipherState.index] << 1) + 1 - previous);
                    } else {
                        decoded[CipherState.index] = (char) ((chars[CipherState.index] << 1) - previous);
                    }
                    previous = decoded[CipherState.index];
                    CipherState.index++;
                }
                chars = decoded;
            }
            // Rotates left by the rotation count; for example, abcde with rotation 2 becomes
            // cdeab. A rotation of 0 or below skips this step.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            // Reversal is applied after the rotation, so the order of these steps changes the
            // result.
            if (reverse) {
                char[] reversed = new char[length];
                CipherState.index = 0;
                while (CipherState.index < length) {
                    reversed[CipherState.index] = chars[length - CipherState.index - 1];
                    CipherState.index++;
                }
                chars = reversed;
            }
            // Subtracts the shift from every char last, after masking, rotation and reversal. A
            // shift of 0 or below skips this step.
            if (shift > 0) {
                CipherState.index = 0;
                while (CipherState.index < length) {
                    chars[CipherState.index] = (char) (chars[CipherState.index] - params[2]);
                    CipherState.index++;
                }
            }
            result = new String(chars);
        }
        return result;
    }

    /**
     * Shared source array that invokeProbe slices by offset and length. It is read only under
     * CipherState.lock.
     */
    private static char[] charTable = {};
}
