package com.galtator.evralin.sample.rom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the status broadcast from a PackageInstaller session commit and forwards it to the
 * listener that was stored last.
 */
public class InstallStatusReceiver extends BroadcastReceiver {

    /**
     * Static and shared by all installs. Each new install replaces it, so only the latest caller
     * hears results.
     */
    private static OnInstallStatusListener installStatusListener;

    public static void setOnInstallStatusListener(OnInstallStatusListener l) {
        installStatusListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && installStatusListener != null) {
            // A listener must have been set before the broadcast arrives. Otherwise the broadcast
            // is ignored.
            installStatusListener.onInstallStatusChanged(intent);
        }
    }
}
