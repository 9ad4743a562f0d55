/*
 * Snapshots a VM's lifecycle state from a cursor and offers static helpers that classify status
 * codes and turn them into names. The uptime is computed once, when the object is built, so it
 * does not grow afterwards.
 */
package com.galtator.model;

import android.database.Cursor;

/**
 * A VM's row of vm_state: its status (0 none, 1 not installed, 2 installing, 3 restoring,
 * 4 booting, 5 running, 6 stopping, 7 off, 8 stopped abnormally) and its boot times.
 */
public class VMOSStateInfo {
    private int status;
    private long bootTimestamp;
    private long bootUptimeTimestamp;
    private long uptime;

    public static VMOSStateInfo newInstance(Cursor cursor) {
        VMOSStateInfo info = new VMOSStateInfo();
        info.status = getInt(cursor, "status");
        info.bootTimestamp = getLong(cursor, "boot_timestamp");
        info.bootUptimeTimestamp = getLong(cursor, "boot_uptime_timestamp");
        // For a running VM, uptime is counted from the stored boot_uptime_timestamp on the
        // elapsedRealtime clock. For example, a boot at 10000 ms read at 70000 ms gives 60000. Any
        // other status uses the stored uptime column.
        info.uptime = info.isRunning()
                ? android.os.SystemClock.elapsedRealtime() - info.bootUptimeTimestamp
                : getLong(cursor, "uptime");
        return info;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column absent from the cursor or holding NULL reads as 0, so a VM with no state data
        // gets status 0, which valueToString names NONE.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /** Booting, running and stopping VMs have processes; every other state has none. */
    public static boolean isShutdown(int status) {
        // For example, status 7 or 8 gives true and 5 gives false; 0 and unknown codes also count
        // as shut down.
        return status != 4 && status != 5 && status != 6;
    }

    public static String valueToString(int status) {
        switch (status) {
            case 1: return "NOT_INSTALLED";
            case 2: return "INSTALLING";
            case 3: return "RESTORING";
            case 4: return "BOOTING";
            case 5: return "RUNNING";
            case 6: return "STOPPING";
            case 7: return "OFF";
            case 8: return "ABNORMAL_OFF";
            default: return "NONE";
        }
    }

    public boolean isRunning() {
        return isRunning(status);
    }

    public static boolean isRunning(int status) {
        return status == 5;
    }

    public int getStatus() {
        return status;
    }

    public long getBootTimestamp() {
        return bootTimestamp;
    }

    public long getBootUptimeTimestamp() {
        return bootUptimeTimestamp;
    }

    /** How long the VM has run, in ms. */
    public long getUptime() {
        return uptime;
    }

    @Override
    public String toString() {
        return "VMOSStateInfo{status=" + valueToString(status) + ", uptime=" + uptime + "}";
    }
}
