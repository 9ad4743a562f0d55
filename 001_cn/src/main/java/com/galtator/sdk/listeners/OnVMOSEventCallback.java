/*
 * Has only one method, so a lambda fits; extras is an Android Bundle.
 */
package com.galtator.sdk.listeners;

import android.os.Bundle;

/** An engine event of a VM: its code, its state or target, and its extras. */
public interface OnVMOSEventCallback {
    void onEvent(int vmId, int type, int state, Bundle extras);
}
