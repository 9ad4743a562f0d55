package com.galtator.adbshellhelperlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in: pairs this app's adb key with the phone's pairing service; the answer comes on the main thread. */
public class WirelessPairTool {
    public interface Callback {
        void onResult(boolean isSuccess, String errorMessage, Throwable exception);
    }

    private final Context context;
    private Callback callback;

    public WirelessPairTool(Context context) {
        this.context = context.getApplicationContext();
    }

    public WirelessPairTool setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void toPair(String pairCode, int port) {
        Callback answer = callback;
        new Thread(() -> {
            Throwable error = null;
            try {
                Device.pair(context, pairCode, port);
            } catch (Throwable e) {
                error = e;
            }
            Throwable failure = error;
            if (answer != null) {
                new Handler(Looper.getMainLooper()).post(() ->
                        answer.onResult(failure == null, failure == null ? null : failure.getMessage(), failure));
            }
        }, "adb-pair").start();
    }
}
