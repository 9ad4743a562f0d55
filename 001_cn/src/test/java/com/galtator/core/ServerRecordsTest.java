/*
 * Runs a VM record through its whole lifecycle using the same provider calls other processes use.
 * connectProvider hands back the server binder, and getEngineCallback hands back an engine event
 * binder for VM 1. Engine events create and update the record, the ROM description is stored and
 * read back, and deleteVm removes both the record and the VM's directory.
 */
package com.galtator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Bundle;

import com.galtator.env.VMOSEnvironment;
import com.galtator.model.RomInfo;
import com.galtator.provider.InstanceInfoReader;
import com.galtator.provider.ProviderTables;
import com.galtator.server.IVMOSEventCallback;
import com.galtator.server.IVMOSServer;
import com.galtator.server.VMOSServerProvider;
import com.galtator.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A VM's records in the server process, through the provider as the other processes reach it. */
@RunWith(RobolectricTestRunner.class)
public class ServerRecordsTest {

    @Test
    public void vmRecordIsCreatedReadUpdatedWithItsEventsAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the provider under the app's authority registers it, so resolver.call reaches
        // it within this process.
        Robolectric.buildContentProvider(VMOSServerProvider.class).create(ProviderTables.getAuthority(app));
        ContentResolver resolver = app.getContentResolver();
        IVMOSServer server = IVMOSServer.Stub.asInterface(resolver.call(ProviderTables.getProviderUri(app),
                "connectProvider", null, null).getBinder("vmos_server_binder"));
        List<Integer> events = new ArrayList<>();
        // Every event type the server broadcasts is recorded so the test can check that the status
        // event was delivered.
        server.registerCallback("test", new IVMOSEventCallback.Stub() {
            @Override
            public void onEvent(int vmId, int type, int uniqueNumber, Bundle args) {
                events.add(type);
            }
        });
        Bundle extras = new Bundle();
        extras.putInt("vm_id", 1);
        EngineEventBridge engineEvents = EngineEventBridge.asInterface(resolver.call(ProviderTables.getProviderUri(app),
                "getEngineCallback", null, extras).getBinder("engine_callback_binder"));

        // The first engine event for VM 1, with no extras, is enough to create its record, which
        // then reads back state 1.
        engineEvents.onEvent(1001, 2002, null);
        assertEquals(1, server.getVmInfo(1).getVmId());
        assertEquals(1, InstanceInfoReader.queryState(1));

        assertTrue(VmInfoStore.saveRomInfo(1, GsonUtils.toObject("{\"androidVersion\":\"ANDROID_7_1\"}", RomInfo.class)));
        assertEquals(com.galtator.model.AndroidVersion.ANDROID_7_1, VmInfoStore.loadRomInfo(1).getAndroidVersion());

        Bundle running = new Bundle();
        running.putInt("status", 5);
        // An 1100 event carrying status 5 changes the stored state and is forwarded to registered
        // callbacks.
        engineEvents.onEvent(1100, 2002, running);
        assertEquals(5, InstanceInfoReader.queryState(1));
        assertTrue(events.contains(1100));

        File root = VMOSEnvironment.getVmRootDir(1);
        // The nested directory makes the delete prove that it removes a non-empty tree.
        assertTrue(new File(root, "system/bin").mkdirs());
        assertTrue("deleted", server.deleteVm(1));
        assertNull(server.getVmInfo(1));
        assertFalse(root.exists());
    }
}
