/*
 * Helps VM tests: it registers one event callback with the SDK and records event types, status
 * values and install progress. Blocking SDK calls run on a worker thread while the calling thread
 * keeps idling Robolectric's main looper, so work posted there can proceed. startedVm chains
 * together creating a VM, packing a ROM archive with 7z, installing it, starting it, and waiting
 * for event 1006.
 */
package com.galtator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtator.sdk.listeners.OnVMOSEventCallback;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** A test's host: the app as a fresh start has it (TestMainApplication: 7z, free space, a new process), and a ROM to install. */
final class VmHost {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are copy-on-write lists because the callback may add to them from other threads while
     * the test reads them.
     */
    final List<Integer> events = new CopyOnWriteArrayList<>();
    final List<Integer> statuses = new CopyOnWriteArrayList<>();
    final List<Integer> installProgress = new CopyOnWriteArrayList<>();
    final OnVMOSEventCallback callback = (vmId, type, state, extras) -> {
        events.add(type);
        // Extras are read only for type 1100, which carries a status, and for type 1000 in state
        // 2001, which carries install progress.
        if (type == 1100) statuses.add(extras.getInt("status"));
        if (type == 1000 && state == 2001) installProgress.add(extras.getInt("progress"));
    };

    VmHost() {
        // The app started as a new process (TestMainApplication): its own provider and SDK serve the VMs. A second
        // provider here raced the app's initializing thread, which could register this process's events with the other.
        VMOS.get().registerEventCallback(callback);
    }

    /** Runs the call off the main thread, as the app does, while the main looper delivers what the system posts. */
    static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 60_000;
        // Idling stops after 60 s. A 1 ms get then throws TimeoutException for an unfinished task
        // and ExecutionException for one that threw.
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get(1, TimeUnit.MILLISECONDS);
    }

    /** A ROM archive: its description, an init that runs until it is stopped, and the skeleton. */
    File rom() throws Exception {
        return rom("rom", "{\"androidVersion\":\"ANDROID_7_1\",\"support32bit\":true,\"minEngineVersion\":22001}");
    }

    File rom(String name, String romInfo) throws Exception {
        File dir = new File(app.getCacheDir(), name);
        new File(dir, "system/bin").mkdirs();
        if (romInfo != null) Files.write(new File(dir, "rom_info.json").toPath(), romInfo.getBytes());
        File init = new File(dir, "init");
        // The init script only sleeps for ten minutes, so the guest keeps running for the length
        // of a test.
        Files.write(init.toPath(), "#!/bin/sh\nsleep 600\n".getBytes());
        init.setExecutable(true);
        File archive = new File(app.getCacheDir(), name + ".7z");
        // 7z runs inside the skeleton directory so entries are stored relative to it; this needs
        // /usr/bin/7z on the host and a zero exit code.
        Process pack = new ProcessBuilder("/usr/bin/7z", "a", archive.getPath(), ".").directory(dir).start();
        assertEquals(0, pack.waitFor());
        return archive;
    }

    void awaitEvent(int type) throws InterruptedException {
        await("event " + type, () -> events.contains(type));
    }

    /** Waits, the main looper running, until the guest's answer shows. */
    static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // Unlike StartApp's wait, this loop stops after 20 s without throwing, and the assert that
        // follows reports the label.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** A new VM with the ROM installed and started, its guest signed in. */
    VMOSEngineClient startedVm() throws Exception {
        int vmId = VMOS.get().createVMOS();
        // The client lookup, install and start calls block, so each one goes through offMain.
        VMOSEngineClient client = offMain(() -> VMOS.get().findOrCreateEngineClient(vmId));
        String archive = rom().getPath();
        assertTrue(offMain(() -> client.installForResult(archive, null)).isSucceed());
        assertTrue(offMain(client::startForResult).isSucceed());
        awaitEvent(1006);
        return client;
    }
}
