/*
 * Each method matches one Service lifecycle callback. It receives the service itself along with
 * that callback's arguments, so the app can act, for example by calling startForeground, at the
 * matching step.
 */
package com.galtator.sdk.interfaces;

import android.app.Service;
import android.content.Intent;

/**
 * The app's hook into a VM's container service (named by class, built with its no-argument
 * constructor): it may make the service a foreground service.
 */
public interface ForegroundServiceProxy {
    void onBind(Service service, Intent intent);

    void onUnbind(Service service, Intent intent);

    void onRebind(Service service, Intent intent);

    void onStartCommand(Service service, Intent intent, int flags, int startId);

    void onDestroy(Service service);
}
