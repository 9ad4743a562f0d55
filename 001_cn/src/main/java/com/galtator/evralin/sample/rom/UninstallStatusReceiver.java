/*
 * Watches package-removal broadcasts for one package. The constructor builds a filter for
 * ACTION_PACKAGE_REMOVED with the package data scheme and stores it. onReceive logs and drops any
 * other action, and it passes the intent to the listener only when the removed package name equals
 * the one given at construction.
 */
package com.galtator.evralin.sample.rom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galtator.evralin.utils.ExLog;

public class UninstallStatusReceiver extends BroadcastReceiver {

    String packageName;
    private UninstallStatusListener listener;
    IntentFilter filter;

    UninstallStatusReceiver(String packageName) {
        this.packageName = packageName;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        setFilter(intentFilter);
    }

    public void setFilter(IntentFilter filter) {
        this.filter = filter;
    }

    public void setListener(UninstallStatusListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            ExLog.e("uninstall_app", "onReceive receive other intent action : " + action);
            return;
        }
        Uri data = intent.getData();
        // For the URI package:com.galtator.teset, the scheme-specific part is com.galtator.teset,
        // and that is the value compared with packageName.
        String pkgName = data.getEncodedSchemeSpecificPart();
        if (packageName.equals(pkgName)) {
            listener.onUninstallStatusChanged(intent);
        }
    }

}
