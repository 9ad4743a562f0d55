/*
 * Runs one virtual machine instance on a native kernel. Startup prepares directories and property
 * files, launches the loader binary from the app's native library directory, starts pipe and audio
 * helper threads, and checks the environment. It then initialises the native display and replays
 * any resize queued before the window was ready. Touch and key input go to 64-bit or 32-bit native
 * entry points, chosen from the ROM info. Install and transfer requests hand a path to the guest
 * side, wait on a FutureRegistry result keyed by that request, and clean up per-VM link files
 * afterwards. Start errors pass through onStartError, where errorState keeps the first nonzero
 * code.
 */
package com.galtator.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galtator.async.FutureRegistry;
import com.galtator.async.SyncResult;
import com.galtator.core.utils.CameraManagerUtil;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.VMKrnTools;
import com.galtator.env.EnvPaths;
import com.galtator.env.VMOSEnvironment;
import com.galtator.exception.VMOSEngineException;
import com.galtator.evralin.sample.engine.SampleEngineController;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.Result;
import com.galtator.model.RomInfo;
import com.galtator.model.VMOSEnvInfo;
import com.galtator.model.VMOSPropertyInfo;
import com.galtator.utils.FileUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;
import java.io.IOException;

class KernelEngineInstance extends VmSetupBase {
    public static final boolean DEBUG_MODE = false;


    /**
     * File name of the native loader; startProcessImpl resolves it against nativeLibraryDir to
     * form the first word of the launch command.
     */
    private final String kernelLibName = "libkrnloader.so";

    private long startTime;

    private long lastSeenTime;

    private long elapsedTime;

    private Boolean loaded = false;


    private long retryDelay = 0;

    @Override
    public boolean isRunning() {
        return true;
    }

    private String className = getClass().getName();


    /**
     * First nonzero code passed to onStartError; 0 means none recorded yet, and once set, later
     * errors only change the state and are not reported.
     */
    private int errorState = 0;

    public KernelEngineInstance(Context context, int vmId, RomInfo romInfo, VMOSEnvInfo vmosEnvInfo, VMOSPropertyInfo vmosPropertyInfo, boolean enableShell) {
        super(context, vmId, romInfo, vmosEnvInfo, vmosPropertyInfo, enableShell);
        // Registers this VM's socket and root directories with the native tools when the instance
        // is built, before startProcessImpl makes its native calls.
        VMKrnTools.initKrnSysDir(VMOSEnvironment.getVmSocketDir(this.vmId).getAbsolutePath(), VMOSEnvironment.getVmRootDir(this.vmId).getAbsolutePath());
    }

    /**
     * Reports a bare status code with no exception through the same first-error-only path.
     */
    private void notifyStatus(int code) {
        onStartError(code, null);
    }

    @Override
    protected void onStartError(int errorCode, Throwable exception) {
        if (errorCode != 0) {
            setState(VmState.OFF);
        } else {
            setState(VmState.OFF);
        }

        // Only the first error is recorded and reported
        if (errorState != 0) {
            return;
        }
        // A zero code leaves errorState at 0, so a later nonzero code is still recorded; a zero
        // code itself is still passed to the listener.
        errorState = errorCode;

        // With no listener the code is stored but not delivered.
        if (eventListener != null) {
            eventListener.onError(errorCode, exception);
        }
    }

    @Override
    public boolean extractArchive(Context context, String zipPath, int upgradeType, SevenZUtils.OnSevenZProgressListener listener) throws IOException {
        // The archive is unpacked into a per-VM extract directory, then upgradeType picks the copy
        // step: 0 copies guest files and 1 runs the kernel check. Any other value returns false
        // before the delete step, so the extract directory stays on disk.
        File vmDir = EnvPaths.getExtractDir(vmId);
        FileUtils.forceMkdir(vmDir);
        SevenZUtils.unzipArchiveWithProgressOrThrow(context, zipPath, vmDir.getAbsolutePath(), listener);
        boolean isSuccess = false;
        switch (upgradeType) {
            case 0:
                isSuccess = copyGuestFiles();
                break;
            case 1:
                isSuccess = copyKernelAndCheck();
                break;
            default:
                return false;
        }

        // Runs whether the copy step returned true or false.
        FileUtils.deleteQuietly(vmDir);
        return isSuccess;
    }

    // Turns the flag bits of the native environment check into error messages
    String checkMissingFiles(int upgradeType) {
        // Bit 1 means missing guestOSInfo. Bit 2 counts only when the ROM supports 32-bit. For
        // example, flags 3 give both lines on a 32-bit capable ROM but only the first otherwise.
        // An empty result means no problem found.
        String status = "";
        if ((upgradeType & 1) != 0) {
            status += "guestOSInfo not exist\n";
        }
        if (romInfo.isSupport32bit() && (upgradeType & 2) != 0) {
            status += "libvmoskernel.so not exist\n";
        }
        return status;
    }

    @Override
    public boolean disableDevice(int device) {
        // A native result of zero or more counts as success; a negative one means failure.
        boolean isSuccess;
        if (romInfo.isSupport64bit()) {
            isSuccess = VMKrnTools.vmkrntools_input_keyevent64(device) >= 0;
        } else {
            isSuccess = VMKrnTools.vmkrntools_input_keyevent(device) >= 0;
        }
        return isSuccess;
    }

    protected boolean copyKernelAndCheck() {
        return true;
    }


    protected boolean copyGuestFiles() {
        // Copies four files from their source paths into place. The first IOException stops the
        // sequence and returns false, and files copied before it are left in place.
        try {
            FileUtils.copyFile(EnvPaths.getSrcKernelFile(vmId), EnvPaths.getDstKernelFile(vmId));

            FileUtils.copyFile(EnvPaths.getSrcSystemFile(vmId), EnvPaths.getDstSystemFile(vmId));

            FileUtils.copyFile(EnvPaths.getSrcDataFile(vmId), EnvPaths.getKernelFile(vmId));

            FileUtils.copyFile(EnvPaths.getSrcGuestInfoFile(vmId), EnvPaths.getGuestOSInfoFile(vmId));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(int time, int action, MotionEvent event, float radiusMajor) {
        // The 64-bit entry point wins whenever the ROM supports 64-bit, even if it also supports
        // 32-bit; a negative native return marks failure.
        boolean isSuccess = true;
        if (romInfo.isSupport64bit()) {
            if (VMKrnTools.vmkrntools_input_event64(time, action, event, radiusMajor) < 0) {
                isSuccess = false;
            }
        } else {
            if (VMKrnTools.vmkrntools_input_event(time, action, event, radiusMajor) < 0) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    @Override
    protected int startProcessImpl(EngineCallback listener) {
        // Stays -1 unless getAppStatus returns, so an exception anywhere in the setup below makes
        // the method return -1.
        int runVMKrnResult = -1;
        try {
            String nosUrl = VMOSEnvironment.getDataDir();
            String rootPath = VMOSEnvironment.getVmRootDir(vmId).getAbsolutePath();
            // Failures to create the runtime and link directories are only logged, and startup
            // continues.
            try {
                FileUtils.forceMkdir(EnvPaths.getRuntimeDir(vmId));
            } catch (IOException e) {
                VMOSLogger.e("ERROR:" + e.toString());
            }
            try {
                FileUtils.forceMkdir(EnvPaths.getLinkDir(vmId));
            } catch (IOException e) {
                VMOSLogger.e("ERROR:" + e.toString());
            }


            // Writes the preinstall data and property file under the VM root before the kernel is
            // launched.
            createPropFile(rootPath, this.vmId, this.envInfo, this.propertyInfo);


            String[] vmKrnStartCmd = new String[]{new File(appContext.getApplicationContext().getApplicationInfo().nativeLibraryDir, kernelLibName).getAbsolutePath(), "--file", EnvPaths.getKernelFile(vmId).getAbsolutePath()};

            // Joins the command parts with single spaces and no trailing space, giving
            // "<libdir>/libkrnloader.so --file <kernel file>".
            StringBuilder debugCmd = new StringBuilder();
            for (int i = 0; i < vmKrnStartCmd.length; i++) {
                debugCmd.append(vmKrnStartCmd[i]);
                debugCmd.append(i != vmKrnStartCmd.length - 1 ? " " : "");
            }

            KernelLauncher kernelLauncher = new KernelLauncher(this.envInfo, appContext, debugCmd.toString(), vmId, romInfo.isNsdk());
            // The message returned here is handed to getAppStatus further down, after the
            // environment check passes.
            String returnVmKrnMessage = kernelLauncher.run();

            // Started on its own thread so startProcessImpl continues without waiting for the pipe
            // helper.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.start_pipe(appContext.getApplicationContext().getApplicationInfo().nativeLibraryDir, "vknel_pipe");
                }
            });
            thread.start();
            CameraManagerUtil.getInstance().setHandler(cameraEventHandler);
            // The audio manager is set up here, before the thread below starts the player on the
            // VM's rfaudio socket path.
            NativeAudioManagerUtil.getInstance().initNativeAudioManager(appContext, audioStreamProxy, audioRecorder);
            new Thread() {
                @Override
                public void run() {
                    NativeAudioManagerUtil.startAudioPlayer(new File(VMOSEnvironment.getVmSocketDir(vmId), "/rfaudio").getAbsolutePath());
                }
            }.start();
            // The native check returns flag bits, which checkMissingFiles turns into messages. Any
            // message aborts through the outer catch, skipping display init, with result -1.
            String strInfo = checkMissingFiles(NativeUtil.checkEnvBeforeRunVMKrn(nosUrl, VMOSEnvironment.formatVmId(vmId)));
            if (!TextUtils.isEmpty(strInfo)) {
                throw new Exception(strInfo);
            }
            try {
                // Failures here are logged and swallowed, leaving -1 while display initialisation
                // still runs.
                runVMKrnResult = getAppStatus(returnVmKrnMessage, listener);
            } catch (Throwable e) {
                VMOSLogger.e("throw:" + e.toString());
                e.printStackTrace();
            }
            // The display size comes from envInfo; the last two arguments are fixed values.
            VMKrnTools.vmkrntools_init(envInfo.getDisplayWidth(), envInfo.getDisplayHeight(), 22501, 103);

            // Marks the window as ready; a resize recorded before this point is applied once,
            // using the saved surface, size and scale.
            windowReady = true;
            if (pendingResize) {
                VMKrnTools.vmkrntools_resetup_window(pendingSurface, 0, 0, pendingWidth, pendingHeight, pendingScale);
            }
            return runVMKrnResult;
        } catch (Exception e) {
            e.printStackTrace();
            return runVMKrnResult;
        }
    }

    @Override
    protected void createPropFile(String rootPath, int vmId, VMOSEnvInfo envInfo, VMOSPropertyInfo propertyInfo) {

        // Preinstall data is prepared before the property file is written.
        preinstallApps(rootPath);
        writePropFile(rootPath, vmId, envInfo, propertyInfo);
    }

    @Override
    protected Result runCommand2(String command, int gpsMockFlag) {
        try {
            // A future already registered for the same path rejects a duplicate install with error
            // 10008.
            if (FutureRegistry.hasFuture("install_app_" + command)) {
                throw new VMOSEngineException(10008);
            }

            File fInstall = new File(command);
            // Flattens the absolute path into one file name, so /sdcard/a.apk becomes
            // _sdcard_a.apk. That name is used for both the install target and the link.
            String fileName = fInstall.getAbsolutePath().replace('/', '_');

            File targetFile = new File(EnvPaths.getInstallDir(vmId), fileName);
            File linkFile = new File(EnvPaths.getLinkDir(vmId), fileName);

            NativeUtil.symlink(command, linkFile.getAbsolutePath());

            AppInstaller.getInstance().install(vmId, command, targetFile.getAbsolutePath(), gpsMockFlag);

            // The outcome comes from the future under the same key checked above; the link is
            // deleted before the outcome is inspected.
            SyncResult future = FutureRegistry.future("install_app_" + command);
            if (linkFile.exists()) {
                FileUtils.deleteQuietly(linkFile);
            }

            if (!future.isTrue()) {
                // A failed install throws the future's exception, falling back to the given
                // message, and the catch below turns it into Result.failure.
                throw future.exceptionOrDefault("安装失败");
            }

            return Result.succeed();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure(e);
        }

    }

    @Override
    public boolean launchAppProc(String hostApkPath, String containerApkPath, EngineCallback callback) {
        try {
            File rootPath = VMOSEnvironment.getVmRootDir(vmId);
            // A missing host file returns false before any link is made.
            if (!new File(hostApkPath).exists()) {
                return false;
            }

            File linkFile = new File(EnvPaths.getLinkDir(vmId), new File(containerApkPath).getName());

            NativeUtil.symlink(hostApkPath, linkFile.getAbsolutePath());
            // Removes the VM root prefix so the path is as seen inside the guest. For example,
            // root /vm/0 and link /vm/0/link/a.apk give /link/a.apk.
            String containerAbsolutePath = linkFile.getAbsolutePath().replace(rootPath.getAbsolutePath(), "");
            SampleEngineController.getInstance().transferFileInRomInside(vmId, containerAbsolutePath, containerApkPath);

            // The key "<guest path>;<container path>" matches the transfer request made just
            // above.
            SyncResult future = FutureRegistry.future(containerAbsolutePath + ";" + containerApkPath);

            if (linkFile.exists()) {
                FileUtils.deleteQuietly(linkFile);
            }
            boolean isSuccess = future.isTrue();
            // On success the guest runs rm -f on the container path, then the call waits 200 ms
            // before returning.
            if (isSuccess) {
                SampleEngineController.getInstance().exec(vmId, "rm -f " + containerApkPath);
                Thread.sleep(200);
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean sendCommand(int command) throws IOException {
        return true;
    }

    @Override
    public boolean launchSystemProc(String hostSystemPath, String containerSystemDir, EngineCallback callback) {
        try {
            // Target and link both take the last name component of containerSystemDir.
            File targetFile = new File(EnvPaths.getInstallDir(vmId), new File(containerSystemDir).getName());
            File linkFile = new File(EnvPaths.getLinkDir(vmId), new File(containerSystemDir).getName());

            // Unlike launchAppProc, the host path is passed directly with no symlink, and the key
            // is "<host path>;<target path>".
            SampleEngineController.getInstance().transferFileInRomInside(vmId, hostSystemPath, targetFile.getAbsolutePath());

            SyncResult future = FutureRegistry.future(hostSystemPath + ";" + targetFile.getAbsolutePath());
            boolean isSuccess = future.isTrue();
            // A failed transfer returns false before transferFile, so the link file is not
            // touched.
            if (!isSuccess) {
                return isSuccess;
            }

            transferFile(linkFile, new File(containerSystemDir), callback);

            if (linkFile.exists()) {
                FileUtils.deleteQuietly(linkFile);
            }

            return isSuccess;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void shutdown() {
        // Shutdown here is a single native framebuffer flush call.
        VMKrnTools.vmkrntools_reflushFramebuffer();
    }
}
