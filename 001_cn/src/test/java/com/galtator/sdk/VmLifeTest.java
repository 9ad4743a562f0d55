/*
 * Drives VMs through VMOS.get() and their VMOSEngineClient from creation to deletion. Each step is
 * checked by its result code, the VM status, files under the VM root and the event types that
 * VmHost records. Each test gets a fresh VmHost, and events points at that host's own list, so
 * assertions see only what was recorded from then on. Client calls run inside VmHost.offMain and
 * the test checks the value it returns; status and events are then waited for with VmHost.await
 * and awaitEvent rather than read at once. Every test deletes the VMs it creates.
 */
package com.galtator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtator.env.VMOSEnvironment;
import com.galtator.model.Result;
import com.galtator.model.VMOSStateInfo;
import com.galtator.sdk.listeners.OnVMOSEventCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A VM's life as the app drives it: create, install a ROM, start, stop and delete. */
@RunWith(RobolectricTestRunner.class)
public class VmLifeTest {
    private VmHost host;
    private List<Integer> events;

    @Before
    public void initialize() throws Exception {
        // Created before each test so that statuses, install progress and events never carry over
        // from an earlier test.
        host = new VmHost();
        events = host.events;
    }

    @Test
    public void vmIsCreatedInstalledStartedStoppedAndDeleted() throws Exception {
        // createVMOS hands back the new id, and the record that findVMOS returns for that id must
        // carry the same id.
        int vmId = VMOS.get().createVMOS();
        assertEquals(vmId, VMOS.get().findVMOS(vmId).getVmId());
        VMOSEngineClient client = VmHost.offMain(() -> VMOS.get().findOrCreateEngineClient(vmId));

        String archive = host.rom().getPath();
        // The listener does nothing; progress is checked below through host.installProgress
        // instead.
        Result installed = VmHost.offMain(() -> client.installForResult(archive, (percent, name) -> { }));
        assertTrue(installed.getMessage(), installed.isSucceed());
        assertTrue(new File(VMOSEnvironment.getVmRootDir(vmId), "init").canExecute());
        // events reach the server in order, after the call returns
        host.awaitEvent(1000);
        // During install the status must run exactly 2 then 7, with nothing else recorded in
        // between.
        VmHost.await("installed", () -> VMOS.get().getVmStatus(vmId) == 7);
        assertEquals(Arrays.asList(2, 7), host.statuses);
        assertEquals(0, (int) host.installProgress.get(0));
        for (int percent : host.installProgress) assertTrue(percent >= 0 && percent <= 100);

        Result started = VmHost.offMain(client::startForResult);
        assertTrue(started.getMessage(), started.isSucceed());
        VmHost.await("running", () -> VMOSStateInfo.isRunning(VMOS.get().getVmStatus(vmId)));
        host.awaitEvent(1006);
        assertTrue(events.contains(1001) && events.contains(1007));
        int pid = VmHost.offMain(client::getVmPid);
        // The pid must belong to a process that ProcessHandle can see, and the shutdown below must
        // end it; orElse(false) counts a vanished process as dead.
        assertTrue(ProcessHandle.of(pid).isPresent());
        // Five seconds of looper time must show as at least 5000 of uptime, so uptime follows the
        // looper clock in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(VMOS.get().getStateInfo(vmId).getUptime() >= 5000);

        VmHost.offMain(() -> {
            client.shutdown();
            return null;
        });
        VmHost.await("off", () -> VMOS.get().getVmStatus(vmId) == 7);
        assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
        // After shutdown, a client reconnected by id can still reinitialize the VM.
        assertTrue(VmHost.offMain(() -> VMOS.get().findOrConnectEngineClient(vmId).reinitialize()));

        assertTrue(VMOS.get().deleteVMOS(vmId));
        assertNull(VMOS.get().findVMOS(vmId));
        assertFalse(VMOSEnvironment.getVmRootDir(vmId).exists());
    }

    @Test
    public void installAndStartRefuseWhatTheVmCannotTake() throws Exception {
        int vmId = VMOS.get().createVMOS();
        VMOSEngineClient client = VmHost.offMain(() -> VMOS.get().findOrCreateEngineClient(vmId));
        // A VM with no ROM refuses to start with 10002, the same code that a second install gets
        // below.
        assertEquals("not installed yet", 10002, VmHost.offMain(client::startForResult).getCode());

        String noRomInfo = host.rom("bare", null).getPath();
        // An archive built without ROM info is refused with 10003, and the VM settles at status 1.
        assertEquals(10003, VmHost.offMain(() -> client.installForResult(noRomInfo, null)).getCode());
        VmHost.await("not installed", () -> VMOS.get().getVmStatus(vmId) == 1);

        String archive = host.rom().getPath();
        assertTrue(VmHost.offMain(() -> client.installForResult(archive, null)).isSucceed());
        assertEquals("installed already", 10002, VmHost.offMain(() -> client.installForResult(archive, null)).getCode());
        assertTrue(VMOS.get().deleteVMOS(vmId));
    }

    @Test
    public void vmIdsComeFromFreeContainersAndEventsStopAtUnregister() throws Exception {
        List<Integer> late = new CopyOnWriteArrayList<>();
        OnVMOSEventCallback unregistered = (vmId, type, state, extras) -> late.add(type);
        // The callback is registered and unregistered before any VM exists, so late must stay
        // empty while events, fed through the host, still gets 1001.
        VMOS.get().registerEventCallback(unregistered);
        VMOS.get().unregisterEventCallback(unregistered);

        int first = VMOS.get().createVMOS();
        int second = VMOS.get().createVMOS();
        // Ids are handed out in order, one apart.
        assertEquals(first + 1, second);
        // An explicit id 8 is accepted and returned, while 9 gets -1; together with first and
        // second that makes the three VMs listed.
        assertEquals(8, VMOS.get().findOrCreateVMOSForId(8));
        assertEquals("no container for a ninth VM", -1, VMOS.get().findOrCreateVMOSForId(9));
        assertEquals(3, VMOS.get().listVMOS().size());
        assertTrue(events.contains(1001));
        assertTrue(late.isEmpty());

        for (int vmId : new int[]{first, second, 8}) assertTrue(VMOS.get().deleteVMOS(vmId));
        assertTrue(VMOS.get().listVMOS().isEmpty());
    }
}
