/*
 * Runs a shell command through sh -c and returns its combined output as text.
 */
package com.galtator.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ShellUtils {

    /** Runs the command with sh and returns what it printed, or "" when it can't run. */
    public static String execForResult(String command) {
        try {
            // stderr is merged into stdout so a single read loop drains both streams.
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            }
            // The output is read to the end before waiting, so the child never stalls writing to a
            // pipe nobody reads.
            process.waitFor();
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return "";
        }
    }
}
