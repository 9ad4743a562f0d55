/*
 * Callback contract carrying the Intent of an uninstall status change.
 */
package com.galtator.evralin.sample.rom;

import android.content.Intent;

public interface OnUninstallStatusListener {
    void onUninstallStatusChanged(Intent intent);
}
