package com.galtator.adbshellhelperlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: a shell command on the phone over its own adb (wireless debugging), at the adb port
 * found by mDNS. The answer comes on the main thread.
 */
public class AdbShellCmdTool {
    public interface Callback {
        void onResult(boolean succeed, String result, Throwable throwable);
    }

    private final Context context;
    private int port = -1;
    private Callback callback;

    public AdbShellCmdTool(Context context) {
        this.context = context.getApplicationContext();
    }

    public AdbShellCmdTool setPort(int port) {
        this.port = port;
        return this;
    }

    public AdbShellCmdTool setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void send(String command) {
        Callback answer = callback;
        new Thread(() -> {
            String result = null;
            Throwable error = null;
            try {
                result = Device.shell(context, port, command);
            } catch (Throwable e) {
                error = e;
            }
            boolean succeed = error == null;
            String output = result;
            Throwable failure = error;
            if (answer != null) {
                new Handler(Looper.getMainLooper()).post(() -> answer.onResult(succeed, output, failure));
            }
        }, "adb-shell").start();
    }
}
