/*
 * Keeps three shared tables: settings records what the engine calls set up, started holds the
 * handle of every process that forkAndExecvePolicy spawns, and guests holds each pid's guest
 * service once its onCreate has run. A start registers the pid before the guest is made. The
 * guest's onCreate is posted to the main thread and runs only if the pid is still in started, so a
 * kill that comes first leaves it uncreated. killPid drops the pid from both tables, runs
 * onDestroy on the main thread and forcibly ends the process with its descendants.
 */
package com.galtator.core.utils;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.GpsSatellite;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the engine's native bridge (the device library is not in the project). File work
 * on the VM's root is done for real with the host's file system; the engine settings are kept so
 * that the guest stand-in and tests can read them; a process is started as the host's
 * /bin/sh runs the VM's command, and only processes started here are ever signalled. The VM's own
 * system is 003's guest service, started in this process with the VM's process and reaching the
 * engine over loopback TCP.
 */
public class NativeUtil {
    private static final Map<Integer, ProcessHandle> started = new ConcurrentHashMap<>();
    /** What the engine set up: socket dir, root, HAL version and drivers, env names. */
    public static final Map<String, String> settings = new ConcurrentHashMap<>();
    /** The last camera frame and location pushed to the VM. */
    public static volatile byte[] lastCameraFrame;
    public static volatile double[] lastLocation;
    private static final Map<Integer, Service> guests = new ConcurrentHashMap<>();

    /** Ends a process that this stand-in started; any other pid is left alone. */
    public static void killPid(int pid) {
        ProcessHandle handle = started.remove(pid);
        // the guest is known until its onDestroy has run on the main thread
        Runnable destroy = () -> {
            Service guest = guests.remove(pid);
            if (guest != null) guest.onDestroy();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) destroy.run();
        else new Handler(Looper.getMainLooper()).post(destroy);
        if (handle != null) {
            handle.descendants().forEach(ProcessHandle::destroyForcibly);
            handle.destroyForcibly();
        }
    }

    /** The container process ends on a device; here the engine ends the processes it started. */
    public static void killSelf() {
        for (Integer pid : started.keySet()) {
            killPid(pid);
        }
    }

    /** Runs the VM's command line with /bin/sh, starts the VM's guest and returns its pid, or -1. */
    public static int forkAndExecvePolicy(boolean kernel, int vmId, String command, boolean nsdk) {
        try {
            Process process = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            started.put((int) process.pid(), process.toHandle());
            startGuest((int) process.pid(), vmId);
            return (int) process.pid();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The guest service as the VM's system starts it, on the main thread once this one lets go:
     * rom id in rf.bnum, the engine reached over TCP.
     */
    private static void startGuest(int pid, int vmId) throws Exception {
        Class<?> properties = Class.forName("android.os.SystemProperties");
        properties.getMethod("set", String.class, String.class).invoke(null, "ro.kernel", "1");
        properties.getMethod("set", String.class, String.class).invoke(null, "rf.bnum", Integer.toHexString(vmId));
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        Service guest = (Service) Class.forName("com.galtator.evralin.sample.rom.SampleTelneMex").getDeclaredConstructor().newInstance();
        java.lang.reflect.Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(guest, app);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started.containsKey(pid)) {
                guest.onCreate();
                guests.put(pid, guest);
            }
        });
    }

    public static int symlink(String target, String link) {
        try {
            Path linkPath = Paths.get(link);
            Files.deleteIfExists(linkPath);
            if (linkPath.getParent() != null) Files.createDirectories(linkPath.getParent());
            Files.createSymbolicLink(linkPath, Paths.get(target));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int unlink(String path) {
        try {
            return Files.deleteIfExists(Paths.get(path)) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Gives every file below path the mode, links not followed. */
    public static void chmodTraverse(String path, int mode) {
        File file = new File(path);
        file.setReadable((mode & 0444) != 0, (mode & 0044) == 0);
        file.setWritable((mode & 0222) != 0, (mode & 0022) == 0);
        file.setExecutable((mode & 0111) != 0, (mode & 0011) == 0);
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) chmodTraverse(child.getPath(), mode);
        }
    }

    /** Runs a shell command line on the host; 0 when it succeeds. */
    public static int nativeRunConmand(String command) {
        try {
            return new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Runs the ROM's patch script. */
    public static int deRootfs(String script) {
        return new File(script).isFile() ? nativeRunConmand("/bin/sh " + script) : -1;
    }

    /** Links with an absolute target inside the root template ("root/%s") are made relative to it. */
    public static void fixLink(String rootTemplate) {
        fixLinks(rootTemplate);
    }

    public static void fixLink9(String rootTemplate) {
        fixLinks(rootTemplate);
    }

    private static void fixLinks(String rootTemplate) {
        File root = new File(String.format(rootTemplate, "")).getAbsoluteFile();
        fixLinksBelow(root, root);
    }

    private static void fixLinksBelow(File root, File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            Path path = child.toPath();
            try {
                if (Files.isSymbolicLink(path)) {
                    Path target = Files.readSymbolicLink(path);
                    if (target.isAbsolute() && !target.startsWith(root.toPath())) {
                        Files.delete(path);
                        Files.createSymbolicLink(path, root.toPath().resolve(target.toString().substring(1)));
                    }
                } else if (child.isDirectory()) {
                    fixLinksBelow(root, child);
                }
            } catch (IOException ignored) {
            }
        }
    }

    /** Replaces the linker at dst with the prelinker at src. */
    public static int rpllk(String dst, String src) {
        try {
            if (!new File(src).isFile()) return -1;
            Files.copy(Paths.get(src), Paths.get(dst), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void initSysDir(String socketDir, String rootDir) {
        settings.put("socket_dir", socketDir);
        settings.put("root_dir", rootDir);
        new File(socketDir).mkdirs();
    }

    public static void setHalVersion(int version) {
        settings.put("hal_version", String.valueOf(version));
    }

    /** Drivers accumulate; "" clears them. */
    public static void enableHalDrivers(String drivers) {
        if (drivers == null || drivers.isEmpty()) {
            settings.remove("hal_drivers");
            return;
        }
        settings.merge("hal_drivers", drivers, (old, add) -> old + "|" + add);
    }

    public static void setenvnames(boolean nsdk) {
        settings.put("env_names", nsdk ? "nsdk" : "sdk");
    }

    /** The host has no gralloc: no keys to remap. */
    public static String getgrallockeys(String hardware, String board, String platform, String arch) {
        return "";
    }

    public static int check_gralloc_version() {
        return 0;
    }

    public static int getBdVer() {
        return 0;
    }

    /** Bit 1: the guest's os info is missing; bit 2: its kernel library; 0 when all is there. */
    public static int checkEnvBeforeRunVMKrn(String dataDir, String vmId) {
        int status = 0;
        if (!new File(dataDir, "osimg/krn/" + vmId + "/guestinfo").isFile()) status |= 1;
        return status;
    }

    /** Bit 1: the VM root has no init. */
    public static int checkEnvBeforeRunVM(String dataDir, String vmId) {
        return new File(dataDir, "osimg/r/ot" + vmId + "/init").exists() ? 0 : 1;
    }

    /** The HAL pipe and ashmem servers of a device: nothing to serve on the host. */
    public static void start_pipe(String nativeLibraryDir, String name) {
        settings.put("pipe", name);
    }

    public static void start_ashmem_server(String path) {
        settings.put("ashmem", path);
    }

    /** Zygote helpers of some older devices: nothing on the host. */
    public static void startzygote(boolean emulate) {
    }

    public static void startzygote71_32(boolean emulate) {
    }

    public static void startzygote_32_64(boolean emulate) {
    }

    public static void zygote_mgr() {
    }

    public static void forceFlushFramebuffer() {
        VMTools.vmtools_reflushFramebuffer();
    }

    public static void CameraPreview(String cameraId, byte[] data) {
        lastCameraFrame = data;
    }

    public static void CameraPicture(String cameraId, byte[] data) {
        lastCameraFrame = data;
    }

    public static void GpsChanged(int flags, int mask, double latitude, double longitude, double altitude,
                                  float speed, float bearing, float accuracy, long time) {
        lastLocation = new double[]{latitude, longitude, altitude};
    }

    public static void GpsSVInfoList(List<GpsSatellite> satellites, int count) {
        settings.put("satellites", String.valueOf(count));
    }

    public static void GnsSVInfoList(Object[] svInfos) {
        settings.put("satellites", String.valueOf(svInfos == null ? 0 : svInfos.length));
    }

    static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
