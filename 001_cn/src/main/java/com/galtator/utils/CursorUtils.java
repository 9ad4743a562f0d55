/*
 * Turns one cursor row into a JSONObject keyed by column name, choosing each value's JSON type
 * from the column's SQLite storage type.
 */
package com.galtator.utils;

import android.database.Cursor;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class CursorUtils {

    /** The cursor's current row, column by column. */
    public static JSONObject toJSONObject(Cursor cursor) throws JSONException {
        JSONObject row = new JSONObject();
        // Reads the row the cursor is already on, so the caller must have moved it there; the
        // cursor is neither moved nor closed.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // Integers are read as long so values beyond int range keep their value.
                    row.put(cursor.getColumnName(i), cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.put(cursor.getColumnName(i), cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    row.put(cursor.getColumnName(i), JSONObject.NULL);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    // Blobs become Base64 without line breaks, so the JSON string carries no
                    // newlines.
                    row.put(cursor.getColumnName(i), Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                    break;
                default:
                    // Only the string type is left for this branch.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                    break;
            }
        }
        return row;
    }
}
