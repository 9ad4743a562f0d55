/*
 * Builds a notification from the JSON text a rom sends, reading its key, title, content and lable
 * fields, and exposes them only through getters, so a parsed notification is not changed
 * afterwards.
 */
package com.galtator.evralin;

import org.json.JSONObject;

/**
 * A notification posted inside a rom, as its JSON crosses to the engine: key, title, content and
 * the app's label.
 */
public class RomNotification {
    private String key;
    private String title;
    private String content;
    private String lable;

    /** Missing fields stay null; text that is not JSON gives an empty notification. */
    public static RomNotification fromJson(String json) {
        RomNotification notification = new RomNotification();
        try {
            JSONObject object = new JSONObject(json);
            // optString with a null fallback gives null for a missing field, not an empty string.
            notification.key = object.optString("key", null);
            notification.title = object.optString("title", null);
            notification.content = object.optString("content", null);
            notification.lable = object.optString("lable", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLable() {
        return lable;
    }
}
