/*
 * Runs the loader command as a child process, with the VM's id, display, SDK mode and host data
 * directory in its environment. It takes the first line the loader prints as the guest's command
 * line, and any failure falls back to the command itself.
 */
package com.galtator.core;

import android.content.Context;

import com.galtator.logger.VMOSLogger;
import com.galtator.model.VMOSEnvInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Launches the kernel loader of a kernel-solution VM. The loader prints the command line that
 * starts the VM's guest, which the caller runs next.
 */
class KernelLauncher {
    private final VMOSEnvInfo envInfo;
    private final Context context;
    private final String command;
    private final int vmId;
    private final boolean nsdk;

    KernelLauncher(VMOSEnvInfo envInfo, Context context, String command, int vmId, boolean nsdk) {
        this.envInfo = envInfo;
        this.context = context;
        this.command = command;
        this.vmId = vmId;
        this.nsdk = nsdk;
    }

    /** The guest's command line, or the loader's own command when it prints none. */
    String run() {
        try {
            // The command is split on single spaces, so no argument can hold a space; stderr is
            // merged into the stream that is read.
            ProcessBuilder builder = new ProcessBuilder(command.split(" ")).redirectErrorStream(true);
            builder.environment().put("VM_ID", String.valueOf(vmId));
            // Width, height and dpi are joined by x, e.g. 1080x1920x320.
            builder.environment().put("VM_DISPLAY", envInfo.getDisplayWidth() + "x" + envInfo.getDisplayHeight() + "x" + envInfo.getDisplayDpi());
            builder.environment().put("VM_NSDK", nsdk ? "1" : "0");
            builder.environment().put("VM_HOST_DATA", context.getApplicationInfo().dataDir);
            Process loader = builder.start();
            // Only the first line is read, and the loader is not waited for.
            String line = new BufferedReader(new InputStreamReader(loader.getInputStream())).readLine();
            return line == null || line.isEmpty() ? command : line;
        } catch (Exception e) {
            VMOSLogger.e("krnloader: " + e.getMessage());
            return command;
        }
    }
}
