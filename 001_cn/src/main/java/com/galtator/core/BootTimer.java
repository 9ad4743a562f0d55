/*
 * Keeps each VM's last duration by id, and time marks keyed by name and id, all under the class
 * lock. remove drops both for a VM.
 */
package com.galtator.core;

import android.os.SystemClock;
import android.util.SparseArray;

import com.galtator.logger.VMOSLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a VM's install and boot: the duration of a step, and the moments named by a key.
 */
public class BootTimer {
    private static final SparseArray<Long> durations = new SparseArray<>();
    private static final Map<String, Long> marks = new HashMap<>();

    public static synchronized void record(int vmId, long elapsed) {
        durations.put(vmId, elapsed);
        VMOSLogger.d("vm %d took %d ms", vmId, elapsed);
    }

    public static synchronized void record(String key, int vmId) {
        // Marks use the elapsed clock, which keeps counting in deep sleep and is not moved by wall
        // clock changes.
        marks.put(key + "_" + vmId, SystemClock.elapsedRealtime());
    }

    public static synchronized void remove(int vmId) {
        durations.remove(vmId);
        // The underscore keeps VM 1 from matching the keys of VM 11, since "boot_11" doesn't end
        // with "_1".
        marks.keySet().removeIf(key -> key.endsWith("_" + vmId));
    }
}
