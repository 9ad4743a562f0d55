/*
 * Watches package-removed broadcasts and reports only the one whose package URI names the package
 * given at construction. The constructor builds and stores the matching filter. The listener must
 * be set before a matching broadcast arrives.
 */
package com.galtator.evralin.sample.rom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galtator.evralin.utils.LogUtil;

public class UninstallStatusReceiver extends BroadcastReceiver {
    String pkgName;
    IntentFilter filter;

    UninstallStatusReceiver(String pkg) {
        pkgName = pkg;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Removal broadcasts carry a package: URI, and a filter without this scheme would not
        // match an intent that has data.
        filter.addDataScheme("package");
        setFilter(filter);
    }

    public void setFilter(IntentFilter filter) {
        this.filter = filter;
    }

    private OnUninstallStatusListener uninstallStatusListener;

    public void setOnUninstallStatusListener(OnUninstallStatusListener listener) {
        this.uninstallStatusListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Uri data = intent.getData();
            // For a package: URI the scheme-specific part is the bare name, so
            // package:com.example.app yields com.example.app for the comparison below.
            String pkg = data.getEncodedSchemeSpecificPart();
            if (pkgName.equals(pkg)) {
                uninstallStatusListener.onUninstallStatusChanged(intent);
            }
        } else {
            LogUtil.e("uninstall_app", "onReceive receive other intent action : " + action);
        }
    }
}
