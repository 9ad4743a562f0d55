/*
 * Starts each declared HWService class with the socket dir, root dir, 64-bit flag and SDK level as
 * extras.
 */
package com.galtator.core;

import android.content.Context;
import android.content.Intent;

import com.galtator.logger.VMOSLogger;
import com.galtator.model.AndroidVersion;

/**
 * Starts the VM's hardware services (HWService1 to HWService40, those the app declares) where the
 * host starts the VM's zygote itself. VmSetupBase.start2 stops them.
 */
class VmStartupHelper {

    static void launchServices(Context context, String socketDir, String rootDir, boolean is64, AndroidVersion version) {
        // Ids are tried in order; a class that does not exist is skipped silently, and any other
        // failure is logged without stopping the loop.
        for (int i = 1; i <= 40; i++) {
            try {
                Intent intent = new Intent(context, Class.forName("com.galtator.core.hwservice.HWService" + i));
                intent.putExtra("socket_dir", socketDir);
                intent.putExtra("root_dir", rootDir);
                intent.putExtra("is64", is64);
                intent.putExtra("sdk", version.getSdkInt());
                context.startService(intent);
            } catch (ClassNotFoundException ignored) {
            } catch (Exception e) {
                VMOSLogger.w(e);
            }
        }
    }
}
