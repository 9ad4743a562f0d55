/*
 * Holds the one VM id this process serves in a static volatile field. It is -1 until register is
 * called, and both availability and microphone recording follow from id >= 0.
 */
package com.galtator.core;

/** The VM that this container process serves. */
public class EngineRegistry {
    private static volatile int vmId = -1;

    public static void register(int id) {
        vmId = id;
    }

    public static int getVmId() {
        return vmId;
    }

    /** A VM is served by this process. */
    public static boolean isAvailable() {
        return vmId >= 0;
    }

    /** Only a process that serves a VM records the host's microphone for it. */
    public static boolean isRecordAllowed() {
        return isAvailable();
    }
}
