/*
 * One shared instance copies the apk from the host path to the target path, then asks the engine
 * controller to install it in the VM for the given user.
 */
package com.galtator.core;

import com.galtator.evralin.sample.engine.SampleEngineController;
import com.galtator.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Installs a host app in a kernel-solution VM: the apk is put into the VM's install dir and the
 * guest installs it from there. The guest's answer comes back under the host path.
 */
class AppInstaller {
    private static final AppInstaller instance = new AppInstaller();

    static AppInstaller getInstance() {
        return instance;
    }

    void install(int vmId, String hostPath, String targetPath, int userId) throws IOException {
        // The copy runs first so the file is at the target when the install call runs. If the copy
        // throws, no install is requested.
        FileUtils.copyFile(new File(hostPath), new File(targetPath));
        SampleEngineController.getInstance().installAppInRom(vmId, hostPath, targetPath, userId);
    }
}
