package com.galtator.core.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the engine's native bridge (the device library is not in the project). It acts
 * on the host only where the engine asks for file work or for the processes it started itself:
 * a pid it did not start is never signalled.
 */
public class NativeUtil {
    private static final Map<Integer, ProcessHandle> started = new ConcurrentHashMap<>();

    /** Ends a process that this stand-in started; any other pid is left alone. */
    public static void killPid(int pid) {
        ProcessHandle handle = started.remove(pid);
        if (handle != null) {
            handle.descendants().forEach(ProcessHandle::destroyForcibly);
            handle.destroyForcibly();
        }
    }
}
