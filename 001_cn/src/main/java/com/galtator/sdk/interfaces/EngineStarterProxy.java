/*
 * An implementation receives a Context, the shell command to run and the VM id; shutdown takes no
 * arguments.
 */
package com.galtator.sdk.interfaces;

import android.content.Context;

/** Starts a VM's first process another way on Android 12 and later; returns its pid. */
public interface EngineStarterProxy {
    int startShProcForAndroidS(Context context, String command, int vmId);

    void shutdown();
}
