/*
 * Keeps each VM's records in two SQLite tables joined by a random uuid: vm maps vm_id to uuid, and
 * vm_state holds the status and timing. onVmCreated inserts both rows in one transaction.
 * updateStatus changes the status and, around the running status 5, stamps boot times and works
 * out uptime. onEngineDisconnected marks an active VM off. The query methods read vm rows by id or
 * by column values and turn them into VMOSInfo. A lazily built singleton owns the one helper, and
 * each call fetches the writable database from it.
 */
package com.galtator.server;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.galtator.model.VMOSInfo;
import com.galtator.sdk.VMOSAppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server process's records of the VMs (vmos.db): a vm row per VM and its vm_state row.
 */
class DatabaseManager {
    /**
     * volatile so that double-checked locking publishes a fully built instance to other threads.
     */
    private static volatile DatabaseManager sInstance;
    private final VMOSDatabaseHelper helper;

    private DatabaseManager() {
        helper = new VMOSDatabaseHelper(VMOSAppContext.getContext());
    }

    static DatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseManager.class) {
                // Checked again under the lock so that two racing threads create only one
                // instance.
                if (sInstance == null) sInstance = new DatabaseManager();
            }
        }
        return sInstance;
    }

    SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper keeps the database open after the first call, so calling this for every
        // query does not reopen it.
        return helper.getWritableDatabase();
    }

    /**
     * Null when no vm row has this id. Status changes start here because vm_state is keyed by
     * uuid, not by vm_id.
     */
    private String queryUuid(int vmId) {
        try (Cursor cursor = getDatabase().query("vm", new String[]{"uuid"}, "vm_id = ?",
                new String[]{String.valueOf(vmId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The VM's status, or null when it has no record. */
    Integer queryStatus(int vmId) {
        try (Cursor cursor = getDatabase().rawQuery(
                "SELECT vm_state.status FROM vm JOIN vm_state ON vm.uuid = vm_state.uuid WHERE vm.vm_id = ?",
                new String[]{String.valueOf(vmId)})) {
            // A row whose status is NULL also gives null, the same as having no row.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
        }
    }

    /** Running (5) stamps the boot times; leaving it keeps how long it ran. */
    void updateStatus(int vmId, int status) {
        // With no vm row there is nothing to update, so the call returns quietly.
        String uuid = queryUuid(vmId);
        if (uuid == null) return;
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Read before the update so that the transition, not just the new value, decides what
        // timing is written.
        Integer old = queryStatus(vmId);
        // Entering 5 from any other status, or from none, stamps the wall-clock and elapsed boot
        // times and resets uptime to 0. Setting 5 again while already at 5 keeps the first stamps.
        if (status == 5 && (old == null || old != 5)) {
            values.put("boot_timestamp", System.currentTimeMillis());
            values.put("boot_uptime_timestamp", SystemClock.elapsedRealtime());
            values.put("uptime", 0L);
        } else if (status != 5 && old != null && old == 5) {
            // Leaving 5 sets uptime to now minus the stamped boot_uptime_timestamp; for example,
            // booting at 10000 ms elapsed and stopping at 70000 gives 60000. Both values come from
            // elapsedRealtime, which counts deep sleep.
            try (Cursor cursor = getDatabase().query("vm_state", new String[]{"boot_uptime_timestamp"}, "uuid = ?",
                    new String[]{uuid}, null, null, null)) {
                if (cursor.moveToFirst()) values.put("uptime", SystemClock.elapsedRealtime() - cursor.getLong(0));
            }
        }
        // Every update refreshes update_at, whatever the transition.
        values.put("update_at", System.currentTimeMillis());
        getDatabase().update("vm_state", values, "uuid = ?", new String[]{uuid});
    }

    /** Makes the VM's records, not installed (1), unless it has them. */
    void onVmCreated(int vmId) {
        // A VM that already has a vm row is left as it is, status included, so repeated calls are
        // harmless.
        if (queryUuid(vmId) != null) return;
        SQLiteDatabase db = getDatabase();
        String uuid = UUID.randomUUID().toString();
        // Both inserts share one transaction. insertOrThrow throws instead of returning -1, so a
        // failed insert leaves neither row behind.
        db.beginTransaction();
        try {
            ContentValues vm = new ContentValues();
            vm.put("vm_id", vmId);
            vm.put("uuid", uuid);
            db.insertOrThrow("vm", null, vm);
            ContentValues state = new ContentValues();
            state.put("uuid", uuid);
            state.put("status", 1);
            db.insertOrThrow("vm_state", null, state);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful has not run, ending the transaction here rolls both
            // inserts back.
            db.endTransaction();
        }
    }

    /** An engine that closed leaves a booting, running or stopping VM off (7). */
    void onEngineDisconnected(int vmId) {
        Integer status = queryStatus(vmId);
        // Only 4, 5 and 6 become 7; any other status, or none, stays. Coming from 5, updateStatus
        // also records the uptime.
        if (status != null && (status == 4 || status == 5 || status == 6)) {
            updateStatus(vmId, 7);
        }
    }

    /** The id of the first VM whose columns hold these values; with none, of the first VM. */
    Integer queryId(ContentValues selectArgs) {
        // Builds key = ? joined by AND from the values' keys, with every value bound as a string;
        // for example, {uuid: x} gives uuid = ? with the argument x.
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (selectArgs != null) {
            for (Map.Entry<String, Object> entry : selectArgs.valueSet()) {
                if (selection.length() > 0) selection.append(" AND ");
                selection.append(entry.getKey()).append(" = ?");
                args.add(String.valueOf(entry.getValue()));
            }
        }
        // Null or empty selectArgs means no WHERE clause. Ascending order with limit 1 returns the
        // lowest matching vm_id, or null when nothing matches.
        try (Cursor cursor = getDatabase().query("vm", new String[]{"vm_id"},
                selection.length() == 0 ? null : selection.toString(), args.toArray(new String[0]),
                null, null, "vm_id ASC", "1")) {
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }

    VMOSInfo queryInfo(int vmId, String[] projection) {
        // Null when the id has no vm row; a null projection reads every column.
        try (Cursor cursor = getDatabase().query("vm", withRecord(projection), "vm_id = ?", new String[]{String.valueOf(vmId)},
                null, null, null)) {
            return cursor.moveToFirst() ? VMOSInfo.newInstance(cursor) : null;
        }
    }

    List<VMOSInfo> queryInfos(Integer limit, String[] projection) {
        List<VMOSInfo> infos = new ArrayList<>();
        // Ordered by vm_id, and a null limit returns every row; for example, limit 2 gives the two
        // lowest ids.
        try (Cursor cursor = getDatabase().query("vm", withRecord(projection), null, null, null, null, "vm_id ASC",
                limit == null ? null : String.valueOf(limit))) {
            while (cursor.moveToNext()) infos.add(VMOSInfo.newInstance(cursor));
        }
        return infos;
    }

    /** The columns asked for are read beside the VM's own record: a found VM always carries its id. */
    private static String[] withRecord(String[] columns) {
        // Null stays null, which query treats as all columns.
        if (columns == null) return null;
        // LinkedHashSet keeps id, vm_id and uuid first and drops repeats; for example, {x, uuid}
        // becomes id, vm_id, uuid, x.
        Set<String> all = new LinkedHashSet<>(Arrays.asList("id", "vm_id", "uuid"));
        all.addAll(Arrays.asList(columns));
        return all.toArray(new String[0]);
    }

    /** Deletes the vm row; its vm_state row goes with it (ON DELETE CASCADE). */
    boolean removeVmRecord(int vmId) {
        // True only when a row was deleted; an unknown id gives false.
        return getDatabase().delete("vm", "vm_id = ?", new String[]{String.valueOf(vmId)}) > 0;
    }
}
