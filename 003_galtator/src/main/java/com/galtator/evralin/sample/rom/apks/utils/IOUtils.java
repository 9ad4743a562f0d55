/*
 * Stream helpers for the rom APK code: a plain byte copy, and a background reader that collects a
 * stream's text lines so the caller can drain several streams at once.
 */
package com.galtator.evralin.sample.rom.apks.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    /**
     * Copies in 64 KiB chunks until read returns 0 or less. It closes neither stream.
     */
    public static void copyStream(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int len;
        while ((len = from.read(buf)) > 0) {
            to.write(buf, 0, len);
        }
    }

    /**
     * Drains the stream line by line into the builder on a started thread, which the caller joins.
     */
    public static Thread writeStreamToStringBuilder(StringBuilder builder, InputStream inputStream) {
        Thread thread = new Thread(() -> {
            // The try-with-resources closes inputStream when the reader finishes, whether it ends
            // normally or by an error.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Locking on the builder lets the caller read it, or share it with another
                    // draining thread, without getting half-written lines.
                    synchronized (builder) {
                        // readLine strips the line ends, so "a\r\nb" is stored as "a\nb\n".
                        builder.append(line).append('\n');
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.start();
        return thread;
    }
}
