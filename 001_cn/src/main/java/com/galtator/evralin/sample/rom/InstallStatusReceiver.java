/*
 * Forwards each non-null broadcast intent to one listener kept in a static field. Whichever
 * setListener call came last, from anywhere in the process, decides who receives install status.
 */
package com.galtator.evralin.sample.rom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallStatusReceiver extends BroadcastReceiver {

    private static InstallStatusListener listener;

    public static void setListener(InstallStatusListener listener){
        InstallStatusReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent==null){
            return;
        }
        listener.onInstallStatus(intent);
    }
}
