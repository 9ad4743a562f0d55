/*
 * Keeps one process-wide instance that links the app to the server provider, caches each VM's
 * engine client, and routes events and surface-ready notices to app listeners. prepare fetches the
 * server binder through the provider's connectProvider call and does so again whenever the binder
 * has died. warmUp then registers one callback with that server, and the callback fans each event
 * out to the app's callbacks. Surface listeners wait, keyed by VM and window, until register
 * installs that VM's client. VM records are created, listed and deleted through VmManager.
 */
package com.galtator.sdk;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;

import com.galtator.core.EngineEventBridge;
import com.galtator.core.VMOSEngineServiceFactory;
import com.galtator.core.VmosEngine;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.VMOSInfo;
import com.galtator.model.VMOSStateInfo;
import com.galtator.provider.InstanceInfoReader;
import com.galtator.provider.ProviderTables;
import com.galtator.sdk.context.SDKSession;
import com.galtator.sdk.interfaces.ForegroundServiceProxy;
import com.galtator.sdk.listeners.OnVMOSEngineSurfacePreparedListener;
import com.galtator.sdk.listeners.OnVMOSEventCallback;
import com.galtator.server.IVMOSEventCallback;
import com.galtator.server.IVMOSServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the engine: its link to the server provider (records and events), the
 * engine client of each VM, and the app's event callbacks, fanned out from one server callback
 * for this process.
 */
class EngineManager {
    private static final EngineManager sInstance = new EngineManager();

    private IVMOSServer server;
    private final SparseArray<VMOSEngineClient> clients = new SparseArray<>();
    private final SparseArray<OnVMOSEngineSurfacePreparedListener> surfaceListeners = new SparseArray<>();
    /**
     * A copy-on-write list, so a dispatch on a binder thread iterates over a snapshot, and adds or
     * removes made during it do not disturb the loop.
     */
    private final List<OnVMOSEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final VmManager vmManager = new VmManager();
    private Class<? extends ForegroundServiceProxy> foregroundServiceProxyClass;
    /** The server that holds this process's event callback. */
    private IVMOSServer callbackServer;

    static EngineManager getInstance() {
        return sInstance;
    }

    VmManager getVmManager() {
        return vmManager;
    }

    /** Connects to the server provider. */
    synchronized IVMOSServer prepare() {
        // A missing or dead binder triggers a fresh connectProvider call. A null reply bundle
        // leaves server null, so callers of prepare must handle a null result.
        if (server == null || !server.asBinder().isBinderAlive()) {
            Context context = VMOSAppContext.getContext();
            Bundle bundle = context.getContentResolver().call(ProviderTables.getProviderUri(context), "connectProvider", null, null);
            server = bundle == null ? null : IVMOSServer.Stub.asInterface(bundle.getBinder("vmos_server_binder"));
        }
        return server;
    }

    /** Registers this process's event callback with the server, again when it is a new one. */
    synchronized void warmUp() {
        try {
            IVMOSServer current = prepare();
            // Comparing by identity registers the callback once per server binder. After a
            // reconnect, prepare returns a new object and registration runs again.
            if (current == null || current == callbackServer) return;
            current.registerCallback(SDKSession.getIdentifier(), new IVMOSEventCallback.Stub() {
                @Override
                public void onEvent(int vmId, int type, int state, Bundle args) {
                    for (OnVMOSEventCallback callback : callbacks) {
                        callback.onEvent(vmId, type, state, args);
                    }
                }
            });
            callbackServer = current;
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    void registerCallback(OnVMOSEventCallback callback) {
        warmUp();
        // Calls warmUp first so that events start flowing; null callbacks and ones already
        // registered are ignored.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    void unregisterCallback(OnVMOSEventCallback callback) {
        callbacks.remove(callback);
    }

    void unregisterAllCallbacks() {
        callbacks.clear();
    }

    void setForegroundServiceProxyClass(Class<? extends ForegroundServiceProxy> cls) {
        foregroundServiceProxyClass = cls;
    }

    Class<? extends ForegroundServiceProxy> getForegroundServiceProxyClass(int vmId) {
        // The vmId is not consulted, so every VM gets the same class.
        return foregroundServiceProxyClass;
    }

    synchronized void setSurfacePreparedListener(int vmId, int windowIndex, OnVMOSEngineSurfacePreparedListener listener) {
        // The key packs VM and window as vmId*16+windowIndex; for example, VM 3 window 2 gives 50.
        // register recovers the VM as key/16, which holds only for window indexes 0 to 15. If the
        // client already exists, the listener fires at once while the lock is still held.
        surfaceListeners.put(vmId * 16 + windowIndex, listener);
        VMOSEngineClient client = clients.get(vmId);
        if (listener != null && client != null) listener.onVMOSEngineSurfacePrepared(vmId, client);
    }

    void register(int vmId, VmosEngine engine, VMOSEngineClient client) {
        // Listeners are gathered under the lock but called after it is released, so listener code
        // never runs while other threads wait on this manager.
        List<OnVMOSEngineSurfacePreparedListener> ready = new ArrayList<>();
        synchronized (this) {
            clients.put(vmId, client);
            for (int i = 0; i < surfaceListeners.size(); i++) {
                if (surfaceListeners.keyAt(i) / 16 == vmId) ready.add(surfaceListeners.valueAt(i));
            }
        }
        for (OnVMOSEngineSurfacePreparedListener listener : ready) {
            listener.onVMOSEngineSurfacePrepared(vmId, client);
        }
    }

    synchronized void unregister(int vmId) {
        clients.remove(vmId);
    }

    synchronized VMOSEngineClient getClient(int vmId, boolean create) {
        VMOSEngineClient client = clients.get(vmId);
        // With create true, a missing client is built fresh but not stored in clients; only
        // register adds to that cache.
        return client == null && create ? new VMOSEngineClient(vmId) : client;
    }

    /** The VM's connected client, connecting it when there is none (blocks; not on the main thread). */
    VMOSEngineClient getOrConnectEngineClient(int vmId) {
        VMOSEngineClient client = getClient(vmId, false);
        // A cached client is reused only while it is connected. Otherwise a new client is made and
        // connectEngine is called on it, leaving the cache as it is.
        if (client != null && client.isConnected()) return client;
        return new VMOSEngineClient(vmId).connectEngine();
    }

    /** As getOrConnectEngineClient, for a VM that has a record; else null. */
    VMOSEngineClient getOrConnectEngineClientOnCheck(int vmId) {
        return vmManager.findVm(vmId, null) == null ? null : getOrConnectEngineClient(vmId);
    }

    /** The VM's connected client, or null; with the check, only while the VM runs. */
    VMOSEngineClient findEngineClient(int vmId, boolean checkVmioLoaded) {
        VMOSEngineClient client = getClient(vmId, false);
        if (client == null || !client.isConnected()) return null;
        // With checkVmioLoaded, the status is queried through the provider, and a connected client
        // is still withheld unless that status is 5.
        return !checkVmioLoaded || VMOSStateInfo.isRunning(getVmStatus(vmId)) ? client : null;
    }

    void closeVm(int vmId) {
        VMOSEngineClient client = getClient(vmId, false);
        if (client != null) client.shutdown();
    }

    int getVmStatus(int vmId) {
        return InstanceInfoReader.queryState(vmId);
    }

    int getState(int vmId) {
        return getVmStatus(vmId);
    }

    VMOSStateInfo getStateInfo(int vmId) {
        Context context = VMOSAppContext.getContext();
        // A null projection asks for every vm_info column, so VMOSStateInfo.newInstance finds the
        // status and boot columns it reads.
        try (Cursor cursor = context.getContentResolver().query(ProviderTables.getContentUri(context, "vm_info"),
                null, "vm_id = ?", new String[]{String.valueOf(vmId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? VMOSStateInfo.newInstance(cursor) : null;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return null;
        }
    }

    /** The VMs' records, made and removed through the server. */
    class VmManager {

        /** Makes the record of the VM with this id: the server creates it on its event 1001. */
        private void create(int vmId) throws Exception {
            Context context = VMOSAppContext.getContext();
            Bundle extras = new Bundle();
            extras.putInt("vm_id", vmId);
            Bundle result = context.getContentResolver().call(ProviderTables.getProviderUri(context), "getEngineCallback", null, extras);
            IBinder binder = result == null ? null : result.getBinder("engine_callback_binder");
            EngineEventBridge.asInterface(binder).onEvent(1001, 2002, null);
        }

        /** A new VM's id (one past the highest), or -1 when every container is taken. */
        int createVm() throws Exception {
            int next = 1;
            // Scans every VM id; for example, existing ids 1, 2 and 5 give 6, and with no VMs next
            // stays 1. Gaps below the highest id are not reused.
            for (VMOSInfo info : listVms(0, new String[]{"vm_id"})) {
                next = Math.max(next, info.getVmId() + 1);
            }
            // The range check comes before create, so no record is made when the new id would pass
            // MAX_VMS.
            if (next > VMOSEngineServiceFactory.MAX_VMS) return -1;
            create(next);
            return next;
        }

        VMOSInfo findVm(int vmId, String[] columns) {
            try {
                return prepare().queryVmInfo(vmId, columns);
            } catch (Exception e) {
                VMOSLogger.w(e);
                return null;
            }
        }

        List<VMOSInfo> listVms(int limit, String[] columns) throws Exception {
            List<VMOSInfo> list = prepare().listVmInfos(limit, columns);
            return list == null ? new ArrayList<>() : list;
        }

        VMOSInfo findOrCreateVm(int vmId) throws Exception {
            VMOSInfo info = findVm(vmId, null);
            // Creation is tried only for ids from 1 to MAX_VMS. Outside that range a missing VM
            // stays null and create is not called.
            if (info == null && vmId > 0 && vmId <= VMOSEngineServiceFactory.MAX_VMS) {
                create(vmId);
                info = findVm(vmId, null);
            }
            return info;
        }

        int findOrCreateVmId(int vmId) throws Exception {
            VMOSInfo info = vmId > 0 ? findOrCreateVm(vmId) : null;
            // A positive id yields that VM's id, or -1 when the VM could not be found or made.
            // Zero or a negative id asks createVm for a new VM.
            return info != null ? info.getVmId() : vmId > 0 ? -1 : createVm();
        }

        /** Closes the VM and removes its records and files (the server's deleteVm). */
        boolean deleteVm(int vmId) throws Exception {
            // The local client is shut down before the server removes the records.
            closeVm(vmId);
            return prepare().deleteVm(vmId);
        }
    }
}
