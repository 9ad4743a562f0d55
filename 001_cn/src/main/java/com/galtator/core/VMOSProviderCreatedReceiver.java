/*
 * Carries a same-app broadcast telling listeners that the server provider is up. The provider
 * calls register(Context) to send it, and containers call register(Context, callback) to hear it,
 * keeping the returned receiver for unregister.
 */
package com.galtator.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The server provider announces that it is up; containers then hand it their engine again.
 */
public class VMOSProviderCreatedReceiver extends BroadcastReceiver {
    /**
     * Appended to the package name, so the action is <package>.vmos.PROVIDER_CREATED and differs
     * per app.
     */
    private static final String ACTION_SUFFIX = ".vmos.PROVIDER_CREATED";

    public interface OnProviderCreated {
        void onProviderCreated(Context context, Intent intent);
    }

    private final OnProviderCreated callback;

    private VMOSProviderCreatedReceiver(OnProviderCreated callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onProviderCreated(context, intent);
    }

    /** Sent by the provider once it is created. */
    public static void register(Context context) {
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent(context.getPackageName() + ACTION_SUFFIX).setPackage(context.getPackageName()));
    }

    public static VMOSProviderCreatedReceiver register(Context context, OnProviderCreated callback) {
        VMOSProviderCreatedReceiver receiver = new VMOSProviderCreatedReceiver(callback);
        IntentFilter filter = new IntentFilter(context.getPackageName() + ACTION_SUFFIX);
        // From API 33 a dynamic receiver must be flagged; not exported keeps other apps from
        // sending this action to it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public static void unregister(Context context, VMOSProviderCreatedReceiver receiver) {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered, e.g. a second time, throws
                // IllegalArgumentException, which is ignored here.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
