/*
 * Reads process information from /proc: single status fields, command lines, and the parent links
 * used to find every descendant of a process. Listing reads each numeric /proc entry once into
 * ProcessStatus records, then walks them by ppid depth-first. A child is therefore followed at
 * once by its own descendants, and entries that vanish or can't be read are skipped rather than
 * failing the call.
 */
package com.galtator.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Processes as /proc shows them. */
public class ProcessUtils {

    /**
     * Holds one process's Pid, PPid and Name lines; a field stays 0 or null when its line is
     * absent.
     */
    public static class ProcessStatus {
        public int pid;
        public int ppid;
        public String name;
    }

    /** Every descendant of pid, children first. */
    public static List<ProcessStatus> getChildProcessesByPid(int pid) {
        List<ProcessStatus> all = new ArrayList<>();
        // listFiles gives null when /proc can't be listed, which leads to an empty result.
        File[] dirs = new File("/proc").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                ProcessStatus status = readProcStatus(dir);
                if (status != null) all.add(status);
            }
        }
        List<ProcessStatus> children = new ArrayList<>();
        collect(all, pid, children);
        return children;
    }

    private static void collect(List<ProcessStatus> all, int parent, List<ProcessStatus> out) {
        for (ProcessStatus status : all) {
            // A record whose ppid equals its own pid is skipped, which keeps the recursion from
            // looping on it. For entries (pid 5, ppid 1), (7, 1) and (9, 5), asking for pid 1
            // gives 5, 9, 7.
            if (status.ppid == parent && status.pid != parent) {
                out.add(status);
                collect(all, status.pid, out);
            }
        }
    }

    /** The process's status, or null when it is gone. */
    public static ProcessStatus readProcStatus(int pid) {
        return readProcStatus(new File("/proc/" + pid));
    }

    /** One field of /proc/<pid>/status (e.g. Cpus_allowed_list), or null. */
    public static String getProcStatusByKey(int pid, String key) {
        try {
            for (String line : Files.readAllLines(new File("/proc/" + pid + "/status").toPath(), StandardCharsets.UTF_8)) {
                // The colon is part of the match, so key "Cpus" doesn't match a "Cpus_allowed:"
                // line; the value is what follows the colon, trimmed.
                if (line.startsWith(key + ":")) return line.substring(key.length() + 1).trim();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** The pids of every descendant of pid. */
    public static List<Integer> getAllChildPidByParent(android.content.Context context, int pid) {
        List<Integer> pids = new ArrayList<>();
        for (ProcessStatus status : getChildProcessesByPid(pid)) pids.add(status.pid);
        return pids;
    }

    private static ProcessStatus readProcStatus(File dir) {
        // Non-numeric /proc entries are not processes and give null.
        if (!dir.getName().matches("\\d+")) return null;
        try {
            ProcessStatus status = new ProcessStatus();
            // A process that exits between the listing and this read makes the read throw, and the
            // catch turns that into null.
            for (String line : Files.readAllLines(new File(dir, "status").toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("Pid:")) status.pid = Integer.parseInt(line.substring(4).trim());
                else if (line.startsWith("PPid:")) status.ppid = Integer.parseInt(line.substring(5).trim());
                else if (line.startsWith("Name:")) status.name = line.substring(5).trim();
            }
            return status;
        } catch (Exception e) {
            return null;
        }
    }

    /** The process's command line (its name), or null. */
    public static String getProcessName(int pid) {
        try {
            byte[] cmdline = Files.readAllBytes(new File("/proc/" + pid + "/cmdline").toPath());
            int end = 0;
            while (end < cmdline.length && cmdline[end] != 0) end++;
            return end == 0 ? null : new String(cmdline, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** The Linux user an app's processes run as, u0_a<appId - 10000>. */
    public static String getUsername(String packageName) {
        try {
            int uid = com.galtator.sdk.VMOSAppContext.getContext().getPackageManager()
                    .getApplicationInfo(packageName, 0).uid;
            // The user id is uid / 100000 and the app id is uid % 100000; for example, uid 1010123
            // gives u10_a123.
            int appId = uid % 100000;
            return "u" + (uid / 100000) + "_a" + (appId - 10000);
        } catch (Exception e) {
            // An unknown package falls back to the package name itself.
            return packageName;
        }
    }
}
