/*
 * Single int callback; PluginManager sends unzip progress through it, then 100 when done.
 */
package com.galtator.sdk.listeners;

public interface OnVMOSProgressListener {
    void onProgress(int progress);
}
