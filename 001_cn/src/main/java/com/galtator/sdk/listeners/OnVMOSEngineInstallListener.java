/*
 * A single-method interface, so callers may pass a lambda.
 */
package com.galtator.sdk.listeners;

/** ROM install progress in percent, with the entry being extracted. */
public interface OnVMOSEngineInstallListener {
    void onVmInstallProgress(int progress, String name);
}
