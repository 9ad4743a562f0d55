/*
 * Routes package install and uninstall result broadcasts back to the thread waiting on them. Each
 * pending operation puts a one-slot queue into the shared map under its id. onReceive reads that
 * id from the broadcast extra and offers the whole intent to the matching queue. toInstallState
 * folds a session status and an extra code into one result value.
 */
package com.galtator.evralin.sample.rom.apks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public final class InstallStatusReceiver extends BroadcastReceiver {
    static final String SESSION_KEY = "com.galtator.evralin.install.SESSION_ID";
    /**
     * The sender code registers an entry before starting an operation and removes it in a finally
     * block, so a broadcast that arrives after removal finds no queue and is dropped.
     */
    static final ConcurrentHashMap<Integer, ArrayBlockingQueue<Intent>> pending
            = new ConcurrentHashMap<Integer, ArrayBlockingQueue<Intent>>();

    @Override
    public void onReceive(Context context, Intent intent) {
        int requestedSession = intent.getIntExtra(SESSION_KEY, -1);
        ArrayBlockingQueue<Intent> callback = pending.get(requestedSession);
        if (callback == null) return;
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);
        // Uninstall requests use ids below -1
        if (requestedSession < -1) {
            Log.i("RomInstall", "Uninstall request "
                    + requestedSession + " status=" + status);
            // offer does not block: with the callers' capacity of one, a second broadcast for the
            // same id is silently discarded.
            callback.offer(intent);
            return;
        }
        int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID,
                requestedSession);
        // A broadcast whose session id extra disagrees with the registered id is ignored, so the
        // waiting caller eventually times out.
        if (sessionId != requestedSession) return;
        Log.i("RomInstall", "Install session " + sessionId + " status="
                + status + " legacy="
                + intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", 0));
        callback.offer(intent);
    }

    /**
     * A negative extra code other than -1000 takes priority over the status. Example: status 4
     * with extra 0 returns 4, while status 1 (STATUS_FAILURE) with extra 0 falls through to -1.
     */
    static int toInstallState(int status, int legacyStatus) {
        if (status == PackageInstaller.STATUS_SUCCESS) return PackageManager.INSTALL_SUCCEEDED;
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            return -1;
        }
        if (legacyStatus < 0 && legacyStatus != -1000) {
            return legacyStatus;
        }
        // Session failure codes are passed through unchanged
        if (status >= 2 && status <= 8) {
            return status;
        }
        return -1;
    }
}
