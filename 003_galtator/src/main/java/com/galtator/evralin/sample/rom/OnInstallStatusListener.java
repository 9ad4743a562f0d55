/*
 * Callback for the install result that InstallStatusReceiver relays from its broadcast.
 */
package com.galtator.evralin.sample.rom;

import android.content.Intent;

public interface OnInstallStatusListener {
    void onInstallStatusChanged(Intent intent);
}
