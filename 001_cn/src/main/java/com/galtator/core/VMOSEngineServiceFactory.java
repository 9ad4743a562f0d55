/*
 * Maps VM ids 1 to 8 onto eight VMOSEngineService subclasses that add nothing to it, so each id
 * has a distinct class to start; ˏ does the lookup.
 */
package com.galtator.core;

import android.app.Service;

/**
 * The container service of each VM: one public class per VM id, each declared in the manifest
 * with its own process ":vms<hex id>", so every VM runs in a process of its own.
 */
public class VMOSEngineServiceFactory {
    /**
     * Equals the number of subclasses and the highest id ˏ maps, so raising it needs a new
     * subclass and case. For ids 1 to 8 the hex and decimal forms agree, so the process names read
     * the same either way.
     */
    public static final int MAX_VMS = 8;

    /** The container of VM 1, in process ":vms1". */
    public static class S1 extends VMOSEngineService {
    }

    /** The container of VM 2, in process ":vms2". */
    public static class S2 extends VMOSEngineService {
    }

    /** The container of VM 3, in process ":vms3". */
    public static class S3 extends VMOSEngineService {
    }

    /** The container of VM 4, in process ":vms4". */
    public static class S4 extends VMOSEngineService {
    }

    /** The container of VM 5, in process ":vms5". */
    public static class S5 extends VMOSEngineService {
    }

    /** The container of VM 6, in process ":vms6". */
    public static class S6 extends VMOSEngineService {
    }

    /** The container of VM 7, in process ":vms7". */
    public static class S7 extends VMOSEngineService {
    }

    /** The container of VM 8, in process ":vms8". */
    public static class S8 extends VMOSEngineService {
    }

    /** The container service class of the VM, or null when the app declares none for it. */
    public static Class<? extends Service> ˏ(int vmId) {
        // Ids outside 1 to 8, including 0 and the -1 of an unregistered process, get null, so
        // callers must check before building an Intent.
        switch (vmId) {
            case 1: return S1.class;
            case 2: return S2.class;
            case 3: return S3.class;
            case 4: return S4.class;
            case 5: return S5.class;
            case 6: return S6.class;
            case 7: return S7.class;
            case 8: return S8.class;
            default: return null;
        }
    }
}
