/*
 * Builds content URIs for the server provider's tables and maps such URIs back to table ids and
 * names.
 */
package com.galtator.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The tables that the server provider serves, as content URIs under its authority
 * <package>.vmos.server: 1 vm, 2 vm_state, 3 vm_info (vm left join vm_state).
 */
public class ProviderTables {
    /**
     * Slot 0 is null so that table ids start at 1 and equal their index; getTableId's loop starts
     * at 1 to skip that slot.
     */
    private static final String[] TABLES = {null, "vm", "vm_state", "vm_info"};

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".vmos.server";
    }

    public static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static Uri getTableUri(Context context, String tableName) {
        return getProviderUri(context).buildUpon().appendPath(tableName).build();
    }

    public static Uri getContentUri(Context context, String tableName) {
        return getTableUri(context, tableName);
    }

    /** -1 for a URI of another authority or an unknown table. */
    public static int getTableId(Context context, Uri uri) {
        if (uri == null || !getAuthority(context).equals(uri.getAuthority())) {
            return -1;
        }
        String name = uri.getLastPathSegment();
        for (int i = 1; i < TABLES.length; i++) {
            if (TABLES[i].equals(name)) return i;
        }
        return -1;
    }

    public static String getTableName(int tableId) {
        // Ids of 0 or below and anything past 3 give null, so a URI that getTableId rejects yields
        // a null name.
        return tableId > 0 && tableId < TABLES.length ? TABLES[tableId] : null;
    }

    public static String getTableNameForUri(Context context, Uri uri) {
        return getTableName(getTableId(context, uri));
    }
}
