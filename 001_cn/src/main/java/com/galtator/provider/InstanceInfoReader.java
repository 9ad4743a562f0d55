/*
 * Queries the server provider's content URIs for single values of one VM, matched by vm_id, and
 * maps every failure to a neutral result.
 */
package com.galtator.provider;

import android.content.Context;
import android.database.Cursor;

import com.galtator.logger.VMOSLogger;
import com.galtator.model.RomInfo;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.utils.GsonUtils;

/**
 * Reads a VM's record through the server provider: its status from vm_info, its rom info and any
 * JSON column of vm.
 */
public class InstanceInfoReader {

    /** The VM's status, or 0 when it has no record. */
    public static int queryState(int vmId) {
        Context context = VMOSAppContext.getContext();
        // The try-with-resources closes the cursor on every path. Any exception from the resolver
        // or the cursor is logged and gives 0, the same result as no record.
        try (Cursor cursor = context.getContentResolver().query(ProviderTables.getContentUri(context, "vm_info"),
                new String[]{"status"}, "vm_id = ?", new String[]{String.valueOf(vmId)}, null)) {
            // A NULL status, as from a vm row with no matching vm_state row in the join, also
            // reads as 0.
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return 0;
        }
    }

    public static RomInfo queryRomInfo(int vmId) {
        return queryColumn(vmId, "rom_info", RomInfo.class);
    }

    public static <T> T queryColumn(int vmId, String column, Class<T> type) {
        Context context = VMOSAppContext.getContext();
        try (Cursor cursor = context.getContentResolver().query(ProviderTables.getContentUri(context, "vm"),
                new String[]{column}, "vm_id = ?", new String[]{String.valueOf(vmId)}, null)) {
            // The column's text is parsed as JSON into the given type. Both a missing row and an
            // exception give null, so callers cannot tell a missing VM from a failed query.
            return cursor != null && cursor.moveToFirst() ? GsonUtils.toObject(cursor.getString(0), type) : null;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return null;
        }
    }
}
