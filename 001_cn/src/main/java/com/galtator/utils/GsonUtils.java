/*
 * Converts objects to and from JSON through one shared Gson instance, and maps null, empty and
 * malformed input to null instead of throwing.
 */
package com.galtator.utils;

import com.google.gson.Gson;

/** JSON of the engine's models; null stays null and unreadable JSON gives null. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> type) {
        // Empty text is treated like null and never reaches Gson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
