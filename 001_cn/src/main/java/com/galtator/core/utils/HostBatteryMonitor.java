/*
 * Mirrors the host's battery broadcasts into files under one VM's socket directory, laid out as
 * power_supply nodes named battery, usb and dc. For each ACTION_BATTERY_CHANGED broadcast,
 * onReceive writes the battery attributes, then updateOnlineStatus marks the power source, and
 * last an update file gets the finishing time. Every write goes through writeSafely, so a failed
 * file is logged and the rest are still written.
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

public class HostBatteryMonitor extends BroadcastReceiver {
    /**
     * Static, so one lock serializes updates across every monitor instance, while each instance
     * keeps its own lastUpdateTime.
     */
    static Object LOCK = new Object();
    private String batteryPath;
    private String usbPath;
    private String dcPath;
    /**
     * Time of the last completed update; starting at zero lets the first broadcast through.
     */
    private long lastUpdateTime = 0;

    /**
     * The index selects the VM's socket directory; paths are stored absolute and no file or
     * directory is created until the first write.
     */
    public HostBatteryMonitor(int index) {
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
            synchronized (LOCK) {
                long now = System.currentTimeMillis();
                // Throttle example: last update at 1000 and a broadcast at 1150 gives 150 < 200,
                // so it is dropped; one at 1200 is written.
                if (now - lastUpdateTime < 200) {
                    return;
                }
                // A missing level reads as 20 and any lower level is raised to 20, so 5 becomes 20
                // while 63 stays 63.
                int capacity = intent.getIntExtra("level", 20);
                capacity = Math.max(capacity, 20);
                intent.getIntExtra("temperature", 50);
                int voltage = intent.getIntExtra("voltage", 0);
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                int power = intent.getIntExtra("plugged", -1);
                String technology = intent.getStringExtra("technology");
                if (!TextUtils.isEmpty(this.batteryPath)) {
                    writeSafely(this.batteryPath, "/capacity", capacity + "\n");
                    // Temperature is written as a fixed value, not taken from the broadcast.
                    writeSafely(this.batteryPath, "/temp", "385\n");
                    // Scales the broadcast voltage by 1000, e.g. 3900 becomes 3900000; a missing
                    // extra writes 0.
                    writeSafely(this.batteryPath, "/voltage_now", (voltage * 1000) + "\n");
                    writeSafely(this.batteryPath, "/status", getStatusString(status) + "\n");
                    writeSafely(this.batteryPath, "/health", getHealth() + "\n");
                    writeSafely(this.batteryPath, "/present", "1\n");
                    writeSafely(this.batteryPath, "/technology", technology + "\n");
                    writeSafely(this.batteryPath, "/type", "Battery\n");
                }
                updateOnlineStatus(power);
                // Stamped after all writes, so the 200 ms window counts from the end of this
                // update; the same value goes into the update file.
                lastUpdateTime = System.currentTimeMillis();
                writeSafely(this.batteryPath, "/update", lastUpdateTime + "\n");
            }
        }
    }

    /**
     * In BatteryManager's constants, plugged 1 is AC and 2 is USB; only the matching node is set
     * online and the other node's online file keeps its last value. Any other value, including 0
     * when unplugged and -1 when the extra is absent, sets both nodes offline.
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
                if (!TextUtils.isEmpty(this.dcPath)) {
                    if (!TextUtils.isEmpty(this.usbPath)) {
                        writeSafely(this.usbPath, "/online", "0\n");
                        writeSafely(this.dcPath, "/online", "0\n");
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Catches and logs every failure so one unwritable attribute doesn't abort the rest of the
     * update.
     */
    private void writeSafely(String target, String name, String text) {
        try {
            writeFile(target, name, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories, then overwrites the file with the text; the leading
     * slash in name is joined by File(parent, child) as a child path.
     */
    private void writeFile(String target, String name, String text) throws Exception {
        File file = new File(target, name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        PrintWriter pw = new PrintWriter(file);
        pw.print(text);
        pw.close();
    }

    /**
     * Maps BatteryManager status codes to power_supply status strings; any other code, including
     * the unknown default, gives Unknown.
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
