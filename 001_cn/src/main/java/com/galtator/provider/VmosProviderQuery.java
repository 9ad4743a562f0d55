/*
 * Wraps Android ContentResolver reads and writes against tables whose URIs come from
 * ProviderTables.getContentUri, using the app context from VMOSAppContext. The int-keyed queries
 * bind the id as the only selection argument and return a status code, a state object, a
 * Gson-parsed object or a uuid string. The string-keyed helpers fetch a row as a JSONObject,
 * update a table from a JSONObject, or look up an int by uuid. Caught exceptions are logged and
 * turned into a default result (0, null, false or -1). Every method also advances the shared
 * static counters, and decrypt serializes on DecryptState.lock.
 */
package com.galtator.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.widget.ExpandableListView;

import com.guard.strings.DecryptState;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.RomInfo;
import com.galtator.model.VMOSStateInfo;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.utils.CursorUtils;
import com.galtator.utils.GsonUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class VmosProviderQuery {
    // Counters that steer the obfuscated control flow.
    private static int branchSeed = 1;
    private static int branchState = 0;

    // Key words of the string decoder.
    private static char key0 = '\u8ede';
    /**
     * Only decrypt reads these; key2 and key3 mix into the new second char, and key0 and key1 into
     * the new first char.
     */
    private static char key1 = '\u2927';
    private static char key2 = '\u14fe';
    private static char key3 = '\u1770';

    /**
     * The caller owns the returned cursor and must close it. It may be null, since
     * ContentResolver.query can return null.
     */
    private static Cursor queryStateCursor(int rowId, String[] columns) {
        branchSeed = (branchState + 101) % 128;
        Context context = VMOSAppContext.getContext();
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        Uri contentUri = ProviderTables.getContentUri(context,
                decrypt("", (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 12).intern());
        // The six-argument query is used, so a null cancellation signal follows the null sort
        // order; a null columns array asks for every column.
        Cursor cursor = context.getContentResolver().query(contentUri, columns, "", new String[]{String.valueOf(rowId)}, null, null);
        branchState = (branchSeed + 41) % 128;
        return cursor;
    }

    // Maps the raw status column value to a state code.
    private static int convertStatus(int s) {
        int index = branchState;
        int sum = index + 111;
        int counter = sum % 128;
        branchSeed = counter;
        // The parity of sum chooses which raw value is tested here: 3 when even, 5 when odd.
        if (sum % 2 == 0 ? 3 == s : 5 == s) {
            branchSeed = (index + 5) % 128;
            return 8;
        }
        // A raw 4 skips to the final return of 7.
        if (4 != s) {
            counter += 35;
            int next = counter % 128;
            branchState = next;
            // With counter odd, 48 maps to 7, and with it even, 6 does; 3 always reaches 7 here,
            // because an even sum already returned 8 for it.
            if ((counter % 2 != 0 ? 48 != s : 6 != s) && 3 != s) {
                if (2 == s) {
                    next += 71;
                    branchSeed = next % 128;
                    // The result for 2 depends only on the parity of next + 71. Other values pass
                    // through unchanged.
                    return next % 2 != 0 ? 1 : 0;
                }
                return s;
            }
        }
        return 7;
    }

    /**
     * Reads the status column of the first row for id i and maps it through convertStatus. It
     * returns 0 when no row matches or any exception is thrown. A null cursor makes moveToFirst
     * throw, which the catch logs.
     */
    public static int queryStatus(int i) {
        branchSeed = (branchState + 99) % 128;
        Cursor cursor = null;
        int state = 0;
        try {
            cursor = queryStateCursor(i, new String[]{"status"});
            if (cursor.moveToFirst()) {
                int sum = branchState + 101;
                branchSeed = sum % 128;
                if (sum % 2 == 0) {
                    state = convertStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                    int unused = 52 / 0;
                } else {
                    state = convertStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                }
            }
            if (cursor == null) {
                return state;
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
            if (cursor != null) {
                cursor.close();
            }
            return state;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // The cursor is closed only after the value is read; the catch blocks close it on the
        // failing paths.
        branchState = (branchSeed + 101) % 128;
        cursor.close();
        return state;
    }

    /**
     * Hands VMOSStateInfo.newInstance a cursor already moved to the first row, with every column
     * loaded. It returns null when there is no row or an exception is logged.
     */
    public static VMOSStateInfo queryStateInfo(int i) {
        Cursor cursor = null;
        VMOSStateInfo vmosStateInfo = null;
        try {
            cursor = queryStateCursor(i, null);
            if (cursor.moveToFirst()) {
                branchSeed = (branchState + 111) % 128;
                vmosStateInfo = VMOSStateInfo.newInstance(cursor);
            }
            if (cursor == null) {
                return vmosStateInfo;
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
            if (cursor != null) {
                cursor.close();
            }
            return vmosStateInfo;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
                branchSeed = (branchState + 61) % 128;
            }
            throw th;
        }
        int sum = branchState + 115;
        branchSeed = sum % 128;
        cursor.close();
        if (sum % 2 == 0) {
            int unused = 60 / 0;
        }
        return vmosStateInfo;
    }

    /**
     * Delegates to queryObject with RomInfo as the target type, so it gets null when the row is
     * missing or the stored text fails to parse.
     */
    public static RomInfo queryRomInfo(int i) {
        branchState = (branchSeed + 35) % 128;
        String string = "";
        RomInfo romInfo = queryObject(i, string, RomInfo.class);
        int sum = branchState + 19;
        branchSeed = sum % 128;
        if (sum % 2 == 0) {
            int unused = 81 / 0;
        }
        return romInfo;
    }

    @SuppressWarnings("unchecked")
    public static <T> T queryObject(int i, String str, Class<T> cls) {
        Cursor cursor = null;
        Object result = null;
        try {
            Context context = VMOSAppContext.getContext();
            Uri contentUri = ProviderTables.getContentUri(context, decrypt("", Color.alpha(0) + 2).intern());
            cursor = context.getContentResolver().query(contentUri, new String[]{str}, "", new String[]{String.valueOf(i)}, null);
            if (cursor.moveToFirst()) {
                int sum = branchSeed + 93;
                branchState = sum % 128;
                if (sum % 2 == 0) {
                    result = GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(str)), cls);
                } else {
                    result = GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(str)), cls);
                    int unused = 37 / 0;
                }
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
            if (cursor != null) {
                cursor.close();
            }
            return (T) result;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // This return is reached only when query returned null, so no close is needed.
        if (cursor == null) {
            return (T) result;
        }
        int sum = branchState + 85;
        branchSeed = sum % 128;
        cursor.close();
        if (sum % 2 == 0) {
            int unused = 29 / 0;
        }
        return (T) result;
    }

    /**
     * Returns the uuid column of the first row for id i, or null when there is no cursor, no row
     * or an exception. Unlike the state queries, it checks for a null cursor before moving.
     */
    public static String queryUuid(int i) {
        Cursor cursor = null;
        String string = null;
        try {
            Context context = VMOSAppContext.getContext();
            float maxVolume = AudioTrack.getMaxVolume();
            Uri contentUri = ProviderTables.getContentUri(context,
                    decrypt("", 3 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern());
            cursor = context.getContentResolver().query(contentUri, new String[]{"uuid"}, "", new String[]{String.valueOf(i)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                string = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
                branchSeed = (branchState + 9) % 128;
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
            if (cursor != null) {
                cursor.close();
            }
            branchState = (branchSeed + 83) % 128;
            return string;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            int sum = branchState + 49;
            branchSeed = sum % 128;
            cursor.close();
            if (sum % 2 == 0) {
                int unused = 6 / 0;
            }
        }
        branchState = (branchSeed + 83) % 128;
        return string;
    }

    /**
     * Queries tb_name with the caller's selection and arguments over all columns and converts the
     * first row with CursorUtils.toJSONObject. It returns null when there is no cursor, the table
     * is empty, or an exception is caught.
     */
    public static JSONObject queryJson(String tb_name, String str, String[] selectionArgs) {
        Cursor cursor = null;
        JSONObject j;
        try {
            Context context = VMOSAppContext.getContext();
            Uri uri = ProviderTables.getContentUri(context, tb_name);
            cursor = context.getContentResolver().query(uri, null, str, selectionArgs, null);
            if (cursor != null) {
                int sum = branchState + 93;
                branchSeed = sum % 128;
                if (sum % 2 == 0) {
                    cursor.moveToFirst();
                    throw new NullPointerException();
                }
                // The conversion reads the row the cursor now points at, so moveToFirst must
                // succeed first.
                j = cursor.moveToFirst() ? CursorUtils.toJSONObject(cursor) : null;
            } else {
                j = null;
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
            if (cursor != null) {
                cursor.close();
                // Already closed, so the closing step below is skipped.
                cursor = null;
            }
            j = null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // Here cursor is non-null only on the success path, because the catch block nulls it after
        // closing.
        if (cursor != null) {
            int sum = branchState + 93;
            branchSeed = sum % 128;
            cursor.close();
            if (sum % 2 == 0) {
                throw new NullPointerException();
            }
        }
        int sum = branchState + 55;
        branchSeed = sum % 128;
        if (sum % 2 == 0) {
            throw new NullPointerException();
        }
        return j;
    }

    /**
     * Copies every key of jSONObject that is not in excludes into ContentValues and updates the
     * matching rows of tb_name. It returns true only if the provider reports at least one changed
     * row. A null excludes keeps all keys, and any exception yields false.
     */
    public static boolean updateFromJson(JSONObject jSONObject, String tb_name, String where, String[] whereArgs, String[] excludes) {
        boolean z = false;
        try {
            Context context = VMOSAppContext.getContext();
            Uri contentUri = ProviderTables.getContentUri(context, tb_name);
            ContentValues contentValues = new ContentValues();
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                boolean flag = true;
                if (excludes != null) {
                    int length = excludes.length;
                    branchState = (branchSeed + 95) % 128;
                    // This is a linear scan per key. The first equal entry drops the key, so
                    // duplicate excludes entries change nothing.
                    for (int i2 = 0; i2 < length; i2++) {
                        int sum = branchState + 117;
                        branchSeed = sum % 128;
                        if (sum % 2 == 0) {
                            key.equals(excludes[i2]);
                            throw new NullPointerException();
                        }
                        if (key.equals(excludes[i2])) {
                            flag = false;
                            break;
                        }
                    }
                }
                if (!flag) {
                    continue;
                }
                // optString stores every value as its string form. Numbers, booleans and nested
                // objects reach the provider as text, not typed values.
                contentValues.put(key, jSONObject.optString(key));
                branchState = (branchSeed + 73) % 128;
            }
            if (context.getContentResolver().update(contentUri, contentValues, where, whereArgs) <= 0) {
                return z;
            }
            branchSeed = (branchState + 27) % 128;
            return true;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return z;
        }
    }

    /**
     * Looks up the first row of tb_name whose uuid column equals uuid and reads the single
     * projected column as an int. It returns -1 when there is no cursor, no match, or a logged
     * exception.
     */
    public static int queryIntByUuid(String tb_name, String uuid) {
        Cursor cursor = null;
        int i2 = -1;
        try {
            Context context = VMOSAppContext.getContext();
            Uri ds = ProviderTables.getContentUri(context, tb_name);
            // Binding uuid as a selection argument instead of concatenating it keeps quotes in the
            // value from changing the SQL.
            cursor = context.getContentResolver().query(ds, new String[]{""}, "uuid = ?", new String[]{uuid}, null);
            if (cursor != null) {
                int sum = branchSeed + 29;
                branchState = sum % 128;
                if (sum % 2 != 0) {
                    boolean moveToFirst = cursor.moveToFirst();
                    int unused = 84 / 0;
                    if (moveToFirst) {
                        i2 = cursor.getInt(cursor.getColumnIndexOrThrow(""));
                    }
                } else if (cursor.moveToFirst()) {
                    i2 = cursor.getInt(cursor.getColumnIndexOrThrow(""));
                }
            }
            if (cursor == null) {
                return i2;
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
            if (cursor != null) {
                cursor.close();
            }
            return i2;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        branchSeed = (branchState + 71) % 128;
        cursor.close();
        return i2;
    }

    // Decodes an obfuscated string: 16 TEA-style rounds over each pair of chars.
    private static String decrypt(String str, int s) {
        char[] tmp = str != null ? str.toCharArray() : null;
        char[] kurac = new char[2];
        // The loop cursor is the shared static DecryptState.index, so the lock keeps concurrent
        // callers from moving each other's position.
        synchronized (DecryptState.lock) {
            char[] aser = new char[tmp.length];
            DecryptState.index = 0;
            while (DecryptState.index < aser.length) {
                kurac[0] = tmp[DecryptState.index];
                kurac[1] = tmp[DecryptState.index + 1];
                int kita = 58224;
                for (int cnt = 0; cnt < 16; cnt++) {
                    char c = kurac[1];
                    char c1 = kurac[0];
                    // The shifts and additions are computed as ints and cast back to char, so each
                    // half wraps modulo 65536.
                    char c2 = (char) (c - (c1 + kita ^ (c1 << 4) + key2 ^ (c1 >>> 5) + key3));
                    kurac[1] = c2;
                    int mixed = c2 + kita ^ (c2 << 4) + key0;
                    kurac[0] = (char) (c1 - ((c2 >>> 5) + key1 ^ mixed));
                    kita -= 40503;
                }
                aser[DecryptState.index] = kurac[0];
                aser[DecryptState.index + 1] = kurac[1];
                DecryptState.index += 2;
            }
            // Only the first s decoded chars are kept; the rest of the buffer is dropped.
            return new String(aser, 0, s);
        }
    }

}
