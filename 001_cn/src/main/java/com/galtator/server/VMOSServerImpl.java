/*
 * Holds the logic behind a ContentProvider and also serves IVMOSServer over Binder. Clients get
 * the server binder through call("connectProvider"), which puts this object in a Bundle. Engines
 * are registered through call("connectEngine") or attachEngine. Every IVMOSServer method forwards
 * to one VMOSEngineManager. query, delete and update map the Uri to a table with ProviderTables
 * and run against the database from DatabaseManager.
 */
package com.galtator.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.galtator.core.VMOSProviderCreatedReceiver;
import com.galtator.core.VmosEngine;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.VMOSInfo;
import com.galtator.provider.ProviderTables;
import com.galtator.sdk.VMOSAppContext;

import java.util.Arrays;
import java.util.List;

/**
 * VMOSServerProvider 的业务实现，同时作为 IVMOSServer 的 Binder 服务端
 */
class VMOSServerImpl extends IVMOSServer.Stub {

    /**
     * The only engine and listener registry here; call and every binder method use this one
     * instance.
     */
    private final VMOSEngineManager engineRegistry = new VMOSEngineManager();

    /**
     * Always returns true, so provider creation never fails at this point. App context setup and
     * receiver registration both use the provider's Context.
     */
    boolean onCreate(ContentProvider contentProvider) {
        Context context = contentProvider.getContext();
        VMOSAppContext.setup(context);
        VMOSProviderCreatedReceiver.register(context);
        Log.d("zeus", "VMOSServerProvider onCreate");
        return true;
    }

    /**
     * Returns a Bundle only for "connectProvider" and for "getEngineCallback" when extras are
     * present. "connectEngine", a null extras and any other method name all give null.
     */
    Bundle call(String method, String arg, Bundle extras) {
        VMOSLogger.d(String.format("VMOSServerProvider call %s %s", method, arg));
        if ("connectProvider".equals(method)) {
            Bundle bundle = new Bundle();
            bundle.putBinder("vmos_server_binder", this);
            return bundle;
        } else if ("connectEngine".equals(method)) {
            connectEngine(extras);
        } else if ("getEngineCallback".equals(method)) {
            if (extras != null) {
                // A missing vm_id key reads as 0, the default of Bundle.getInt.
                int vmId = extras.getInt("vm_id");
                Bundle bundle = new Bundle();

                IBinder providerCallback = engineRegistry.getEngineCallback(vmId);
                bundle.putBinder("engine_callback_binder", providerCallback);
                return bundle;
            }
        }
        return null;
    }

    /**
     * Any exception while reading extras or attaching is printed and swallowed, so call still
     * returns null normally.
     */
    private void connectEngine(Bundle extras) {
        if (extras != null) {
            try {
                IBinder engineBinder = extras.getBinder("vmos_engine_binder");
                // If no engine binder is present, nothing is attached.
                if (engineBinder != null) {
                    attachEngine(extras.getInt("vm_id"), VmosEngine.Stub.asInterface(engineBinder));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Cursor query(ContentProvider contentProvider, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            VMOSLogger.d("provider query : " + uri + ", " + Arrays.toString(projection) + ", " + selection + ", " + Arrays.toString(selectionArgs) + ", " + sortOrder);
            // Table 3 goes through SQLiteQueryBuilder so that a join expression can act as the
            // table. Any other id maps to one table name and gets a plain query. Grouping and
            // having are always null.
            int tableId = ProviderTables.getTableId(contentProvider.getContext(), uri);
            // 表 3 为 vm 与 vm_state 的联表查询
            if (3 == tableId) {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("vm left join vm_state ON vm.uuid = vm_state.uuid");
                return builder.query(DatabaseManager.getInstance().getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            }
            String tableName = ProviderTables.getTableName(tableId);
            return DatabaseManager.getInstance().getDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            // Errors are logged and become a null Cursor instead of reaching the provider's
            // client.
            VMOSLogger.e(e);
            return null;
        }
    }


    int delete(ContentProvider contentProvider, Uri uri, String selection, String[] selectionArgs) {
        // Unlike query, delete and update catch nothing, so database or Uri errors reach the
        // caller.
        String tableName = ProviderTables.getTableNameForUri(contentProvider.getContext(), uri);
        return DatabaseManager.getInstance().getDatabase().delete(tableName, selection, selectionArgs);
    }

    int update(ContentProvider contentProvider, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        VMOSLogger.d("provider update : " + uri + ", " + contentValues + ", " + selection + ", " + Arrays.toString(selectionArgs));
        String tableName = ProviderTables.getTableNameForUri(contentProvider.getContext(), uri);
        return DatabaseManager.getInstance().getDatabase().update(tableName, contentValues, selection, selectionArgs);
    }

    @Override
    public void attachEngine(int vmId, VmosEngine engine) throws RemoteException {
        engineRegistry.connectEngine(vmId, engine);
    }

    @Override
    public void stopVm(int vmId) throws RemoteException {
        engineRegistry.disconnectEngine(vmId);
    }

    @Override
    public VmosEngine getEngine(int vmId) throws RemoteException {
        return engineRegistry.getAliveEngine(vmId);
    }

    @Override
    public void registerCallback(String packageName, IVMOSEventCallback callback) throws RemoteException {
        engineRegistry.registerListener(packageName, callback);
    }

    @Override
    public boolean isAvailable() throws RemoteException {
        // Always true; any client that can reach this binder is told the server is available.
        return true;
    }

    @Override
    public int getApiVersion() throws RemoteException {
        return engineRegistry.findVmId();
    }

    @Override
    public VMOSInfo queryVmInfo(int vmId, String[] fields) throws RemoteException {
        return engineRegistry.queryVmInfo(vmId, fields);
    }

    @Override
    public int getVmStatus(int vmId) throws RemoteException {
        return engineRegistry.getVmId(vmId);
    }

    @Override
    public VMOSInfo getVmInfo(int vmId) throws RemoteException {
        return engineRegistry.getVmInfo(vmId);
    }

    @Override
    public List<VMOSInfo> listVmInfos(int vmId, String[]  selections) throws RemoteException {
        return engineRegistry.listVmInfos(vmId, selections);
    }

    @Override
    public boolean deleteVm(int vmId) throws RemoteException {
        return engineRegistry.deleteVm(vmId);
    }
}
