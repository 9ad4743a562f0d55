package com.galtator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.Result;
import com.galtator.model.VMOSStateInfo;
import com.galtator.provider.ProviderTables;
import com.galtator.sdk.listeners.OnVMOSEventCallback;
import com.galtator.server.VMOSServerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** A VM's life as the app drives it: create, install a ROM, start, stop and delete. */
@RunWith(RobolectricTestRunner.class)
public class VmLifeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final OnVMOSEventCallback callback = (vmId, type, state, extras) -> {
        events.add(type);
        if (type == 1100) statuses.add(extras.getInt("status"));
    };

    @Before
    public void initialize() throws Exception {
        // Each test's app has a server of its own; the process-wide manager still knows the last one.
        java.lang.reflect.Field server = EngineManager.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(EngineManager.getInstance(), null);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Robolectric.buildContentProvider(VMOSServerProvider.class).create(ProviderTables.getAuthority(app));
        VMOS.setCustom7zFile(new File("/usr/bin/7z"));
        VMOS.initialize(app, new VMOSLogger.Config(false), null);
        VMOS.get().registerEventCallback(callback);
    }

    /** Runs the call off the main thread, as the app does, while the main looper delivers what the system posts. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 60_000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get(1, TimeUnit.MILLISECONDS);
    }

    /** A ROM archive: its description, an init that runs until it is stopped, and the skeleton. */
    private File rom() throws Exception {
        return rom("rom", "{\"androidVersion\":\"ANDROID_7_1\",\"support32bit\":true,\"minEngineVersion\":22001}");
    }

    private File rom(String name, String romInfo) throws Exception {
        File dir = new File(app.getCacheDir(), name);
        new File(dir, "system/bin").mkdirs();
        if (romInfo != null) Files.write(new File(dir, "rom_info.json").toPath(), romInfo.getBytes());
        File init = new File(dir, "init");
        Files.write(init.toPath(), "#!/bin/sh\nsleep 600\n".getBytes());
        init.setExecutable(true);
        File archive = new File(app.getCacheDir(), name + ".7z");
        Process pack = new ProcessBuilder("/usr/bin/7z", "a", archive.getPath(), ".").directory(dir).start();
        assertEquals(0, pack.waitFor());
        return archive;
    }

    private void awaitEvent(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!events.contains(type) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("event " + type, events.contains(type));
    }

    @Test
    public void vmIsCreatedInstalledStartedStoppedAndDeleted() throws Exception {
        int vmId = VMOS.get().createVMOS();
        assertEquals(vmId, VMOS.get().findVMOS(vmId).getVmId());
        VMOSEngineClient client = offMain(() -> VMOS.get().findOrCreateEngineClient(vmId));

        List<Integer> progress = new CopyOnWriteArrayList<>();
        String archive = rom().getPath();
        Result installed = offMain(() -> client.installForResult(archive, (percent, name) -> progress.add(percent)));
        assertTrue(installed.getMessage(), installed.isSucceed());
        assertTrue(new File(VMOSEnvironment.getVmRootDir(vmId), "init").canExecute());
        assertEquals(7, VMOS.get().getVmStatus(vmId));
        assertTrue(events.contains(1000));
        assertEquals(Arrays.asList(2, 7), statuses);
        assertEquals(0, (int) progress.get(0));
        for (int percent : progress) assertTrue(percent >= 0 && percent <= 100);

        Result started = offMain(client::startForResult);
        assertTrue(started.getMessage(), started.isSucceed());
        assertTrue(VMOSStateInfo.isRunning(VMOS.get().getVmStatus(vmId)));
        awaitEvent(1006);
        assertTrue(events.contains(1001) && events.contains(1007));
        int pid = offMain(client::getVmPid);
        assertTrue(ProcessHandle.of(pid).isPresent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(VMOS.get().getStateInfo(vmId).getUptime() >= 5000);

        offMain(() -> {
            client.shutdown();
            return null;
        });
        assertEquals(7, VMOS.get().getVmStatus(vmId));
        assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
        assertTrue(offMain(() -> VMOS.get().findOrConnectEngineClient(vmId).reinitialize()));

        assertTrue(VMOS.get().deleteVMOS(vmId));
        assertNull(VMOS.get().findVMOS(vmId));
        assertFalse(VMOSEnvironment.getVmRootDir(vmId).exists());
    }

    @Test
    public void installAndStartRefuseWhatTheVmCannotTake() throws Exception {
        int vmId = VMOS.get().createVMOS();
        VMOSEngineClient client = offMain(() -> VMOS.get().findOrCreateEngineClient(vmId));
        assertEquals("not installed yet", 10002, offMain(client::startForResult).getCode());

        String noRomInfo = rom("bare", null).getPath();
        assertEquals(10003, offMain(() -> client.installForResult(noRomInfo, null)).getCode());
        assertEquals(1, VMOS.get().getVmStatus(vmId));

        String archive = rom().getPath();
        assertTrue(offMain(() -> client.installForResult(archive, null)).isSucceed());
        assertEquals("installed already", 10002, offMain(() -> client.installForResult(archive, null)).getCode());
        assertTrue(VMOS.get().deleteVMOS(vmId));
    }

    @Test
    public void vmIdsComeFromFreeContainersAndEventsStopAtUnregister() throws Exception {
        List<Integer> late = new CopyOnWriteArrayList<>();
        OnVMOSEventCallback unregistered = (vmId, type, state, extras) -> late.add(type);
        VMOS.get().registerEventCallback(unregistered);
        VMOS.get().unregisterEventCallback(unregistered);

        int first = VMOS.get().createVMOS();
        int second = VMOS.get().createVMOS();
        assertEquals(first + 1, second);
        assertEquals(8, VMOS.get().findOrCreateVMOSForId(8));
        assertEquals("no container for a ninth VM", -1, VMOS.get().findOrCreateVMOSForId(9));
        assertEquals(3, VMOS.get().listVMOS().size());
        assertTrue(events.contains(1001));
        assertTrue(late.isEmpty());

        for (int vmId : new int[]{first, second, 8}) assertTrue(VMOS.get().deleteVMOS(vmId));
        assertTrue(VMOS.get().listVMOS().isEmpty());
    }
}
