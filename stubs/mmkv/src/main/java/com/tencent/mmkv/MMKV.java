package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for MMKV (its native library does not load on the JVM): each store is a properties
 * file under the root dir (files/mmkv unless given), written through on every change. Values keep
 * their type by a one-letter prefix.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The log level is ignored here, while MMKV applies it to its own logging.
     */
    public static String initialize(Context context, MMKVLogLevel level) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE, null, rootDir);
    }

    /**
     * Mode and cryptKey are ignored here: the file is not encrypted and not locked across
     * processes, unlike MMKV with a key or MULTI_PROCESS_MODE.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode, String cryptKey, String root) {
        if (root == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(root, id + ".properties");
        return stores.computeIfAbsent(file.getAbsolutePath(), p -> new MMKV(file));
    }

    private synchronized void save() {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException ignored) {
        }
    }

    private synchronized String raw(String key, char type) {
        String value = values.getProperty(key);
        return value != null && !value.isEmpty() && value.charAt(0) == type ? value.substring(1) : null;
    }

    private synchronized MMKV put(String key, char type, String value) {
        values.setProperty(key, type + value);
        save();
        return this;
    }

    public String getString(String key, String defValue) {
        String value = raw(key, 's');
        return value != null ? value : defValue;
    }

    public MMKV putString(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        return put(key, 's', value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = raw(key, 'b');
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, 'b', String.valueOf(value));
    }

    public int getInt(String key, int defValue) {
        String value = raw(key, 'i');
        return value != null ? Integer.parseInt(value) : defValue;
    }

    public MMKV putInt(String key, int value) {
        return put(key, 'i', String.valueOf(value));
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized MMKV remove(String key) {
        values.remove(key);
        save();
        return this;
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }
}
