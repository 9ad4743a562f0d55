/*
 * Prepares and controls a guest Android instance on behalf of concrete engine subclasses. The
 * constructor resolves ROM info and can register native directories and host-device passthrough
 * drivers at once. Before boot, subclasses call writeProcFiles, writePropFile and preinstallApps
 * to lay out fake kernel files, a property file built from envInfo, propertyInfo and romInfo, and
 * preloaded apps. queryState starts the guest through the subclass's startProcessImpl, and
 * getAppStatus runs a shell command through one of three launch paths. Display changes are
 * buffered until windowReady, and permission requests become masked device codes handed to the
 * subclass's disableDevice.
 */
package com.galtator.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decode.state.SharedLock;
import com.galtator.core.utils.CameraManagerUtil;
import com.galtator.core.utils.CameraUtil;
import com.galtator.core.utils.GsmManagerUtil;
import com.galtator.core.utils.LocationManagerUtil;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.SensorManagerUtil;
import com.galtator.core.utils.VMKrnTools;
import com.galtator.core.utils.VMTools;
import com.galtator.core.utils.VibratorManagerUtil;
import com.galtator.core.utils.WifiManagerUtil;
import com.galtator.core.utils.reflect.StringUtils;
import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.AndroidVersion;
import com.galtator.model.LauncherConfig;
import com.galtator.model.PreinstallConfig;
import com.galtator.model.Result;
import com.galtator.model.RomInfo;
import com.galtator.model.VMOSEnvInfo;
import com.galtator.model.VMOSPropertyInfo;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.sdk.interfaces.AudioRecorderProxy;
import com.galtator.sdk.interfaces.AudioStreamProxy;
import com.galtator.sdk.interfaces.EngineStarterProxy;
import com.galtator.utils.FileUtils;
import com.galtator.utils.ProcessUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract class VmSetupBase implements VmEngine {
    /**
     * Character table read by decodeString; decodeString returns early whenever offset plus length
     * would run past its end.
     */
    private static char[] encodedChars = new char[]{};
    /**
     * Multiplied by each character position in decodeString and XORed into that character, so each
     * position gets a different mask.
     */
    private static long decodeMultiplier = 696926186564924683L;
    protected Context appContext;
    protected AudioRecorderProxy audioRecorder;
    protected AudioStreamProxy audioStreamProxy;
    protected VMOSPropertyInfo propertyInfo;
    /**
     * pendingWidth, pendingHeight, pendingScale and pendingSurface are written by
     * configureDisplayEx while windowReady is false, and pendingResize marks that such a request
     * is stored; reading them back and setting windowReady are left to subclasses.
     */
    protected int pendingHeight = 0;
    protected int pendingWidth = 0;
    protected EngineStarterProxy engineStarter;
    protected RomInfo romInfo;
    protected float pendingScale = 0;
    protected Surface pendingSurface = null;
    protected boolean pendingResize = false;
    /**
     * Chooses in configureDisplayEx between an immediate native resize and storing the request in
     * the pending fields.
     */
    protected boolean windowReady = false;
    /**
     * Lines written at the top of the property file; setMountPaths replaces them and setDataDir
     * appends to them.
     */
    private List<String> extraPropLines = new ArrayList<>();
    protected VMOSEnvInfo envInfo;
    /**
     * The CODE_ constants are device codes that requestPermission passes through buildKeyCode
     * before handing them to disableDevice; all of them are below 1024, so the 10-bit mask leaves
     * them unchanged.
     */
    private static final int CODE_GPS = 0x9e;
    protected boolean initialized;
    /**
     * While this is ON or BOOTING, setDisplayMode refuses changes.
     */
    protected VmEngine.VmState runState;
    protected CameraManagerUtil.CameraEventHandler cameraEventHandler;
    /**
     * writePropFile calls getStatusPair on this listener when envInfo has no GPU vendor, so
     * setCallback must come first in that case or the call fails on a null reference.
     */
    protected VmCallback eventListener;
    private Handler statusHandler;
    /**
     * Selects the socket and root directories in initNativeEnvironment and is passed to every
     * native fork and starter-proxy launch.
     */
    protected int vmId;
    private static final int CODE_SIM = 0x244;
    private static final int CODE_GSM = 0x73;
    private static final int CODE_AUDIO = 0x78;
    private static final int CODE_VIBRATOR = 0xac;
    private static final int CODE_WIFI = 0x7d;
    private static final int CODE_CAMERA = 0x71;
    private static final int CODE_SENSOR = 0x72;

    /**
     * Stores the configuration objects. The only native work done here is the optional call to
     * initNativeEnvironment, which runs last, after every field it reads has been assigned.
     */
    public VmSetupBase(Context context, int vmId, RomInfo romInfo, VMOSEnvInfo envInfo,
            VMOSPropertyInfo propertyInfo, boolean autoInitNative) {
        this.appContext = context;
        this.vmId = vmId;
        this.envInfo = envInfo;
        this.propertyInfo = propertyInfo;
        // A null romInfo is replaced by the stored one for this vmId, so later methods dereference
        // romInfo without checking it.
        this.romInfo = romInfo == null ? VmInfoStore.loadRomInfo(vmId) : romInfo;
        // When false, native setup is skipped here and is left to a later explicit call to
        // initNativeEnvironment.
        if (autoInitNative) {
            initNativeEnvironment();
        }
    }

    /**
     * Order matters: the socket and root paths are registered with the native layer first, then
     * the passthrough drivers are enabled, and finally the HAL version from the ROM is set.
     */
    protected void initNativeEnvironment() {
        String vmSocketPath = VMOSEnvironment.getVmSocketDir(vmId).getAbsolutePath();
        String vmRootPath = VMOSEnvironment.getVmRootDir(vmId).getAbsolutePath();
        NativeUtil.initSysDir(vmSocketPath, vmRootPath);
        enablePenetrateDevices();
        NativeUtil.setHalVersion(romInfo.getHalver());
    }

    /**
     * Each device is enabled only when the ROM supports passthrough for it and the property info
     * turns it on. Every device has its own try block, so a failure in one is logged and the rest
     * are still set up.
     */
    private void enablePenetrateDevices() {
        Context appCtx = VMOSAppContext.getContext();
        try {
            boolean cameraPenetrateSupported = romInfo.isSupportCameraPenetrate()
                    && propertyInfo.isEnableCameraPenetrate();
            // With camera passthrough on but no host camera, neither branch runs: no pipe is
            // enabled and no default camera is built.
            if (cameraPenetrateSupported) {
                if (appCtx.getPackageManager()
                        .hasSystemFeature("android.hardware.camera.any")) {
                    boolean removed = CameraUtil.removeDefaultCamDevice(appCtx);
                    // The camera list is refreshed only when a default device was actually
                    // removed.
                    if (removed) {
                        CameraManagerUtil.getInstance().CameraList();
                    }
                    NativeUtil.enableHalDrivers("pipe:qemud:camera");
                }
            } else if (propertyInfo.isEnableDefaultCamera()) {
                CameraUtil.buildDefaultCamDevice(appCtx);
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        try {
            if (romInfo.isSupportVibratorPenetrate() && propertyInfo.isEnableVibratorPenetrate()) {
                VibratorManagerUtil.InitVibrator(appContext);
                NativeUtil.enableHalDrivers("pipe:qemud:hw-control");
            }
        } catch (Exception e) {
            // Unlike the other devices, a vibrator failure is printed to stderr rather than sent
            // to VMOSLogger.
            e.printStackTrace();
        }
        try {
            boolean sensorSupported = romInfo.isSupportSensorPenetrate() && propertyInfo.isEnableSensorPenetrate();
            if (sensorSupported) {
                SensorManagerUtil.getInstance().initializeSensorManager(appContext, vmId, propertyInfo, romInfo);
                NativeUtil.enableHalDrivers("pipe:qemud:sensors");
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        try {
            // GPS turns on two named qemud pipes along with the location manager.
            if (romInfo.isSupportGpsPenetrate() && propertyInfo.isEnableGPSPenetrate()) {
                LocationManagerUtil.getInstance().initializeLocationManager(appContext);
                NativeUtil.enableHalDrivers("");
                NativeUtil.enableHalDrivers("pipe:qemud:nmeagps");
                NativeUtil.enableHalDrivers("pipe:qemud:svifogps");
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        try {
            if (romInfo.isSupportGsmPenetrate() && propertyInfo.isEnableGSMPenetrate()) {
                GsmManagerUtil.getInstance().initializeGsmManager(appContext, envInfo);
                NativeUtil.enableHalDrivers("");
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        try {
            if (romInfo.isSupportWifiPenetrate() && propertyInfo.isEnableWifiPenetrate()) {
                WifiManagerUtil.getInstance().initializeWifiManager(appContext, romInfo.getAndroidVersion());
                NativeUtil.enableHalDrivers("pipe:qemud:wifi");
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        try {
            if (romInfo.isSupportAudioPenetrate() && propertyInfo.isEnableAudioPenetrate()) {
                // The singleton is obtained before audio is switched on.
                NativeAudioManagerUtil.getInstance();
                NativeAudioManagerUtil.setAudioEnabled(true);
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    /**
     * Sets up location and audio directly, without the ROM-support and property checks that
     * enablePenetrateDevices applies, and without enabling any HAL driver.
     */
    public void initOptionalFeatures(boolean enableGps, boolean enableGsm, boolean enableAudio) {
        if (enableGps) {
            LocationManagerUtil.getInstance().initializeLocationManager(appContext);
        }
        if (enableAudio) {
            NativeAudioManagerUtil.getInstance();
            NativeAudioManagerUtil.setAudioEnabled(true);
        }
    }

    // Binds the first free "vmosrunstatus<n>" socket and forwards the status codes read from it to the handler.
    private void listenRunStatus(final Handler vmosStatusListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tries vmosrunstatus0, vmosrunstatus1 and so on, moving to the next name only
                    // when binding fails, for at most 100 names (0 to 99).
                    int index = 0;
                    boolean failed;
                    LocalServerSocket server = null;
                    do {
                        failed = false;
                        try {
                            server = new LocalServerSocket("vmosrunstatus" + index);
                        } catch (IOException e) {
                            e.printStackTrace();
                            failed = true;
                            index++;
                        }
                    } while (failed && index < 100);
                    // Only one client is accepted. The loop below reads 4-byte big-endian ints
                    // until readInt throws (end of stream is an IOException), which ends the
                    // thread.
                    LocalSocket socket = server.accept();
                    DataInputStream input = new DataInputStream(socket.getInputStream());
                    while (true) {
                        // -1 becomes an empty message 2001, 666666 becomes message 1000 carrying
                        // Boolean.FALSE, and any other value, for example 5, becomes an empty
                        // message 100.
                        int message = input.readInt();
                        switch (message) {
                            case -1:
                                vmosStatusListener.sendEmptyMessage(2001);
                                break;
                            case 666666:
                                vmosStatusListener.sendMessage(
                                        Message.obtain(vmosStatusListener, 1000, Boolean.FALSE));
                                break;
                            default:
                                vmosStatusListener.sendEmptyMessage(100);
                                break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public int queryState(EngineCallback engineCallback) {
        int result = -1;
        try {
            result = startProcessImpl(engineCallback);
        } catch (Throwable err) {
            err.printStackTrace();
            onStartError(1004, err);
        }
        return result;
    }

    @Override
    public void setState(VmState state) {
        runState = state;
    }

    @Override
    public VmState getState() {
        return runState;
    }

    @Override
    public void setMountPaths(List<String> paths) {
        if (paths != null) {
            extraPropLines.clear();
            extraPropLines.addAll(paths);
        }
    }

    @Override
    public void setDataDir(String dataDir) {
        extraPropLines.add(dataDir);
    }

    @Override
    public int[] getScreenSize() {
        if (envInfo != null) {
            return new int[]{envInfo.getDisplayWidth(), envInfo.getDisplayHeight()};
        }
        return new int[2];
    }

    @Override
    public boolean setDisplayMode(int width, int height, int dpi) {
        if (envInfo != null) {
            if (runState != VmState.ON && runState != VmState.BOOTING) {
                envInfo.setDisplayWidth(width);
                envInfo.setDisplayHeight(height);
                envInfo.setDisplayDpi(dpi);
                return true;
            }
        }
        return false;
    }

    /**
     * From API 24 the first entry of the configuration's locale list is used, and older versions
     * use the single locale field. Only blank fields are filled: with language "fr" already set,
     * an empty country and a device locale of en_US, the result is fr and US, and writePropFile
     * then emits ro.product.locale=fr-US.
     */
    protected void fillLocale(VMOSEnvInfo envInfo, Context context) {
        Locale useLocale;
        if (Build.VERSION.SDK_INT >= 24) {
            useLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            useLocale = context.getResources().getConfiguration().locale;
        }
        if (StringUtils.isEmpty(envInfo.getLanguage())) {
            envInfo.setLanguage(useLocale.getLanguage());
        }
        if (StringUtils.isEmpty(envInfo.getCountry())) {
            envInfo.setCountry(useLocale.getCountry());
        }
    }

    /**
     * Kernel version and cpuinfo are Base64 strings decoded without line wrapping and written
     * under outPutDir/proc, using the platform default charset. An empty value deletes any earlier
     * file so the guest never sees a stale copy. Malformed Base64 raises IllegalArgumentException,
     * which the IOException handlers do not catch.
     */
    protected void writeProcFiles(String outPutDir, VMOSEnvInfo envInfo) {
        if (StringUtils.isNotEmpty(envInfo.getKernelVersion())) {
            try {
                FileUtils.writeStringToFile(new File(outPutDir, "proc/version"),
                        new String(Base64.decode(envInfo.getKernelVersion(), Base64.NO_WRAP)));
            } catch (IOException err) {
                err.printStackTrace();
            }
        } else {
            FileUtils.deleteQuietly(new File(outPutDir, "proc/version"));
        }
        if (StringUtils.isNotEmpty(envInfo.getCpuinfo())) {
            try {
                FileUtils.writeStringToFile(new File(outPutDir, "proc/cpuinfo"),
                        new String(Base64.decode(envInfo.getCpuinfo(), Base64.NO_WRAP)));
            } catch (IOException err) {
                err.printStackTrace();
            }
        } else {
            FileUtils.deleteQuietly(new File(outPutDir, "proc/cpuinfo"));
        }
        // One directory per core: a count of 4 makes cpu0 to cpu3, and zero or a negative count
        // makes none, although cpu0/cpufreq is still created below.
        for (int coreIndex = 0; coreIndex < envInfo.getCpuCoreNumber(); ++coreIndex) {
            try {
                FileUtils.forceMkdir(new File(outPutDir, "sys/devices/system/cpu/cpu" + coreIndex));
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
        try {
            FileUtils.forceMkdir(new File(outPutDir, "sys/devices/system/cpu/cpu0/cpufreq"));
        } catch (IOException err) {
            err.printStackTrace();
        }
        try {
            // Both frequency files share one try, so a failure writing the max file also skips the
            // min file.
            FileUtils.writeStringToFile(
                    new File(outPutDir, "sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"),
                    envInfo.getCpuMaxFreq() + "\n");
            FileUtils.writeStringToFile(
                    new File(outPutDir, "sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"),
                    envInfo.getCpuMinFreq() + "\n");
        } catch (IOException err) {
            err.printStackTrace();
        }
        try {
            FileUtils.writeStringToFile(
                    new File(outPutDir, "proc/sys/kernel/random/boot_id"),
                    envInfo.getKernelBootid() + "\n");
        } catch (IOException err) {
            err.printStackTrace();
        }
        try {
            // The leading slash still resolves under outPutDir, because File(String, String) joins
            // the child onto the parent.
            FileUtils.writeStringToFile(
                    new File(outPutDir, "/sys/devices/soc0/serial_number"),
                    envInfo.getSerial_number() + "\n");
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

    /**
     * Builds the whole property list in memory and writes it once at the end. Lines come in a
     * fixed order: the extra lines first, then built-in properties, then the caller's custom
     * system properties. Values are concatenated as they are, so a null getter result is written
     * as the text null.
     */
    protected void writePropFile(String propDir, int vmIndex, VMOSEnvInfo envInfo, VMOSPropertyInfo propertyInfo) {
        List<String> propLines = new ArrayList<>();
        String propPrefix = "";
        String simPrefix = "";
        // For KERNEL both prefixes end up empty, because propPrefix copies simPrefix before it
        // changes. Every other solution uses the vmpro. and vmprop. prefixes, so the IMEI line
        // reads vmprop.imei=... there and imei=... on KERNEL.
        switch (romInfo.getVMOSSolutionTag()) {
            case KERNEL:
                propPrefix = simPrefix;
                break;
            default:
                propPrefix = "vmpro.";
                simPrefix = "vmprop.";
                break;
        }
        if (!extraPropLines.isEmpty()) {
            propLines.addAll(extraPropLines);
        }
        propLines.add("ro.product.brand=" + envInfo.getBrand());
        propLines.add("ro.product.model=" + envInfo.getModel());
        propLines.add("ro.product.manufacturer=" + envInfo.getManufacturer());
        propLines.add("ro.product.name=" + envInfo.getProduct());
        propLines.add("ro.product.device=" + envInfo.getDevice());
        propLines.add("ro.product.board=" + envInfo.getProduct_board());
        propLines.add("ro.product.platform=" + envInfo.getProduct_platform());
        propLines.add("ro.board.platform=" + envInfo.getBoard_platform());
        propLines.add("ro.bluetooth.name=" + envInfo.getBt_name());
        propLines.add("ro.boot.bootloader=" + envInfo.getRo_bootloader());
        propLines.add("ro.bootloader=" + envInfo.getRo_bootloader());
        propLines.add("ro.build.expect.bootloader=" + envInfo.getRo_bootloader());
        propLines.add("ro.build.id=" + envInfo.getBuild_id());
        propLines.add("ro.build.version.incremental=" + envInfo.getIncremental());
        propLines.add("ro.build.host=" + envInfo.getBuild_host());
        propLines.add("ro.build.type=" + envInfo.getBuild_type());
        propLines.add("ro.build.user=" + envInfo.getBuild_user());
        propLines.add("ro.build.product=" + envInfo.getProduct());
        propLines.add("ro.build.display.id=" + envInfo.getBuild_display_id());
        propLines.add("ro.build.fingerprint=" + envInfo.getBuild_fingerprint());
        propLines.add("ro.build.description=" + envInfo.getBuild_description());
        propLines.add("ro.build.characteristics=" + envInfo.getCharacteristics());
        propLines.add("ro.build.flavor=" + envInfo.getBuild_flavor());
        propLines.add("ro.build.version.codename=" + envInfo.getBuild_version_codename());
        propLines.add("ro.build.version.all_codenames=" + envInfo.getBuild_version_all_codenames());
        propLines.add("ro.build.version.security_patch=" + envInfo.getBuild_security_patch());
        propLines.add("ro.build.date=" + envInfo.getBuild_date());
        propLines.add("ro.build.date.utc=" + envInfo.getBuild_date_utc());
        propLines.add("ro.build.tags=" + envInfo.getBuild_tags());
        propLines.add("ro.build.version.release=" + envInfo.getVersion());
        // The boot image and vendor fingerprints are written only for ROMs at SDK 28 or above.
        if (romInfo.getAndroidVersion().getSdkInt() >= 28) {
            propLines.add("ro.bootimage.build.fingerprint=" + envInfo.getBuild_bootimage_fingerprint());
            propLines.add("ro.vendor.build.fingerprint=" + envInfo.getBuild_vendor_fingerprint());
        }
        propLines.add("ro.serialno=" + envInfo.getSerialno());
        propLines.add("ro.boot.serialno=" + envInfo.getSerialno());
        propLines.add("ro.product.locale=" + envInfo.getLanguage() + "-" + envInfo.getCountry());
        propLines.add("ro.product.locale.language=" + envInfo.getLanguage());
        propLines.add("ro.product.locale.region=" + envInfo.getCountry());
        propLines.add("ro.bluetooth.address=" + envInfo.getBt_address());
        propLines.add("persist.network.interfacename=");
        propLines.add("ro.kernel=" + (romInfo.getVMOSSolutionTag() == RomInfo.VMOSSolutionTag.KERNEL ? "1" : "0"));
        propLines.add("gsm.version.baseband=" + envInfo.getRadioVersion());
        // With HAL version 2, the five passthrough flag lines are omitted entirely instead of
        // being written as 0.
        if (romInfo.getHalver() != 2) {
            propLines.add(propPrefix + "hw-control="
                    + ((romInfo.isSupportVibratorPenetrate() && propertyInfo.isEnableVibratorPenetrate()) ? "1" : "0"));
            propLines.add(propPrefix + "sensors="
                    + ((romInfo.isSupportSensorPenetrate() && propertyInfo.isEnableSensorPenetrate()) ? "1" : "0"));
            propLines.add(propPrefix + "" + ((romInfo.isSupportGsmPenetrate() && propertyInfo.isEnableGSMPenetrate()) ? "1" : "0"));
            propLines.add(propPrefix + "wifi="
                    + ((romInfo.isSupportWifiPenetrate() && propertyInfo.isEnableWifiPenetrate()) ? "1" : "0"));
            propLines.add(propPrefix + "gps="
                    + ((romInfo.isSupportGpsPenetrate() && propertyInfo.isEnableGPSPenetrate()) ? "1" : "0"));
        }
        propLines.add("vmos.camera.enable="
                + ((romInfo.isSupportCameraPenetrate() && propertyInfo.isEnableCameraPenetrate()) ? "1" : "0"));
        // ADB gets port 5666 only when the ROM supports it and the property enables it; otherwise
        // the port is 0.
        propLines.add("persist.adb.tcp.port="
                + ((romInfo.isSupportAdb() && propertyInfo.isEnableAdb()) ? "5666" : "0"));
        propLines.add("" + (propertyInfo.isEnableNavigationBar() ? "0" : "1"));
        // These flags are inverted: enabling the back-key right-to-left option writes 0, and
        // enabling the boot animation writes nobootanimation=0.
        propLines.add("qemu.hw.navbar.rtl=" + (propertyInfo.isEnableBackKeyRightToLeft() ? "0" : "1"));
        propLines.add("" + VMOSEnvironment.formatVmId(vmIndex));
        propLines.add("ro.input.noresample=1");
        propLines.add("rf.mac=" + envInfo.getMac());
        propLines.add("debug.sf.nobootanimation=" + (propertyInfo.isEnableBootAnimation() ? "0" : "1"));
        // With SIM emulation off, only a simstate of 1 is written and the operator, ICCID, IMSI
        // and phone lines are left out.
        if (propertyInfo.isEnableSimEmulation()) {
            propLines.add(simPrefix + "networkoperatorname=" + envInfo.getNetworkoperatorname());
            propLines.add(simPrefix + "networkoperator=" + envInfo.getNetworkoperator());
            propLines.add(simPrefix + "networktype=" + envInfo.getNetworktype());
            propLines.add(simPrefix + "datanetworktype=" + envInfo.getDatanetworktype());
            propLines.add(simPrefix + "simoperator=" + envInfo.getOperator());
            propLines.add(simPrefix + "simoperatorname=" + envInfo.getOperatorname());
            propLines.add(simPrefix + "simcountryiso=" + envInfo.getSimcountryiso());
            propLines.add(simPrefix + "simserialnumber=" + envInfo.getIccid());
            propLines.add(simPrefix + "subscriberid=" + envInfo.getImsi());
            propLines.add(simPrefix + "groupidlevel1=" + envInfo.getGroupidlevel1());
            propLines.add(simPrefix + "" + envInfo.getPhone_number());
            propLines.add(simPrefix + "dataconnectionstate=" + envInfo.getDataconnectionstate());
            propLines.add(simPrefix + "simstate=" + envInfo.getSimstate());
        } else {
            propLines.add(simPrefix + "simstate=1");
        }
        propLines.add(simPrefix + "androidid=" + envInfo.getAndroid_id());
        propLines.add(simPrefix + "imei=" + envInfo.getImei());
        propLines.add(simPrefix + "imeisv=" + envInfo.getImeisv());
        // Android 5.1 ROMs also get the unprefixed Wi-Fi lines, besides the prefixed ones written
        // for every ROM just below.
        if (AndroidVersion.ANDROID_5_1 == romInfo.getAndroidVersion()) {
            propLines.add("" + envInfo.getIp_addr());
            propLines.add("rf.ssid=" + envInfo.getWifi_ssid());
            propLines.add("rf.mac=" + envInfo.getWifi_mac());
        }
        propLines.add(simPrefix + "" + envInfo.getIp_addr());
        propLines.add(simPrefix + "wifissid=" + envInfo.getWifi_ssid());
        propLines.add(simPrefix + "wifibssid=" + envInfo.getWifi_mac());
        propLines.add("" + envInfo.getFps());
        propLines.add("persist.clip.enable="
                + ((romInfo.isSupportClipboardPenetrate() && propertyInfo.isEnableClipboardPenetrate()) ? "1" : "0"));
        propLines.add("persist.noti.enable="
                + ((romInfo.isSupportNotificationPenetrate() && propertyInfo.isEnableNotificationPenetrate()) ? "1" : "0"));
        // This value and persist.galronix.orientation are written as true or false, not as 1 or 0
        // like the surrounding flags.
        propLines.add("persist.dealvm.enable=" + propertyInfo.isEnableTrackball());
        propLines.add("persist.crash.sil=" + propertyInfo.getCrashSilence());
        propLines.add("persist.show.signal=" + (propertyInfo.isShowSignalIcon() ? "1" : "0"));
        String[] tileList = propertyInfo.getQuickSettingsDefaultTiles();
        // Tiles are joined with commas and the trailing comma is removed: {"wifi", "bt"} gives
        // sys.default.tilelist=wifi,bt, and an empty array gives an empty value. A null array
        // writes no line.
        if (tileList != null) {
            StringBuilder tileBuilder = new StringBuilder();
            for (String tile : tileList) {
                tileBuilder.append(tile);
                tileBuilder.append(",");
            }
            if (tileBuilder.length() > 0) {
                tileBuilder.deleteCharAt(tileBuilder.length() - 1);
            }
            propLines.add("sys.default.tilelist=" + tileBuilder);
        }
        propLines.add("persist.package.name=" + envInfo.getRomexPkgName());
        propLines.add("persist.sys.auto_boot_ctr=true");
        propLines.add("persist.show.romex=1");
        propLines.add("persist.vmper.enable=" + (propertyInfo.isEnablePermissionPenetrate() ? 1 : 0));
        propLines.add("persist.vmstatus.hide=" + (propertyInfo.isHideStatusBar() ? 1 : 0));
        propLines.add("persist.vmlaun.dis=" + (propertyInfo.isDisableLauncher() ? 1 : 0));
        propLines.add("persist.debug.romex=" + (propertyInfo.isDebugRomex() ? 1 : 0));
        propLines.add("ro.logcat.enable=" + (propertyInfo.isEnableLogcat() ? "1" : "0"));
        propLines.add("sdk.logcat.tag_prefix=" + (TextUtils.isEmpty(propertyInfo.getLogcatTagPrefix()) ? "" : propertyInfo.getLogcatTagPrefix()));
        propLines.add("persist.boottime.enable=1");
        propLines.add("persist.vmbnote.en=true");
        propLines.add("persist.landscape.en=" + (propertyInfo.isLandscape() ? 1 : 0));
        if (propertyInfo.isLandscape()) {
            propLines.add("persist.panel.orientation=" + propertyInfo.getRotationAngle());
        }
        propLines.add("persist.galronix.orientation=" + propertyInfo.isForceOrientation());
        LauncherConfig launcherConfig = propertyInfo.getLauncherConfig();
        if (launcherConfig != null) {
            if (launcherConfig.getLauncherAllowRotation() != null) {
                propLines.add("sdk.launcher.allow.rot=" + (launcherConfig.getLauncherAllowRotation() ? "1" : "0"));
            }
            if (!TextUtils.isEmpty(launcherConfig.getLauncherIconShape())) {
                propLines.add("sdk.icon.shape=" + launcherConfig.getLauncherIconShape());
            }
        }
        // Both GPU values come from the callback when no vendor is configured.
        boolean gpuVendorEmpty = TextUtils.isEmpty(envInfo.getGpu_vendor());
        // getStatusPair is called separately for each value. A null vendor or renderer leaves out
        // its own line.
        String gpuVendor = gpuVendorEmpty ? (String) eventListener.getStatusPair().first : envInfo.getGpu_vendor();
        String gpuRenderer = gpuVendorEmpty ? (String) eventListener.getStatusPair().second : envInfo.getGpu_renderer();
        if (gpuVendor != null) {
            propLines.add("prop.gpu.vendor=" + gpuVendor);
        }
        if (gpuRenderer != null) {
            propLines.add("prop.gpu.renderer=" + gpuRenderer);
        }
        // Root needs both ROM support and the property switch, and the same value goes into both
        // the persistent and the sys root flags.
        boolean enableRoot = romInfo.isSupportRoot() && this.propertyInfo.isEnableRoot();
        propLines.add("persist.root.enable=" + (enableRoot ? "1" : "0"));
        propLines.add("sys.root.enable=" + (enableRoot ? "1" : "0"));
        // dev_ashmem is 1 only when the app targets SDK 29 or above and also runs on API 29 or
        // above.
        if (appContext.getApplicationInfo().targetSdkVersion >= 29 && Build.VERSION.SDK_INT >= 29) {
            propLines.add(simPrefix + "dev_ashmem=1");
        } else {
            propLines.add(simPrefix + "dev_ashmem=0");
        }
        // The proxy lines are built from keys returned by decodeString. With the proxy off, one
        // decoded line is written as it is. With the proxy on, each decoded key is followed
        // directly by the host, the port, the user and the password, and the user and password
        // lines are written only when they are non-empty.
        if (!propertyInfo.isOpenProxy()) {
            int keyLength = 12 - MotionEvent.axisFromString("");
            long uptime = SystemClock.elapsedRealtime();
            propLines.add(decodeString(keyLength, (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 21587),
                    Color.argb(0, 0, 0, 0)).intern());
        } else {
            String proxyHost = propertyInfo.getProxyIp();
            String proxyPort = propertyInfo.getProxyPort();
            String proxyUser = propertyInfo.getProxyUser();
            String proxyPass = propertyInfo.getProxyPwd();
            String proxyKey = decodeString(10 - TextUtils.lastIndexOf("", '0', 0, 0),
                    (char) (35223 - ExpandableListView.getPackedPositionType(0L)),
                    13 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
            propLines.add(proxyKey.intern() + proxyHost);
            proxyKey = decodeString(TextUtils.lastIndexOf("", '0', 0, 0) + 14,
                    (char) (21588 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                    ImageFormat.getBitsPerPixel(0) + 1);
            propLines.add(proxyKey.intern() + proxyPort);
            if (!TextUtils.isEmpty(proxyUser)) {
                proxyKey = decodeString(12 - TextUtils.getCapsMode("", 0, 0),
                        (char) (Drawable.resolveOpacity(0, 0) + 16088),
                        24 - KeyEvent.keyCodeFromString(""));
                propLines.add(proxyKey.intern() + proxyUser);
            }
            if (!TextUtils.isEmpty(proxyPass)) {
                proxyKey = decodeString(11 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                        (char) (View.getDefaultSize(0, 0) + 64162),
                        36 - Drawable.resolveOpacity(0, 0));
                propLines.add(proxyKey.intern() + proxyPass);
            }
        }
        propLines.add("persist.activity.onresume=" + (propertyInfo.isEnableCallbackActivityOnResume() ? 1 : 0));
        // KERNEL ROMs also get ro.kernel.qemu.gles=0.
        if (romInfo.getVMOSSolutionTag() == RomInfo.VMOSSolutionTag.KERNEL) {
            propLines.add("ro.kernel.qemu.gles=0");
        }
        propLines.add("" + envInfo.getDisplayWidth());
        propLines.add("ro.rf.maximum.y=" + envInfo.getDisplayHeight());
        propLines.add("" + envInfo.getDisplayDpi());
        propLines.add("ro.setupwizard.mode=" + envInfo.getSetupwizardMode());
        propLines.add("ro.package.name=" + appContext.getPackageName());
        if (!TextUtils.isEmpty(propertyInfo.getDefaultWallpaperInVm())) {
            propLines.add("ro.config.wallpaper=" + propertyInfo.getDefaultWallpaperInVm());
        }
        propLines.add("transient.framework.plugin=" + (propertyInfo.isFrameworkPluginEnabled() ? "1" : "0"));
        propLines.add("ro.preload.opengl=" + (propertyInfo.isPreloadOpenGLEnabled() ? "1" : "0"));
        propLines.add("sdk.audio.event=" + (propertyInfo.isEnableCallbackAudioEvent() ? 1 : 0));
        propLines.add("sdk.location.event=" + (propertyInfo.isEnableCallbackRequestLocationEvent() ? 1 : 0));
        propLines.add("sdk.media.session.event=" + (propertyInfo.isEnableCallbackMediaSession() ? 1 : 0));
        propLines.add("sdk.vibrator.event=" + (propertyInfo.isEnableVibratorPenetrate() ? 1 : 0));
        propLines.add("persist.appautoboot.enable=" + ((romInfo.isSupportAutoBootAppManager() && propertyInfo.isEnableAutoBootAppManager()) ? 1 : 0));
        String providerUri = propertyInfo.getExtendContentProviderUri();
        propLines.add("persist.extend.provider.uri=" + (providerUri == null ? "" : providerUri));
        // Custom properties come last and are not checked against the built-in ones, so a repeated
        // key appears twice in the file.
        for (Map.Entry<String, String> entry : propertyInfo.getSystemProperties().entrySet()) {
            propLines.add(entry.getKey() + "=" + entry.getValue());
        }
        // New-SDK ROMs read system.prop and the others read vmos.prop, both in propDir.
        File propFile = romInfo.isNsdk() ? new File(propDir, "system.prop") : new File(propDir, "vmos.prop");
        try {
            // A failed write is only logged, so callers cannot tell whether the file exists.
            FileUtils.writeLines(propFile, propLines);
        } catch (IOException err) {
            VMOSLogger.e(err);
        }
    }

    protected abstract void createPropFile(String outputDir, int vmId, VMOSEnvInfo envInfo, VMOSPropertyInfo propertyInfo);

    /** The apps that the property info names are laid into the VM's system before it starts. */
    protected void preinstallApps(String rootPath) {
        List<PreinstallConfig> configs = propertyInfo.getPreinstallConfig();
        // A null list means nothing to preinstall. Otherwise each config is prepared in list order
        // against the ROM's Android version.
        if (configs == null) return;
        for (PreinstallConfig config : configs) {
            PreinstallInstaller.prepareApp(rootPath, romInfo.getAndroidVersion(), config);
        }
    }

    @Override
    public void setCallback(VmCallback vmCallback) {
        this.eventListener = vmCallback;
    }

    @Override
    public void setAudioStream(AudioStreamProxy audioStreamProxy) {
        this.audioStreamProxy = audioStreamProxy;
    }

    @Override
    public void setCameraEventHandler(CameraManagerUtil.CameraEventHandler cameraEventHandler) {
        this.cameraEventHandler = cameraEventHandler;
    }

    @Override
    public void setAudioRecorder(AudioRecorderProxy audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    @Override
    public int getAppStatus(String command, EngineCallback engineCallback) {
        int result = -1;
        Class<?> engineStarterClass = propertyInfo.getEngineStarterProxyClass();
        // A new proxy instance is created on each call and kept in engineStarter so that start2
        // can shut it down. Any failure returns -1 without trying the other paths.
        if (engineStarterClass != null && Build.VERSION.SDK_INT >= 31) {
            VMOSLogger.d("Android 12 EngineStarterProxy");
            try {
                engineStarter = (EngineStarterProxy) engineStarterClass.newInstance();
                return engineStarter.startShProcForAndroidS(appContext, command, vmId);
            } catch (Exception err) {
                VMOSLogger.e("EngineStarterProxy Error " + err.getMessage());
                return result;
            }
        }
        boolean callLimit = isMainProcCpuLimited(engineCallback);
        // Type 1 asks the callback to run the command. A reply without vm_pid yields 0 from
        // getInt. A null callback or a RemoteException leaves the result at -1.
        if (callLimit) {
            VMOSLogger.e("call startShProc in main activity");
            if (engineCallback != null) {
                Bundle input = new Bundle();
                input.putInt("start_callback_type", 1);
                input.putString("command", command);
                input.putString("solution", romInfo.getVMOSSolutionTag().getName());
                input.putBoolean("is_new_sdk", romInfo.isNsdk());
                try {
                    Bundle output = engineCallback.onProcedure(input);
                    if (output != null) {
                        result = output.getInt("vm_pid");
                    }
                    return result;
                } catch (RemoteException err) {
                    err.printStackTrace();
                }
            }
        } else {
            // Kill-forcing is requested only for the KERNEL solution.
            boolean forceKill = romInfo.getVMOSSolutionTag() == RomInfo.VMOSSolutionTag.KERNEL;
            result = NativeUtil.forkAndExecvePolicy(forceKill, vmId, command, romInfo.isNsdk());
        }
        return result;
    }

    /**
     * Sends a type 2 request and compares the main process's allowed CPU list with this process's
     * Cpus_allowed_list. For example, "0-7" against "0-3" counts 8 against 4, which gives true.
     * Any exception, such as a null reply or an unparsable list, gives false, so getAppStatus
     * falls back to the native fork.
     */
    private boolean isMainProcCpuLimited(EngineCallback callback) {
        boolean ret = false;
        if (callback != null) {
            try {
                Bundle data = new Bundle();
                data.putInt("start_callback_type", 2);
                Bundle result = callback.onProcedure(data);
                String mainProcLimited = result.getString("main_proc_cpu_count");
                String mainProcCurrent = ProcessUtils
                        .getProcStatusByKey(android.os.Process.myPid(), "Cpus_allowed_list");
                int limitedNumber = countCpuRanges(mainProcLimited);
                int currentNumber = countCpuRanges(mainProcCurrent);
                if (limitedNumber > currentNumber) {
                    ret = true;
                }
            } catch (Exception err) {
            }
        }
        return ret;
    }

    /**
     * Adds up only the "a-b" entries, so a single CPU listed on its own counts nothing:
     * "0-3,5,6-7" gives 4 + 0 + 2 = 6. Math.abs makes a reversed range such as "3-0" count 4 as
     * well. A null list throws, and isMainProcCpuLimited catches that.
     */
    private int countCpuRanges(String cpuList) {
        String[] cpuRangeList = cpuList.split(",");
        int ret = 0;
        if (cpuRangeList != null) {
            for (int i = 0; i < cpuRangeList.length; i++) {
                String[] singleRangeList = cpuRangeList[i].split("-");
                if (singleRangeList != null && singleRangeList.length == 2) {
                    int start = Integer.parseInt(singleRangeList[0]);
                    int end = Integer.parseInt(singleRangeList[1]);
                    ret += Math.abs(start - end) + 1;
                }
            }
        }
        return ret;
    }

    /**
     * Progress is reported only when a callback is given; otherwise the copy runs without a
     * listener.
     */
    public static void transferFile(final File src, File dest, final EngineCallback engineCallback) throws IOException {
        FileUtils.OnCopyFileProgressListener listener = null;
        VMOSLogger.d("transfer file %s -> %s", src, dest);
        if (engineCallback != null) {
            listener = new FileUtils.OnCopyFileProgressListener() {
                private int lastPercent;
                private final long totalSize;
                private long copiedBytes;

                {
                    // Measured once, when the listener is created, so the percentage is relative
                    // to the size of src at the start of the copy.
                    this.totalSize = FileUtils.sizeOf(src);
                }

                @Override
                public void onCopyFileProgress(File source, File dest, long size, long progress, long max) {
                    try {
                        copiedBytes += size;
                        // The percentage comes from the accumulated chunk sizes. For example, 3 MB
                        // copied out of 200 MB gives 1. The callback fires only when the
                        // whole-number percentage changes. The bundle's byte counts are the copy
                        // utility's own progress and max, not copiedBytes and totalSize.
                        int progressPercent = (int) ((float) copiedBytes / (float) totalSize * 100.0F);
                        if (progressPercent != lastPercent) {
                            lastPercent = progressPercent;
                            Bundle result = new Bundle();
                            result.putInt("progress", lastPercent);
                            result.putLong("current_bytes", progress);
                            result.putLong("total_bytes", max);
                            engineCallback.onProcedure(result);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        FileUtils.copyFileOrDirectory(src, dest, listener);
    }

    @Override
    public void start2() {
        VMOSLogger.e(android.os.Process.myPid() + " to shutdown: " + this.runState);
        boolean remotePlay = Build.BRAND.toLowerCase().equals("") || Build.BRAND.toLowerCase().equals("honor");
        if (Build.VERSION.SDK_INT < 28 && remotePlay) {
            for (int i = 1; i <= 40; i++) {
                try {
                    String className = "com.galtator.core.hwservice.HWService" + i;
                    Intent intent = new Intent(appContext, Class.forName(className));
                    appContext.stopService(intent);
                } catch (ClassNotFoundException ignored) {
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
        if (engineStarter != null) {
            try {
                this.engineStarter.shutdown();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public boolean configureDisplay(Surface surface, int x, int y, int width, int height, float scale) {
        // Same as configureDisplayEx with flag 0.
        boolean result = configureDisplayEx(surface, x, y, width, height, scale, 0);
        return result;
    }

    @Override
    public boolean configureDisplayEx(Surface surface, int x, int y, int width, int height, float scale, int flag) {
        boolean result = false;
        if (windowReady) {
            if (romInfo.getVMOSSolutionTag() == RomInfo.VMOSSolutionTag.KERNEL) {
                result = VMKrnTools.vmkrntools_resetup_window2(surface, x, y, width, height, scale, flag);
            } else {
                result = VMTools.vmtools_resetup_window2(surface, x, y, width, height, scale, flag);
            }
        } else {
            // Remember the request until the window is ready.
            pendingResize = true;
            pendingSurface = surface;
            pendingHeight = height;
            pendingWidth = width;
            pendingScale = scale;
        }
        return result;
    }

    @Override
    public boolean checkPermission(int type) {
        boolean isKernelSolution = romInfo.getVMOSSolutionTag() == RomInfo.VMOSSolutionTag.KERNEL;
        if (isKernelSolution) {
            boolean result = VMKrnTools.vmkrntools_removeSubWindow(type);
            return result;
        }
        return VMTools.vmtools_removeSubWindow(type);
    }

    @Override
    public boolean requestPermission(int permissionStatus, int permissionType) {
        boolean result = true;
        boolean setForbid = permissionStatus == 0;
        if (91 == permissionType) {
            disableDevice(buildKeyCode(CODE_CAMERA, setForbid));
        } else if (3 == permissionType) {
            boolean shouldForbid = romInfo
                    .getVMOSSolutionTag() == RomInfo.VMOSSolutionTag.KERNEL;
            if (shouldForbid) {
                disableDevice(buildKeyCode(CODE_VIBRATOR, setForbid));
            } else {
                disableDevice(buildKeyCode(CODE_WIFI, setForbid));
            }
        } else if (4 == permissionType) {
            disableDevice(buildKeyCode(CODE_GPS, setForbid));
        } else if (82 == permissionType) {
            disableDevice(buildKeyCode(CODE_SIM, setForbid));
        } else if (25 == permissionType) {
            disableDevice(buildKeyCode(CODE_SENSOR, setForbid));
        } else if (24 == permissionType) {
            disableDevice(buildKeyCode(CODE_GSM, setForbid));
        } else if (120 == permissionType) {
            disableDevice(buildKeyCode(CODE_AUDIO, setForbid));
        } else {
            result = false;
        }
        return result;
    }

    // Keeps the low 10 bits of the code and sets bit 10 when the flag is on.
    public int buildKeyCode(int code, boolean forbid) {
        // For example, CODE_SIM (580) gives 580, or 1604 when forbid is set.
        int keyCode = code & 1023;
        if (forbid) {
            keyCode |= 1024;
        }
        return keyCode;
    }

    @Override
    public RomInfo getRomInfo() {
        RomInfo romInfo = this.romInfo;
        return romInfo;
    }

    /**
     * Subclass hook behind runCommand, which delegates to it unchanged.
     */
    protected abstract Result runCommand2(String command, int timeout);

    /**
     * Runs a host command and logs its exit status with cmdSerial. Errors are logged rather than
     * thrown, so callers get no result.
     */
    protected void execShell(final String command, final int cmdSerial) {
        Process process = null;
        BufferedReader reader = null;
        try {
            // A command ending in "*" is passed as the last element of a three-element argument
            // array, instead of being split on whitespace by exec(String).
            if (!command.endsWith("*")) {
                process = Runtime.getRuntime().exec(command);
            } else {
                process = Runtime.getRuntime().exec(new String[]{"", "", command});
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (reader.readLine() != null) {
                // the output is not used; it is read to its end so that a long one cannot fill the pipe and block the command
            }
            reader.close();
            // The wait happens only after stdout has been read to its end.
            int result = process.waitFor();
            // Standard error is read only when the exit code is nonzero, and blank lines are
            // dropped from the logged message.
            if (result != 0) {
                reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                StringBuilder errorMsg = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    errorMsg.append(line).append("\n");
                }
                VMOSLogger.d("exec - " + command + " - result = " + result + ", cmdSerial = " + cmdSerial + ", error message = " + errorMsg);
            } else {
                VMOSLogger.d("exec - " + command + " - result = " + result + ", cmdSerial = " + cmdSerial);
            }
        } catch (Exception err) {
            VMOSLogger.e("exec error - cmdSerial = " + cmdSerial + " - " + err.getMessage());
        } finally {
            // reader may point to the stderr reader at this stage; only the last assigned reader
            // is closed here.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Result runCommand(String command, int timeout) {
        Result result = runCommand2(command, timeout);
        return result;
    }

    @Override
    public boolean installApp(final String path, String packageName, EngineCallback engineCallback) {
        // Installation is delegated entirely to the subclass's launchAppProc.
        return launchAppProc(path, packageName, engineCallback);
    }

    public abstract boolean launchAppProc(String path, String packageName, EngineCallback engineCallback);

    @Override
    public boolean startApp(String packageName, String componentName, EngineCallback engineCallback) {
        // Launching is delegated entirely to the subclass's launchSystemProc.
        boolean result = launchSystemProc(packageName, componentName, engineCallback);
        return result;
    }

    public abstract boolean launchSystemProc(String packageName, String componentName, EngineCallback engineCallback);

    @Override
    public abstract boolean sendCommand(int command) throws IOException;

    /**
     * Subclass start routine that queryState wraps and guards.
     */
    protected abstract int startProcessImpl(EngineCallback engineCallback) throws Exception;

    protected abstract void onStartError(int code, Throwable err);

    /**
     * Receives the masked codes from requestPermission: the low 10 bits hold the device code and
     * bit 10 holds the forbid flag.
     */
    public abstract boolean disableDevice(int code);

    // Decodes an obfuscated string from the encoded character table. The table is blank in this
    // source, so what it does not hold stays "".
    private static String decodeString(int length, char key, int offset) {
        // Each output character is the table character at position index + offset, XORed with the
        // low 32 bits of decodeMultiplier times index, and XORed with key. The loop counter is the
        // shared SharedLock.index, so the lock is held to stop any other user of that counter from
        // changing it in the middle of the loop.
        String result = "";
        if (offset + length > encodedChars.length) return result;
        synchronized (SharedLock.lock) {
            char[] chars = new char[length];
            SharedLock.index = 0;
            while (SharedLock.index < length) {
                chars[SharedLock.index] = (char) (encodedChars
                        [SharedLock.index + offset]
                        ^ (int) (decodeMultiplier * (long) SharedLock.index)
                        ^ key);
                SharedLock.index++;
            }
            result = new String(chars);
        }
        return result;
    }
}
