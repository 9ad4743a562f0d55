/*
 * Prepares, starts and drives one guest Android image stored under a per-VM root directory on the
 * host. After a ROM archive is unpacked by extractArchive, a full-update or part-update config is
 * applied, and applyRomPatches swaps library and binary variants to suit the host's graphics and
 * binder support. startProcessImpl then writes property and config files through createPropFile,
 * rebuilds the socket and device directories, writes init_shell.sh, starts the pipe, ashmem and
 * audio helper threads, and hands over to getAppStatus. Later calls forward touch and key input,
 * install APKs and copy files between the host and the guest root, all keyed by the vmId and
 * romInfo held by the base class.
 */
package com.galtator.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.galtator.core.utils.CameraManagerUtil;
import com.galtator.core.utils.GeneralUtil;
import com.galtator.core.utils.GsonUtilCore;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.SensorUtil;
import com.galtator.core.utils.VMTools;
import com.galtator.env.VMOSEnvironment;
import com.galtator.exception.VMOSEngineException;
import com.galtator.evralin.sample.engine.SampleEngineController;
import com.galtator.async.FutureRegistry;
import com.galtator.async.SyncResult;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.AndroidVersion;
import com.galtator.model.LauncherConfig;
import com.galtator.model.Result;
import com.galtator.model.RomInfo;
import com.galtator.model.VMOSEnvInfo;
import com.galtator.model.VMOSPropertyInfo;
import com.galtator.utils.FileUtils;
import com.galtator.utils.GsonUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setup for one VM: every path comes from VMOSEnvironment keyed by the vmId given to the
 * constructor. The 32/64-bit flags of romInfo choose which library variants, linkers and input
 * entry points are used.
 */
class VmInitializer extends VmSetupBase {
    /***** flag *****/
    public static final boolean DEBUG = false;
    private static int opIndexA = 1;
    private static int opIndexB = 0;

    /***** private *****/
    private long startTime, lastActionTime, elapsedTime;
    private long lastTickTime = 0;
    private Boolean running = false;
    private String logTag = getClass().getName();

    /**
     * 启动过程中第一次出现的错误代码，没有错误时为0
     */
    private int stopCode = 0;

    /**
     * All arguments go straight to VmSetupBase; preStartProcess is not read anywhere in this
     * class.
     */
    public VmInitializer(Context context, int vmId, RomInfo romInfo, final VMOSEnvInfo envInfo, VMOSPropertyInfo propertyInfo, boolean preStartProcess) {
        super(context, vmId, romInfo, envInfo, propertyInfo, preStartProcess);
    }

    /**
     * Despite the flag parameter, this patches the root of the VM whose id is flag and returns the
     * patch result, which applyRomPatches makes true whenever it returns normally.
     */
    @Override
    public boolean sendCommand(int flag) throws IOException {
        opIndexA = (opIndexB + 95) % 128;
        boolean patched = applyRomPatches(VMOSEnvironment.getVmRootDir(flag).getAbsolutePath());
        opIndexA = (opIndexB + 113) % 128;
        return patched;
    }

    /**
     * Overwrites files inside the unpacked guest root with prebuilt variants that sit next to them
     * in the image. The choice depends on the host gralloc version from
     * NativeUtil.check_gralloc_version, the host SDK level, the host brand and the ROM's 32/64-bit
     * support. It then widens permissions, fixes links and runs the image's patch script, and
     * returns true on every path that does not throw.
     */
    private boolean applyRomPatches(String androidRootPath) throws IOException {
        AndroidVersion arrayptr = romInfo.getAndroidVersion();
        boolean exceptionArray = romInfo.isSupport32bit();
        boolean tmp = romInfo.isSupport64bit();
        int useAgp = NativeUtil.check_gralloc_version();
        VMOSLogger.e("needExtendArm afterUnpackRom nret " + useAgp +
                ",sdk:" + Build.VERSION.SDK_INT +
                ",isSupport32bit:" + exceptionArray +
                " isSupport64bit:" + tmp
        );
        // Gralloc version 2 on any image except Android 9 takes the version-specific swap. Hosts
        // on Android 10 (Q) or later get the _10 / libui10 files, and older hosts get the 71
        // files. Example: a host at SDK 29 with gralloc 2, a non-Huawei brand and a 64-bit-only
        // image replaces only system/lib64/libui.so and libhostlibui.so.
        if (useAgp == 2 && AndroidVersion.ANDROID_9_0 != arrayptr) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                opIndexB = (opIndexA + 99) % 128;
                // The brand match is case-insensitive, so "HUAWEI", "Huawei" and "honor" all
                // count.
                boolean isHuaweiBrand = Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
                if (!isHuaweiBrand) {
                    opIndexB = (opIndexA + 31) % 128;
                }
                // Only Huawei or Honor hosts running an image without 64-bit support also replace
                // init, adbd and sh with their _10 builds. daemonsu is copied only when its _10
                // file exists in the image.
                if (isHuaweiBrand && !tmp) {
                    FileUtils.copyFileNotThrow(new File(androidRootPath, "init_10"), new File(androidRootPath, "init"));
                    FileUtils.copyFileNotThrow(new File(androidRootPath, "sbin/adbd_10"), new File(androidRootPath, "sbin/adbd"));
                    FileUtils.copyFileNotThrow(new File(androidRootPath, "system/bin/sh_10"), new File(androidRootPath, "system/bin/sh"));
                    var ptr = new File(androidRootPath, "system/xbin/daemonsu_10");
                    if (ptr.exists()) FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/xbin/daemonsu"));
                }
                // The 32-bit and 64-bit library pairs are swapped independently, so a ROM with
                // both flags gets both sets replaced.
                if (exceptionArray) {
                    var ptr = new File(androidRootPath, "system/lib/libui10.so");
                    FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib/libui.so"));
                    ptr = new File(androidRootPath, "system/lib/libhostlibui_10.so");
                    FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib/libhostlibui.so"));
                }
                if (tmp) {
                    var ptr = new File(androidRootPath, "system/lib64/libui10.so");
                    FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib64/libui.so"));
                    ptr = new File(androidRootPath, "system/lib64/libhostlibui_10.so");
                    FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib64/libhostlibui.so"));
                }
            } else {
                if (exceptionArray) {
                    FileUtils.copyFileNotThrow(new File(androidRootPath, "system/lib/libhostlibui71.so"), new File(androidRootPath, "system/lib/libhostlibui.so"));
                    FileUtils.copyFileNotThrow(new File(androidRootPath, "system/lib/libui71.so"), new File(androidRootPath, "system/lib/libui.so"));
                }
                if (tmp) {
                    FileUtils.copyFileNotThrow(new File(androidRootPath, "system/lib64/libhostlibui71.so"), new File(androidRootPath, "system/lib64/libhostlibui.so"));
                    FileUtils.copyFileNotThrow(new File(androidRootPath, "system/lib64/libui71.so"), new File(androidRootPath, "system/lib64/libui.so"));
                }
            }
        } else if (useAgp == 1) {
            // Gralloc version 1 uses the 51 libui with the 71 libhostlibui, regardless of host SDK
            // or image version. Any other gralloc value leaves the graphics libraries untouched.
            if (exceptionArray) {
                var ptr = new File(androidRootPath, "system/lib/libui51.so");
                FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib/libui.so"));
                ptr = new File(androidRootPath, "system/lib/libhostlibui71.so");
                FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib/libhostlibui.so"));
            }
            if (tmp) {
                var ptr = new File(androidRootPath, "system/lib64/libui51.so");
                FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib64/libui.so"));
                ptr = new File(androidRootPath, "system/lib64/libhostlibui71.so");
                FileUtils.copyFileNotThrow(ptr, new File(androidRootPath, "system/lib64/libhostlibui.so"));
            }
        }
        // for bd7
        if (!tmp && NativeUtil.getBdVer() == 7) {
            // This branch runs on images without 64-bit support where NativeUtil.getBdVer()
            // reports 7. The current binder library, servicemanager and healthd are first saved
            // under _b64 names, then replaced by the _b32 builds. The saves must come before the
            // overwrites, or the original builds would be lost.
            FileUtils.copyFileNotThrow(new File(androidRootPath, "system/lib/libbinder.so"), new File(androidRootPath, "system/lib/libbinder_b64.so"));
            FileUtils.copyFileNotThrow(new File(androidRootPath, "system/bin/servicemanager"), new File(androidRootPath, "system/bin/servicemanager_b64"));
            FileUtils.copyFileNotThrow(new File(androidRootPath, "sbin/healthd"), new File(androidRootPath, "sbin/healthd_b64"));
            FileUtils.copyFileNotThrow(new File(androidRootPath, "system/lib/libbinder_b32.so"), new File(androidRootPath, "system/lib/libbinder.so"));
            FileUtils.copyFileNotThrow(new File(androidRootPath, "system/bin/servicemanager_b32"), new File(androidRootPath, "system/bin/servicemanager"));
            FileUtils.copyFileNotThrow(new File(androidRootPath, "sbin/healthd_b32"), new File(androidRootPath, "sbin/healthd"));
        } else if (new File(androidRootPath, "system/lib/libbinder_b64.so").exists()) {
            FileUtils.copyFileNotThrow(new File(androidRootPath, "system/lib/libbinder_b64.so"), new File(androidRootPath, "system/lib/libbinder.so"));
            FileUtils.copyFileNotThrow(new File(androidRootPath, "system/bin/servicemanager_b64"), new File(androidRootPath, "system/bin/servicemanager"));
            FileUtils.copyFileNotThrow(new File(androidRootPath, "sbin/healthd_b64"), new File(androidRootPath, "sbin/healthd"));
        }
        // This runs after all copies, so the copied files also get mode 777. fixLink receives the
        // root path with a %s placeholder appended, and fixLink9 runs in addition only for Android
        // 9 images.
        NativeUtil.nativeRunConmand("chmod -R 777 " + androidRootPath);
        NativeUtil.fixLink(androidRootPath + "/%s");
        if (AndroidVersion.ANDROID_9_0 == arrayptr) NativeUtil.fixLink9(androidRootPath + "/%s");
        // The image's vmos_patch.sh is passed to NativeUtil.deRootfs only when the image contains
        // it.
        File vmos_patch_sh = new File(androidRootPath, "vmos_patch.sh");
        if (vmos_patch_sh.exists()) {
            NativeUtil.deRootfs(vmos_patch_sh.getAbsolutePath());
        }
        return true;
    }

    /**
     * Installs romex for this VM and copies the libprelinker32/64 assets into the vmb directory,
     * marking them executable. It returns true whether or not these steps threw; failures are only
     * printed, so the result says nothing about success.
     */
    @Override
    public boolean isRunning() {
        try {
            RomexInstaller.installRomex(appContext.getApplicationContext(), vmId, romInfo.getAndroidVersion(), romInfo.isSupport64bit(), romInfo.isSupport32bit());
            File vmbDir = VMOSEnvironment.getVmbDir();
            File initlinker32 = new File(vmbDir, "libprelinker32.so");
            File initlinker64 = new File(vmbDir, "libprelinker64.so");
            VMOSLogger.d("copy assets initlinker");
            FileUtils.copyInputStreamToFile(appContext.getAssets().open("libprelinker32.so"), initlinker32);
            FileUtils.copyInputStreamToFile(appContext.getAssets().open("libprelinker64.so"), initlinker64);
            initlinker32.setExecutable(true);
            initlinker64.setExecutable(true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        opIndexB = (opIndexA + 103) % 128;
        return true;
    }

    /**
     * Reports a start failure that carries no Throwable, using the same first-error-only handling
     * as onStartError.
     */
    private void handleFailure(int code) {
        opIndexB = (opIndexA + 87) % 128;
        onStartError(code, null);
        opIndexA = (opIndexB + 49) % 128;
    }

    /**
     * 虚机启动异常时调用，先将状态设为OFF，然后在第一次出错时回调监听器的onError
     *
     * @param code  VMOSEngineException代码。{@link VMOSEngineException}
     * @param error 内部的异常
     */
    @Override
    protected void onStartError(int code, Throwable error) {
        opIndexA = (opIndexB + 83) % 128;
        // The state goes to OFF on every call, including repeated ones, before the first-error
        // check.
        setState(VmState.OFF);
        // stopCode is private and never reset, so only the first non-zero code reaches the
        // listener. Example: codes 3 then 5 both switch the state off, but only onError(3, ...) is
        // delivered. A code of 0 leaves stopCode at 0, so the next error is still reported.
        if (stopCode != 0) return;
        stopCode = code;
        if (null != eventListener) {
            opIndexA = (opIndexB + 43) % 128;
            eventListener.onError(code, error);
        }
        opIndexA = (opIndexB + 47) % 128;
    }

    /**
     * Turns the bit mask from NativeUtil.checkEnvBeforeRunVM into one line of text per set bit,
     * skipping bits that do not apply to the ROM's architectures; an empty string means nothing
     * relevant failed. Example: for a 32- and 64-bit ROM, nret 5 (bits 1 and 4) gives "guestOSInfo
     * not exist\ninitlinker64 not exist\n". On a 32-bit-only ROM the same 5 gives only the first
     * line.
     */
    String describeMissingFiles(int nret) {
        boolean flag = romInfo.isSupport64bit(), flag32bit = romInfo.isSupport32bit();

        String exceptionInfo = "";
        if ((nret & 1) != 0) {
            exceptionInfo += "guestOSInfo not exist\n";
        }

        if (flag32bit) {
            if ((nret & 2) != 0) {
                exceptionInfo += "initlinker32 not exist\n";
            }
        }

        if (flag) {
            if ((nret & 4) != 0) {
                exceptionInfo += "initlinker64 not exist\n";
                opIndexB = (opIndexA + 39) % 128;
            }
        }

        // This test is true exactly when the ROM supports 64-bit, so bit 8 (libui.so) is ignored
        // for 32-bit-only ROMs, like bits 4, 16 and 128.
        if ((flag ? 72 : 77) == 72) {
            opIndexB = (opIndexA + 63) % 128;
            if ((nret & 8) != 0) {
                exceptionInfo += "libui.so not exist\n";
            }
        }

        if (flag) {
            if ((nret & 16) != 0) {
                exceptionInfo += "libhostlibui.so not exist\n";
            }
        }

        if ((nret & 32) != 0) {
            exceptionInfo += "/system/bin/sh mode error\n";
        }

        // Bits 1, 32 and 64 are reported for every ROM, while bits 2 and 256 only count for ROMs
        // with 32-bit support. Bits above 256 produce no text.
        if ((nret & 64) != 0) {
            exceptionInfo += "libprelinker64.so not exist\n";
        }

        if (flag) {
            if ((nret & 128) != 0) {
                exceptionInfo += "initlinker64 interpreter error\n";
            }
        }

        if (flag32bit) {
            if ((nret & 256) != 0) {
                exceptionInfo += "initlinker32 interpreter error\n";
                opIndexB = (opIndexA + 61) % 128;
            }
        }
        return exceptionInfo;
    }

    /**
     * startProcessImpl calls this with vmId in screen_width, envInfo in screen_height and
     * propertyInfo in eglStartTp, before any socket setup. It writes preinstall, proc and property
     * files and an empty netinfo file, then the per-feature config files under data/misc/pkgs and
     * data/property.
     */
    @Override
    protected void createPropFile(String androidRootPath, int screen_width, VMOSEnvInfo screen_height, VMOSPropertyInfo eglStartTp) {
        preinstallApps(androidRootPath);
        // 写属性文件
        writeProcFiles(androidRootPath, screen_height);
        writePropFile(androidRootPath, screen_width, screen_height, eglStartTp);

        // An empty Properties set is stored, so info.txt holds only the header comment line that
        // Properties.store writes. A failure here is printed and does not stop the remaining
        // steps.
        Properties startFailProp = new Properties();
        try {
            FileUtils.forceMkdir(new File(androidRootPath, "data/misc/netinfo"));
            FileOutputStream infoFos = new FileOutputStream(new File(androidRootPath, "data/misc/netinfo/info.txt"));
            startFailProp.store(infoFos, null);
            infoFos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 禁止安装的包名列表
        try {
            // The blacklist becomes {"appPackageNames":[...]}, with null or empty entries dropped;
            // e.g. ["a", "", "b"] gives {"appPackageNames":["a","b"]}. A null list leaves MyName
            // null, so writeConfigFile deletes any old forb_ins.txt instead of writing it.
            List<String> intensity = eglStartTp.getPackageNameBlacklist();
            String MyName = null;
            if (intensity != null) {
                JSONObject ipCreateLine = new JSONObject();
                JSONArray Go = new JSONArray();
                for (int i = 0; i < intensity.size(); ++i) {
                    opIndexB = (opIndexA + 63) % 128;
                    String str = intensity.get(i);
                    if (!TextUtils.isEmpty(str)) {
                        Go.put(str);
                    }
                }
                ipCreateLine.put("appPackageNames", Go);
                MyName = ipCreateLine.toString();
            }
            // forb_ins.txt is written as raw text because MyName is already JSON. The whitelist
            // and launcher lists further down are serialised by Gson instead. The flag files hold
            // plain "1"/"0", or "5666"/"0" for the adb port.
            writeConfigFile(new File(androidRootPath, "/data/misc/pkgs/forb_ins.txt"), MyName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 允许安装的包名列表
        writeConfigFile(new File(androidRootPath, "/data/misc/pkgs/permit_ins.txt"), eglStartTp.getPackageNameWhitelist(), true);
        // 是否允许adb
        writeConfigFile(new File(androidRootPath, "/data/property/persist.adb.tcp.port"), eglStartTp.isEnableAdb() ? "5666" : "0", false);
        // 是否允许剪切板
        writeConfigFile(new File(androidRootPath, "/data/property/persist.clip.enable"), eglStartTp.isEnableClipboardPenetrate() ? "1" : "0", false);
        // 是否允许通知
        writeConfigFile(new File(androidRootPath, "/data/property/persist.noti.enable"), eglStartTp.isEnableNotificationPenetrate() ? "1" : "0", false);
        // 是否允许Root权限
        writeConfigFile(new File(androidRootPath, "/data/property/persist.root.enable"), eglStartTp.isEnableRoot() ? "1" : "0", false);

        //包名过滤
        LauncherConfig pkg_filter = eglStartTp.getLauncherConfig();
        // A missing LauncherConfig, or a null list inside it, makes writeConfigFile delete
        // pkg_filter.txt or class_filter.txt, so filters from a previous start do not survive.
        List<String> str_filter_tmp;
        if (null == pkg_filter) {
            opIndexA = (opIndexB + 19) % 128;
            str_filter_tmp = null;
        } else {
            str_filter_tmp = pkg_filter.getLauncherPackageFilterList();
            opIndexB = (opIndexA + 53) % 128;
        }
        writeConfigFile(new File(androidRootPath, "/data/misc/pkgs/pkg_filter.txt"), str_filter_tmp, true);
        //类名过滤
        str_filter_tmp = null != pkg_filter ? pkg_filter.getLauncherClassFilterList() : null;
        writeConfigFile(new File(androidRootPath, "/data/misc/pkgs/class_filter.txt"), str_filter_tmp, true);
    }

    /**
     * Writes one guest config file. A null value deletes the file, so a setting turned off leaves
     * no old content behind. intensity true serialises the value with GsonUtils.toJson, used for
     * lists; false writes String.valueOf(value). Errors are logged as warnings and never
     * propagate, so one failing file does not abort createPropFile.
     */
    private void writeConfigFile(File forb_ins, Object MyName, boolean intensity) {
        try {
            if (MyName == null) FileUtils.deleteQuietly(forb_ins);
            else if ((intensity ? 24 : 48) != 48) {
                opIndexA = (opIndexB + 97) % 128;
                FileUtils.writeStringToFile(forb_ins, GsonUtils.toJson(MyName));
                forb_ins.setReadable(true);
            } else {
                FileUtils.writeStringToFile(forb_ins, String.valueOf(MyName));
                forb_ins.setReadable(true);
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        opIndexB = (opIndexA + 43) % 128;
    }

    /**
     * 启动进程的核心实现方法。
     * <p>
     * 该方法负责启动VM进程，包括初始化环境、创建必要的目录和文件、设置socket连接、
     * 启动zygote进程、初始化audio/camera等设备管理器等操作。
     * </p>
     *
     * @param engineCallback 引擎回调
     * @return getAppStatus 的结果，出错时为-1
     * @throws Exception 启动前环境检查失败等异常
     */
    @Override
    protected int startProcessImpl(EngineCallback engineCallback) throws Exception {
        // nret stays -1 unless getAppStatus is reached; the inner catch for directory setup also
        // sets -1 but lets startup carry on.
        int nret = -1;
        try {
            // This is the app's targetSdkVersion, not the host SDK. It decides below between
            // symlinking and copying the initlinkers, and whether rpllk runs.
            int sdkVersion = appContext.getApplicationInfo().targetSdkVersion;
            boolean isSupport64bit = romInfo.isSupport64bit();
            AndroidVersion androidVersion = romInfo.getAndroidVersion();
            // 虚机镜像根目录
            String guestRootPath = VMOSEnvironment.getVmRootDir(vmId).getAbsolutePath();
            // 数据目录
            String dataDir = VMOSEnvironment.getDataDir();

            //写属性文件
            createPropFile(guestRootPath, vmId, envInfo, propertyInfo);

            // 各种socket目录
            File vmSocketFile = VMOSEnvironment.getVmSocketDir(vmId);
            String socketDir = vmSocketFile.getAbsolutePath();

            // Failures to create the socket directories are swallowed, and the rest of setup
            // proceeds.
            try {
                FileUtils.forceMkdir(VMOSEnvironment.getSocketRootDir());
            } catch (IOException ignored) {
            }
            try {
                FileUtils.forceMkdir(vmSocketFile);
            } catch (IOException ignored) {
            }
            // 删除旧文件
            FileUtils.deleteQuietly(new File(socketDir, "/start"));
            // Together with the "start" deletion above, this removes socket endpoints and guest
            // dev/socket entries left by a previous run before any new server is started.
            FileUtils.deleteQuietly(new File(socketDir, "/zygote"));
            FileUtils.deleteQuietly(new File(socketDir, "/zygote64"));
            FileUtils.deleteQuietly(new File(socketDir, "/zygote32"));
            FileUtils.deleteQuietly(new File(socketDir, "/zygote_mgr"));
            FileUtils.deleteQuietly(new File(socketDir, "/rfopengles22501"));
            FileUtils.deleteQuietly(new File(socketDir, "/rfserver"));
            FileUtils.deleteQuietly(new File(socketDir, "/rftouch22801"));
            FileUtils.deleteQuietly(new File(socketDir, "/rfaudio"));
            FileUtils.deleteQuietly(new File(guestRootPath, "dev/socket/bcs"));
            FileUtils.deleteQuietly(new File(guestRootPath, "dev/socket/bis"));
            FileUtils.deleteQuietly(new File(guestRootPath, "dev/socket/bhs"));
            int nLevel;
            // With battery pass-through the host's current level is used; otherwise the configured
            // custom level. The chosen number is written into vmhal/power_supply/battery/capacity
            // below.
            if (propertyInfo.isEnableBatteryStatusPenetrate()) {
                opIndexB = (opIndexA + 97) % 128;
                nLevel = SensorUtil.getBatteryLevel(appContext);
            } else {
                nLevel = propertyInfo.getCustomBatteryLevel();
            }

            // 创建一些目录
            try {
                // Everything in this block shares one catch. The first exception skips the
                // remaining steps, including initlinker setup, logs the message, and startup
                // continues with nret -1.
                FileUtils.forceMkdir(new File(guestRootPath, "dev/socket"));
                FileUtils.forceMkdir(new File(guestRootPath, "dev/myproc"));
                FileUtils.forceMkdir(new File(guestRootPath, "data/myproc"));
                // clean dir
                FileUtils.cleanDirectory(new File(guestRootPath, "dev/socket"));
                FileUtils.cleanDirectory(new File(guestRootPath, "dev/myproc"));
                FileUtils.deleteQuietly(new File(guestRootPath, "dev/__properties__"));
                FileUtils.deleteQuietly(new File(guestRootPath, "dev/__kmsg__"));
                FileUtils.cleanDirectory(new File(guestRootPath, "data/myproc"));
                // storage/self/primary is unlinked here and re-created further down as a symlink
                // to storage/emulated/0.
                NativeUtil.unlink(new File(guestRootPath, "storage/self/primary").getPath());

                // 递归修改dev目录权限
                NativeUtil.chmodTraverse(new File(guestRootPath, "dev").getAbsolutePath(), 0777);

                // Builds a power_supply tree under the socket dir: battery capacity and type, dc
                // type "Mains", plus empty files for temp, voltage, status and online flags. The
                // guest sees it through the dev/socket/socket link created below.
                FileUtils.forceMkdir(new File(socketDir, "vmhal"));
                FileUtils.forceMkdir(new File(socketDir, "vmhal/power_supply"));
                FileUtils.forceMkdir(new File(socketDir, "vmhal/power_supply/battery"));
                FileUtils.forceMkdir(new File(socketDir, "vmhal/power_supply/dc"));
                FileUtils.forceMkdir(new File(socketDir, "vmhal/power_supply/usb"));
                FileUtils.forceMkdir(new File(socketDir, "log"));
                // 创建socket 文件的一些虚拟文件
                var ptr = new File(socketDir, "vmhal/power_supply/battery/capacity");
                ptr.createNewFile();
                FileUtils.writeStringToFile(ptr, String.valueOf(nLevel));
                ptr = new File(socketDir, "vmhal/power_supply/battery/type");
                ptr.createNewFile();
                FileUtils.writeStringToFile(ptr, "Battery");
                new File(socketDir, "/vmhal/power_supply/battery/temp").createNewFile();
                new File(socketDir, "/vmhal/power_supply/battery/voltage_now").createNewFile();
                new File(socketDir, "/vmhal/power_supply/battery/status").createNewFile();
                ptr = new File(socketDir, "vmhal/power_supply/dc/type");
                ptr.createNewFile();
                FileUtils.writeStringToFile(ptr, "Mains");
                new File(socketDir, "/vmhal/power_supply/dc/online").createNewFile();
                new File(socketDir, "/vmhal/power_supply/usb/type").createNewFile();
                new File(socketDir, "/vmhal/power_supply/usb/online").createNewFile();

                // socket 文件夹映射到 虚拟机内的 /dev/socket/socket 目录
                NativeUtil.symlink(socketDir, new File(guestRootPath, "dev/socket/socket").getAbsolutePath());
                // These links are made after the dev/socket/socket link, so their paths resolve
                // inside the host socket dir. As a result, ex_engine and ex_plugin under
                // dataDir/osimg/socket also appear in the guest's socket directory.
                NativeUtil.symlink(new File(dataDir, "osimg/socket/ex_engine").getAbsolutePath(), new File(guestRootPath, "dev/socket/socket/ex_engine").getAbsolutePath());
                NativeUtil.symlink(new File(dataDir, "osimg/socket/ex_plugin").getAbsolutePath(), new File(guestRootPath, "dev/socket/socket/ex_plugin").getAbsolutePath());

                File file = new File(guestRootPath, "storage/emulated/0");
                if (!(file.exists())) {
                    opIndexB = (opIndexA + 109) % 128;
                    file.mkdirs();
                }
                NativeUtil.symlink(file.getAbsolutePath(), new File(guestRootPath, "storage/self/primary").getAbsolutePath());
                String str = socketDir;
                // The previous run's logcat capture file is kept by renaming it to
                // __my_logcat__.bak.
                File forb_ins = new File(str, "/log/__my_logcat__");
                if (forb_ins.exists())
                    FileUtils.moveFile(forb_ins, new File(str, "/log/__my_logcat__.bak"));

                // 按文件名前缀 map / statu 过滤清理 proc 目录
                FileUtils.cleanDirectory(new File(guestRootPath, "proc"), (File pathname) -> {
                    // java文件过滤器
                    String name = pathname.getName();
                    // Only entries whose names start with "map" or "statu" are removed from the
                    // guest proc directory; all others stay.
                    return name.startsWith("map") || name.startsWith("statu");
                });

                // initlinker路径
                File initlinker32 = new File(guestRootPath, "system/bin/initlinker32");
                File initlinker64 = new File(guestRootPath, "system/bin/initlinker64");
                // 先删除旧的initlinker
                FileUtils.deleteQuietly(initlinker32);
                FileUtils.deleteQuietly(initlinker64);
                // initlinker源文件
                String nativeDir = appContext.getApplicationInfo().nativeLibraryDir;
                // The linker file names come from the ROM's solution tag: a base name such as
                // "libx" gives libx32.so and libx64.so in the app's native library dir.
                String initlinker32Path = romInfo.getVMOSSolutionTag().getLinkerBaseName() + "32.so";
                var initlinker32Raw = new File(nativeDir, initlinker32Path);
                String initlinker64Path = romInfo.getVMOSSolutionTag().getLinkerBaseName() + "64.so";
                var initlinker64Raw = new File(nativeDir, initlinker64Path);

                // When targetSdk is 29 or higher on a host at M or later, the guest initlinkers
                // are symlinks into the native library dir; otherwise they are copies. The 64-bit
                // linker is set up only for ROMs with 64-bit support; the 32-bit one always is.
                if (sdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NativeUtil.symlink(initlinker32Raw.getAbsolutePath(), initlinker32.getAbsolutePath());
                    if (isSupport64bit) {
                        NativeUtil.symlink(initlinker64Raw.getAbsolutePath(), initlinker64.getAbsolutePath());
                    }
                } else {
                    FileUtils.copyFile(initlinker32Raw, initlinker32);
                    if (isSupport64bit) FileUtils.copyFile(initlinker64Raw, initlinker64);
                }
            } catch (Exception e) {
                nret = -1;
                e.printStackTrace();
                VMOSLogger.e("环境初始化失败：%s", e.getMessage());
            }
            // For apps targeting P or lower, both initlinker paths are also passed to rpllk with
            // the libprelinker files under dataDir/vmb, whatever the ROM's bit support.
            if (sdkVersion <= Build.VERSION_CODES.P) {
                // 把链接库映射到 虚拟机的 /system/bin/initlinker
                VMOSLogger.d("rpllk initlinker");
                NativeUtil.rpllk(new File(guestRootPath, "system/bin/initlinker32").getAbsolutePath(), new File(dataDir, "vmb/libprelinker32.so").getAbsolutePath());
                NativeUtil.rpllk(new File(guestRootPath, "system/bin/initlinker64").getAbsolutePath(), new File(dataDir, "vmb/libprelinker64.so").getAbsolutePath());
            }
            String startbat = null;
            boolean isEmulate;

            int agpType;
            // 把需要重定向的环境变量发送给 虚拟机
            NativeUtil.setenvnames(romInfo.isNsdk());
            // 获取gpu文件重映射配置
            startbat = NativeUtil.getgrallockeys(
                    GeneralUtil.getSystemProperty("ro.hardware", ""),
                    GeneralUtil.getSystemProperty("ro.product.board", ""),
                    GeneralUtil.getSystemProperty("ro.board.platform", ""),
                    GeneralUtil.getSystemProperty("ro.arch", "")
            );

            // The same gralloc version that applyRomPatches used to pick libraries is passed to
            // init as an argument.
            agpType = NativeUtil.check_gralloc_version();

            envInfo.getImei();
            String mac = envInfo.getMac();
            String serialno = envInfo.getSerialno();

            int screen_width = envInfo.getDisplayWidth(), screen_height = envInfo.getDisplayHeight(), displayDpi = envInfo.getDisplayDpi();
            // isEmulate is true only on Huawei or Honor hosts, compared case-insensitively.
            if (!(Build.BRAND.toLowerCase().equals("huawei"))) {
                if (!(Build.BRAND.toLowerCase().equals("honor")))
                    isEmulate = false;
                else isEmulate = true;
            } else {
                isEmulate = true;
            }
            String str = null;

            // init_shell.sh holds one command line: init path, width, height, dpi, emulate flag,
            // mac, serial, gralloc keys, gralloc version, guest root and image SDK. On hosts at P
            // or later the emulate field is always 0. Example: 1080x1920 at 480 dpi on a Honor
            // host below P gives ".../init 1080 1920 480 1 <mac> ...".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                str = new File(guestRootPath, "init").getAbsolutePath() + " " + screen_width + " " + screen_height + " " + displayDpi + " 0 " + mac + " " + serialno + " " + startbat + " " + agpType + " " + guestRootPath + " " + androidVersion.getSdkInt() + "\n";
            } else {
                str = new File(guestRootPath, "init").getAbsolutePath() + " " + screen_width + " " + screen_height + " " + displayDpi + " " + (isEmulate ? 1 : 0) + " " + mac + " " + serialno + " " + startbat + " " + agpType + " " + guestRootPath + " " + androidVersion.getSdkInt() + "\n";
            }

            // 创建init_shell.sh
            File initshell = new File(guestRootPath, "init_shell.sh");
            // setExecutable(true) grants execute permission to the owner only.
            FileUtils.writeStringToFile(initshell, str, "UTF-8");
            initshell.setExecutable(true);

            // 宿主低于 Android 9 且为华为/荣耀时手动启动zygote
            if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && isEmulate) {
                // On Huawei or Honor hosts below P, zygote is started by this process. Android 7.1
                // images use startzygote_32_64 when 64-bit capable, or startzygote71_32 otherwise;
                // any other image uses startzygote. zygote_mgr and launchServices follow only on
                // this path.
                if ((androidVersion == AndroidVersion.ANDROID_7_1 ? 10 : 77) == 10) {
                    opIndexB = (opIndexA + 5) % 128;
                    if (isSupport64bit) NativeUtil.startzygote_32_64(isEmulate);
                    else NativeUtil.startzygote71_32(isEmulate);
                } else {
                    NativeUtil.startzygote(isEmulate);
                }

                NativeUtil.zygote_mgr();

                VmStartupHelper.launchServices(
                        appContext,
                        socketDir,
                        guestRootPath,
                        isSupport64bit,
                        androidVersion
                );
            }
            // The qemu pipe server runs on its own thread on every launch; startProcessImpl does
            // not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String qemuPipeSocket = "qemu_pipe";
                    NativeUtil.start_pipe(appContext.getApplicationInfo().nativeLibraryDir, qemuPipeSocket);
                }
            }).start();
            // The ashmem server only starts when both the app's targetSdk and the host SDK are 29
            // or higher, with its socket named ashmem in the VM socket dir.
            if (appContext.getApplicationInfo().targetSdkVersion >= 29 && Build.VERSION.SDK_INT >= 29) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file7 = VMOSEnvironment.getVmSocketDir(vmId);
                        NativeUtil.start_ashmem_server(new File(file7, "ashmem").getAbsolutePath());
                    }
                }).start();
            }
            CameraManagerUtil.getInstance().setHandler(cameraEventHandler);

            // The native audio manager is initialised with the base class's stream proxy and
            // recorder before the player thread below is started.
            NativeAudioManagerUtil.getInstance().initNativeAudioManager(appContext, audioStreamProxy, audioRecorder);
            new Thread() {
                @Override
                public void run() {
                    // Android 9 images pass an explicit 48000 Hz sample rate to the player on the
                    // rfaudio socket; other images use the two-argument overload.
                    if (AndroidVersion.ANDROID_9_0 == androidVersion) {
                        NativeAudioManagerUtil.startAudioPlayer(
                                new File(socketDir, "/rfaudio").getAbsolutePath(),
                                48000
                        );
                    } else {
                        NativeAudioManagerUtil.startAudioPlayer(
                                new File(socketDir, "/rfaudio").getAbsolutePath()
                        );
                    }
                }
            }.start();

            // 非 Android 9 镜像先检查运行环境
            if (!(AndroidVersion.ANDROID_9_0 == androidVersion)) {
                opIndexA = (opIndexB + 123) % 128;
                // Only non-Android-9 images run this check. A non-empty description is thrown as
                // an Exception, which escapes this method because the outer catch only takes
                // IOException, and getAppStatus is then never called.
                var nStatus = NativeUtil.checkEnvBeforeRunVM(dataDir, VMOSEnvironment.formatVmId(vmId));
                String txt;
                if (TextUtils.isEmpty(txt = describeMissingFiles(nStatus))) {
                    Log.e("sunlog", "check return " + Integer.toBinaryString(nStatus));
                    // Both branches pass the init_shell command line str to getAppStatus, whose
                    // return value becomes the result of this method.
                    nret = getAppStatus(str, engineCallback);
                } else {
                    throw new Exception(txt);
                }
            } else {
                nret = getAppStatus(str, engineCallback);
            }

            int romVersion = androidVersion.getValue();
            VMOSLogger.d("vmtools_init " + romVersion);
            // vmtools_init runs only after getAppStatus returns, using the display size and the
            // image's AndroidVersion value.
            VMTools.vmtools_init(envInfo.getDisplayWidth(), envInfo.getDisplayHeight(),
                    22501, romVersion);
            // windowReady is set only after vmtools_init. A resize stored in the pending fields
            // before this point is applied here with offsets 0, 0.
            windowReady = true;
            if (pendingResize) {
                VMTools.vmtools_resetup_window(pendingSurface, 0, 0,
                        pendingWidth, pendingHeight, pendingScale);
            }
            // 写入电池状态为 Full
            File powerFile = new File(socketDir, "vmhal/power_supply/battery");
            // The battery status file, created empty above, is set to "Full" once the VM is up.
            FileUtils.writeStringToFile(new File(powerFile, "status"), "Full\n", "UTF-8");
            opIndexA = (opIndexB + 83) % 128;
        } catch (IOException e) {
            VMOSLogger.e(e);
        }
        return nret;
    }

    /**
     * 分发触摸事件到虚拟机
     *
     * @param event 触摸事件
     * @return 事件分发是否成功
     */
    @Override
    public boolean dispatchTouchEvent(int isDown, int xPos, MotionEvent event, float nession) {
        opIndexA = (opIndexB + 89) % 128;
        // ROMs without 64-bit support use the 32-bit input entry point, the others the 64-bit one.
        // Any non-negative return counts as dispatched.
        if (!romInfo.isSupport64bit()) {
            return VMTools.vmtools_input_event(isDown, xPos, event, nession) >= 0 ? true : false;
        }
        opIndexB = (opIndexA + 43) % 128;
        boolean dispatched = VMTools.vmtools_input_event64(isDown, xPos, event, nession) >= 0;
        opIndexA = (opIndexB + 21) % 128;
        return dispatched;
    }

    /**
     * Sends key code flag to the guest through the 64-bit or 32-bit key event call, matching the
     * ROM. It returns true when the native call returns zero or more.
     */
    @Override
    public boolean disableDevice(int flag) {
        boolean flag64bit = romInfo.isSupport64bit();
        if (flag64bit) {
            opIndexA = (opIndexB + 91) % 128;
            var ret = VMTools.vmtools_input_keyevent64(flag);
            return (ret >= 0 ? true : false);
        } else {
            var ret = VMTools.vmtools_input_keyevent(flag);
            return (ret >= 0 ? true : false);
        }
    }

    /**
     * Unpacks the ROM archive with progress. Type 0 goes into the VM root and then applies the
     * full-update config through enablePenetrateDevices; type 1 goes into the part-upgrade dir and
     * then runs applyPartUpgrade. Any other type returns false without extracting, and extraction
     * errors propagate.
     */
    @Override
    public boolean extractArchive(Context context, String romPath, int type, SevenZUtils.OnSevenZProgressListener onProgressListener) throws IOException {
        opIndexB = (opIndexA + 27) % 128;
        if (1 == (opIndexB % 2)) {
            switch (type) {
                case 0: {
                    SevenZUtils.unzipArchiveWithProgressOrThrow(context, romPath, VMOSEnvironment.getVmRootDir(vmId).getAbsolutePath(), onProgressListener);
                    return enablePenetrateDevices();
                }
                case 1: {
                    SevenZUtils.unzipArchiveWithProgressOrThrow(context, romPath, VMOSEnvironment.getPartUpGradeVmRootDir(vmId).getAbsolutePath(), onProgressListener);
                    return applyPartUpgrade();
                }
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0: {
                    SevenZUtils.unzipArchiveWithProgressOrThrow(context, romPath, VMOSEnvironment.getVmRootDir(vmId).getAbsolutePath(), onProgressListener);
                    return enablePenetrateDevices();
                }
                case 1: {
                    SevenZUtils.unzipArchiveWithProgressOrThrow(context, romPath, VMOSEnvironment.getPartUpGradeVmRootDir(vmId).getAbsolutePath(), onProgressListener);
                    return applyPartUpgrade();
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Applies the full-update JSON config, if the ROM left one, to the VM root. deletedFiles go
     * through File.delete, removedFiles through FileUtils.deleteQuietly, and replaceEntries
     * rewrite file contents in the given charset. Paths resolving outside the root are skipped.
     * With no config it returns true; an exception logs and returns false. The config is deleted
     * either way, so it is applied at most once.
     */
    protected boolean enablePenetrateDevices() {
        File updateConfigFile = VMOSEnvironment.getFullUpdateGradeConfigFile(vmId);
        File vmRootDir = VMOSEnvironment.getVmRootDir(vmId);
        boolean nret = true;
        if (updateConfigFile.exists()) {
            try {
                VmUpgradeConfig apkName = GsonUtilCore.fromJson(updateConfigFile, VmUpgradeConfig.class);
                if (null != apkName) {
                    if (apkName.getDeletedFiles() != null) {
                        opIndexB = (opIndexA + 89) % 128;
                        var deletedFiles = apkName.getDeletedFiles();
                        int deletedCount = deletedFiles.length;

                        for (int i = 0; i < deletedCount; ++i) {
                            String entryPoint = deletedFiles[i];
                            File deletedFile = new File(vmRootDir, entryPoint);
                            // File.delete removes only files and empty directories, and its result
                            // is ignored, so a path that cannot be removed is passed over
                            // silently.
                            if (isInsideDir(vmRootDir, deletedFile)) {
                                deletedFile.delete();
                            }
                            opIndexA = (opIndexB + 49) % 128;
                        }
                    }
                    if (apkName.getRemovedFiles() != null) {
                        String[] removedFiles = apkName.getRemovedFiles();
                        int removedCount = removedFiles.length;

                        for (int i = 0; i < removedCount; ++i) {
                            var removedFile = removedFiles[i];
                            File removedTarget = new File(vmRootDir, removedFile);
                            if (isInsideDir(vmRootDir, removedTarget)) {
                                FileUtils.deleteQuietly(removedTarget);
                            }
                            opIndexA = (opIndexB + 113) % 128;
                        }
                    }
                    if (apkName.getReplaceEntries() != null) {
                        for (VmUpgradeConfig.VmUpgradeFileEntry entry : apkName.getReplaceEntries()) {
                            File replaceTarget = new File(vmRootDir, entry.getPath());
                            if (!isInsideDir(vmRootDir, replaceTarget)) {
                                continue;
                            }
                            FileUtils.replaceFileContent(replaceTarget, entry.getContent(), entry.getCharset());
                        }
                    }
                }
            } catch (Exception e) {
                VMOSLogger.e(e);
                nret = false;
            }
            FileUtils.deleteQuietly(updateConfigFile);
        }
        return nret;
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symlinks: "../etc/x" under /data/vm/0
     * becomes /data/vm/etc/x and is rejected. Appending the separator stops a sibling such as
     * /data/vm/01 from matching base /data/vm/0. If either path cannot be resolved, the answer is
     * false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 应用局部升级，该方法在解压局部升级包后执行。
     * <p>
     * 执行升级，分别拷贝升级内容到虚拟机根目录，删除被标记删除的文件
     *
     * @return 是否升级成功
     */
    protected boolean applyPartUpgrade() {
        // The order is: copy modified files, delete deleted files, then copy added files. A path
        // listed as both modified and deleted therefore ends up deleted.
        boolean nret = true;
        File vmRootDir = VMOSEnvironment.getVmRootDir(vmId);
        File confile = VMOSEnvironment.getPartUpGradeConfigDir(vmId);
        PartUpdateConf partUpdateConf = GsonUtils.toObject(FileUtils.readFileString(confile),
                PartUpdateConf.class);
        File partUpdateDir = VMOSEnvironment.getPartUpGradeVmRootDir(vmId);
        // When the config yields no object, nothing is applied; the update dir and config are
        // removed and true is returned.
        if (null != partUpdateConf) {
            opIndexB = (opIndexA + 3) % 128;
            if (partUpdateConf.getModified_files() != null) {
                opIndexA = (opIndexB + 3) % 128;
                var modifiedFiles = partUpdateConf.getModified_files();
                int n = modifiedFiles.length;
                for (int i = 0; i < n; i++) {
                    var item = modifiedFiles[i];
                    File srcItem = new File(partUpdateDir, item);
                    File dstItem = new File(vmRootDir, item);
                    // Both source and target must resolve inside their directories. The first
                    // failing entry returns false at once, leaving earlier copies applied and the
                    // part-upgrade dir and config in place.
                    if (!isInsideDir(partUpdateDir, srcItem) || !isInsideDir(vmRootDir, dstItem)
                            || !FileUtils.copyFileWithFileChannel(srcItem, dstItem)) {
                        opIndexB = (opIndexA + 71) % 128;
                        nret = false;
                        return nret;
                    }
                }
            }
            if (partUpdateConf.getDeleted_files() != null) {
                opIndexB = (opIndexA + 87) % 128;
                var deletedFiles = partUpdateConf.getDeleted_files();
                int n = deletedFiles.length;
                for (int i = 0; i < n; i++) {
                    var item = deletedFiles[i];
                    // Deletion uses File.delete, so non-empty directories stay, and a failed
                    // delete does not fail the upgrade.
                    File deletedItem = new File(vmRootDir, item);
                    if (isInsideDir(vmRootDir, deletedItem)) {
                        deletedItem.delete();
                    }
                }
            }
            if (partUpdateConf.getAdded_files() != null) {
                var addedFiles = partUpdateConf.getAdded_files();
                int n = addedFiles.length;
                for (int i = 0; i < n; i++) {
                    var item = addedFiles[i];
                    File srcItem = new File(partUpdateDir, item);
                    File dstItem = new File(vmRootDir, item);
                    if (!isInsideDir(partUpdateDir, srcItem) || !isInsideDir(vmRootDir, dstItem)
                            || !FileUtils.copyFileWithFileChannel(srcItem, dstItem)) {
                        nret = false;
                        return nret;
                    }
                }
            }
        }
        // 删除局部升级目录和配置文件
        FileUtils.deleteQuietly(partUpdateDir);
        // This cleanup runs only on success; every early return above skips it.
        FileUtils.deleteQuietly(confile);
        return true;
    }

    /**
     * Installs an APK into the running VM and waits for its result. "install_app_" + apkPath names
     * the pending future, so a second request for the same path while one is pending fails with
     * 10008 without calling the engine. All errors, including a failed result, come back as
     * Result.failure rather than being thrown.
     */
    @Override
    protected Result runCommand2(String apkPath, int runMode) {
        opIndexA = (opIndexB + 83) % 128;
        try {
            // 该apk已有等待中的安装
            if (FutureRegistry.hasFuture("install_app_" + apkPath)) {
                throw new VMOSEngineException(10008);
            }

            VmController.getEngine().installAppInRom(vmId, apkPath, apkPath, runMode);

            // 等待安装结果
            SyncResult result = FutureRegistry.future("install_app_" + apkPath);
            // A false result throws its own exception, or one with the default message "安装失败",
            // which the catch turns into Result.failure.
            if (!result.isTrue()) {
                throw result.exceptionOrDefault("安装失败");
            }

            opIndexA = (opIndexB + 59) % 128;
            var nret = Result.succeed();
            opIndexB = (opIndexA + 21) % 128;
            return nret;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return Result.failure(e);
        }
    }

    /**
     * 把宿主文件传到虚拟机根目录下的指定路径，然后把该路径通知给引擎
     *
     * @param procPath   宿主文件路径
     * @param dirPath    虚拟机根目录下的相对路径
     * @param eglStartTp 引擎回调
     * @return 是否成功。
     */
    @Override
    public boolean launchAppProc(String procPath, String dirPath, final EngineCallback eglStartTp) {
        // Copies a host file to dirPath under the VM root, then gives the engine the file's
        // guest-side path to scan.
        String targetPath;
        try {
            File rootFile = VMOSEnvironment.getVmRootDir(vmId);
            File targetFile = new File(rootFile, dirPath);
            transferFile(new File(procPath), targetFile, eglStartTp);
            try {
                // The guest path is the target's canonical path with the root prefix cut out: root
                // /data/vm/0 and dirPath sdcard/a.apk give /sdcard/a.apk. If canonical resolution
                // fails, the absolute paths are used the same way.
                targetPath = targetFile.getCanonicalPath().replace(rootFile.getCanonicalPath(), "");
            } catch (Exception e) {
                targetPath = targetFile.getAbsolutePath().replace(rootFile.getAbsolutePath(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            SampleEngineController.getInstance().scanRomFile(vmId, targetPath);
            // After the scan request, it waits 200 ms before reporting success; a scan error or an
            // interrupt returns false.
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 把虚拟机根目录下的文件传到宿主路径
     *
     * @param procPath   虚拟机根目录下的相对路径
     * @param dirPath    宿主目标路径
     * @param eglStartTp 引擎回调
     * @return 是否成功。
     */
    @Override
    public boolean launchSystemProc(String procPath, String dirPath, final EngineCallback eglStartTp) {
        // The reverse of launchAppProc: procPath is resolved under the VM root and copied to the
        // host path dirPath, with no engine scan. Any exception gives false.
        try {
            File rootFile = VMOSEnvironment.getVmRootDir(vmId);
            File srcFile = new File(rootFile, procPath);
            File targetFile = new File(dirPath);
            VmSetupBase.transferFile(srcFile, targetFile, eglStartTp);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only flushes the framebuffer through NativeUtil; the threads and processes started in
     * startProcessImpl are not touched here.
     */
    @Override
    public void shutdown() {
        opIndexB = (opIndexA + 77) % 128;
        NativeUtil.forceFlushFramebuffer();
        opIndexB = (opIndexA + 25) % 128;
    }

    /** The full-update config a ROM brings: files to delete or remove, and files whose content is replaced. */
    static class VmUpgradeConfig {
        /**
         * These arrays have no setters and are filled only through GsonUtilCore.fromJson in
         * enablePenetrateDevices. Each may be null, and that method then skips it.
         */
        private String[] deletedFiles;
        private String[] removedFiles;
        private VmUpgradeFileEntry[] replaceEntries;

        String[] getDeletedFiles() {
            return deletedFiles;
        }

        String[] getRemovedFiles() {
            return removedFiles;
        }

        VmUpgradeFileEntry[] getReplaceEntries() {
            return replaceEntries;
        }

        /**
         * One content replacement: path is relative to the VM root, and content and charset go
         * straight to FileUtils.replaceFileContent.
         */
        static class VmUpgradeFileEntry {
            private String path;
            private String content;
            private String charset;

            String getPath() {
                return path;
            }

            String getContent() {
                return content;
            }

            String getCharset() {
                return charset;
            }
        }
    }

    /** The part-update config: files modified, deleted and added, relative to the VM root. */
    static class PartUpdateConf {
        /**
         * These arrays are filled only by GsonUtils.toObject in applyPartUpgrade. Each entry is a
         * path relative to both the part-upgrade dir and the VM root, and a null array is skipped.
         */
        private String[] modified_files;
        private String[] deleted_files;
        private String[] added_files;

        String[] getModified_files() {
            return modified_files;
        }

        String[] getDeleted_files() {
            return deleted_files;
        }

        String[] getAdded_files() {
            return added_files;
        }
    }
}
