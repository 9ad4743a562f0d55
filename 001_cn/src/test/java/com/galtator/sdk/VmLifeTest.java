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

    @Before
    public void initialize() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Robolectric.buildContentProvider(VMOSServerProvider.class).create(ProviderTables.getAuthority(app));
        VMOS.setCustom7zFile(new File("/usr/bin/7z"));
        VMOS.initialize(app, new VMOSLogger.Config(false), null);
        VMOS.get().registerEventCallback((vmId, type, state, extras) -> events.add(type));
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
        File dir = new File(app.getCacheDir(), "rom");
        new File(dir, "system/bin").mkdirs();
        Files.write(new File(dir, "rom_info.json").toPath(),
                "{\"androidVersion\":\"ANDROID_7_1\",\"support32bit\":true,\"minEngineVersion\":22001}".getBytes());
        File init = new File(dir, "init");
        Files.write(init.toPath(), "#!/bin/sh\nsleep 600\n".getBytes());
        init.setExecutable(true);
        File archive = new File(app.getCacheDir(), "rom.7z");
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

        Result started = offMain(client::startForResult);
        assertTrue(started.getMessage(), started.isSucceed());
        assertTrue(VMOSStateInfo.isRunning(VMOS.get().getVmStatus(vmId)));
        awaitEvent(1006);
        assertTrue(events.contains(1001) && events.contains(1007));
        int pid = offMain(client::getVmPid);
        assertTrue(ProcessHandle.of(pid).isPresent());

        offMain(() -> {
            client.shutdown();
            return null;
        });
        assertEquals(7, VMOS.get().getVmStatus(vmId));
        assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));

        assertTrue(VMOS.get().deleteVMOS(vmId));
        assertNull(VMOS.get().findVMOS(vmId));
        assertFalse(VMOSEnvironment.getVmRootDir(vmId).exists());
    }
}
