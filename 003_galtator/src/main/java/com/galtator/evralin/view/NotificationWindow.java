/*
 * Takes a rom's notification request on any thread and builds it on the handler's thread.
 */
package com.galtator.evralin.view;

import android.content.Context;
import android.os.Handler;

import com.galtator.evralin.utils.EngineNotificationBuilder;

/**
 * Shows a rom's notification on the host, as the engine's notification: tapping it sends
 * ACTION_ENGINE_NOTIFICATION with the rom and key back to the engine service.
 */
public class NotificationWindow {
    private final Context mContext;
    private final Handler mHandler;

    public NotificationWindow(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /** data is the rom's notification as JSON (key, title, content, lable). */
    public void show(int romId, String romName, String data) {
        // All the work happens in the builder's constructor, and the object is not kept. Posting
        // lets show() be called off the handler's thread.
        mHandler.post(() -> new EngineNotificationBuilder(mContext, romId, romName, data));
    }
}
