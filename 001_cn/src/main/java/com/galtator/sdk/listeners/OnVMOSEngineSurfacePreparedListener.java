/*
 * Hands over the VM's id together with the VMOSEngineClient for that VM.
 */
package com.galtator.sdk.listeners;

import com.galtator.sdk.VMOSEngineClient;

/** A VM's engine is ready to render on a surface. */
public interface OnVMOSEngineSurfacePreparedListener {
    void onVMOSEngineSurfacePrepared(int vmId, VMOSEngineClient engineClient);
}
