/*
 * Writes the host battery level, charging status and power source from battery broadcasts into
 * per-VM power_supply files, with fewer attributes than HostBatteryMonitor and with no locking or
 * throttling. The constructor fixes the battery, usb and dc node paths; onReceive writes capacity
 * and status, then updateOnlineStatus marks the source, and every write passes through writeSafely
 * so a failure is only logged.
 */
package com.galtator.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.galtator.env.VMOSEnvironment;

import java.io.File;
import java.io.PrintWriter;

public class HostBatteryMonitorOld extends BroadcastReceiver {
    static Object LOCK = new Object();
    private int vmIndex;
    private String usbPath;
    private String dcPath;
    private String batteryPath;

    /**
     * Paths resolve under the socket directory of the given VM index; nothing is created until a
     * broadcast arrives.
     */
    public HostBatteryMonitorOld(int index) {
        this.vmIndex = index;
        File file = VMOSEnvironment.getVmSocketDir(index);
        String vmSocketDir = file.getAbsolutePath();
        this.batteryPath = new File(vmSocketDir, "vmhal/power_supply/battery").getAbsolutePath();
        this.usbPath = new File(vmSocketDir, "vmhal/power_supply/usb").getAbsolutePath();
        this.dcPath = new File(vmSocketDir, "vmhal/power_supply/dc").getAbsolutePath();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // An absent level defaults to 20 and lower values are raised to 20, e.g. 12 is written
            // as 20.
            int capacity = intent.getIntExtra("level", 20);
            capacity = Math.max(capacity, 20);
            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            int power = intent.getIntExtra("plugged", -1);
            if (!TextUtils.isEmpty(this.batteryPath)) {
                writeSafely(this.batteryPath, "/capacity", capacity + "\n");
                writeSafely(this.batteryPath, "/status", getStatusString(status) + "\n");
            }
            // Runs on every battery broadcast, so the online files are rewritten even when the
            // source has not changed.
            updateOnlineStatus(power);
        }
    }

    /**
     * 1 (AC) sets dc online with type Mains and 2 (USB) sets usb online with type USB, leaving the
     * other node's file untouched; any other value sets both online files to 0.
     */
    private void updateOnlineStatus(int power) {
        switch (power) {
            case 1:
                if (!TextUtils.isEmpty(this.dcPath)) {
                    writeSafely(this.dcPath, "/online", "1\n");
                    writeSafely(this.dcPath, "/type", "Mains\n");
                    break;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(this.usbPath)) {
                    writeSafely(this.usbPath, "/online", "1\n");
                    writeSafely(this.usbPath, "/type", "USB\n");
                    break;
                }
                break;
            default:
                if (!TextUtils.isEmpty(this.dcPath) && !TextUtils.isEmpty(this.usbPath)) {
                    writeSafely(this.usbPath, "/online", "0\n");
                    writeSafely(this.dcPath, "/online", "0\n");
                    break;
                }
        }
    }

    /**
     * Failures are printed and swallowed, so the remaining writes of the same broadcast still run.
     */
    private void writeSafely(String path, String name, String data) {
        try {
            writeFile(path, name, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeFile(String path, String name, String data) throws Exception {
        // Joins by plain concatenation, so name must start with a slash: the battery path plus
        // /capacity gives .../battery/capacity.
        File file = new File(path + name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // PrintWriter truncates an existing file, so each write replaces the previous value.
        PrintWriter pw = new PrintWriter(file);
        pw.print(data);
        pw.close();
    }

    /**
     * Unrecognized status codes fall back to Unknown.
     */
    private String getStatusString(int status) {
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) return "Charging";
        if (status == BatteryManager.BATTERY_STATUS_FULL) return "Full";
        if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) return "Discharging";
        if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) return "Not charging";
        return "Unknown";
    }

    private String getHealth() {
        return "Good";
    }
}
