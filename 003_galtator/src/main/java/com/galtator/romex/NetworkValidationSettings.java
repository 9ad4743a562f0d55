/*
 * Runs the network validation policy on a background thread against global settings, trying up to
 * three times with growing delays between attempts. A static flag, guarded by the class lock,
 * stops a second call from starting another thread while one is running. The thread clears that
 * flag in a finally block on every exit path.
 */
package com.galtator.romex;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.galtator.evralin.utils.UserHandleUtils;

final class NetworkValidationSettings {
    private static final String TAG = "RomexNetworkValidation";
    private static final int MAX_ATTEMPTS = 3;
    private static final long RETRY_DELAY_MS = 250L;
    private static boolean running;

    static synchronized void apply(Context context) {
        if (running) return;
        // Only the application context is captured, so the thread does not keep the caller's
        // context while it runs.
        Context application = context.getApplicationContext();
        running = true;
        new Thread(() -> {
            try {
                for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
                    try {
                        NetworkValidationPolicy.Result result = NetworkValidationPolicy.apply(
                                UserHandleUtils.getUserId(),
                                new NetworkValidationPolicy.SettingsStore() {
                                    @Override
                                    public String readMode(String key) {
                                        return Settings.Global.getString(application.getContentResolver(), key);
                                    }

                                    @Override
                                    public boolean writeMode(String key, int value) {
                                        return Settings.Global.putInt(application.getContentResolver(), key, value);
                                    }
                                });
                        Log.i(TAG, "Network validation policy result=" + result);
                        return;
                    } catch (RuntimeException error) {
                        Log.e(TAG, "Failed to apply network validation policy, attempt=" + attempt, error);
                        // There is no sleep after the last failed attempt, so the thread simply
                        // ends.
                        if (attempt == MAX_ATTEMPTS) return;
                        try {
                            // The delay grows linearly: 250 ms after attempt 1 and 500 ms after
                            // attempt 2.
                            Thread.sleep(RETRY_DELAY_MS * attempt);
                        } catch (InterruptedException interrupted) {
                            // Restores the interrupt flag before giving up, so the interruption is
                            // still visible to the thread.
                            Thread.currentThread().interrupt();
                            Log.w(TAG, "Network validation policy interrupted", interrupted);
                            return;
                        }
                    }
                }
            } finally {
                // Locks on the class to match the synchronized static apply, so the reset is seen
                // by the next caller.
                synchronized (NetworkValidationSettings.class) {
                    running = false;
                }
            }
        }, "RomexNetworkValidation").start();
    }
}
