package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's set-up (the served SDK's classes fail verification on this
 * JVM): keeps the key and channel it was started with.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static volatile String appKey;
    public static volatile String channel;
    public static volatile boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    /**
     * deviceType and pushSecret are ignored here, and no SDK module starts.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
