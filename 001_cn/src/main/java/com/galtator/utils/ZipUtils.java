/*
 * Writes a zip archive from files and directory trees, naming each entry by its path below a
 * common root. toZip opens the stream, and add recurses through directories. add checks the cancel
 * callback before every file and the filter before every entry, so a rejected directory is skipped
 * with everything it holds. The progress listener is fed after each chunk is written.
 */
package com.galtator.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs files into a zip, with progress, a filter and a way to cancel. */
public class ZipUtils {

    /** True keeps the file in the archive. */
    public interface ZipEntryFilter {
        boolean accept(String relativePath, File sourceFile);
    }

    /** True stops the packing; the archive is then incomplete. */
    public interface OnCanceledCallback {
        boolean isCanceled();
    }

    /** Reports the share of the expected bytes packed so far, in percent. */
    public abstract static class SimpleCompressProgressListener {
        /**
         * total is the byte count the caller expects; done counts the bytes reported so far.
         */
        private final long total;
        private long done;

        public SimpleCompressProgressListener(long total) {
            this.total = total;
        }

        void add(long bytes, String filename) {
            done += bytes;
            // A total of zero or less always reports 100. Otherwise 300 of 1200 bytes gives 25,
            // and the value is capped at 100 if more bytes arrive than expected.
            onProgress(total <= 0 ? 100 : (int) Math.min(100, done * 100 / total), filename);
        }

        public abstract void onProgress(int percentage, String currentFilename);
    }

    /**
     * Each file, and all a dir holds, goes in under its path relative to rootPath. level is the
     * deflate level, -1 for the default.
     */
    public static void toZip(File[] files, String rootPath, File target, int level,
                             SimpleCompressProgressListener listener, ZipEntryFilter filter,
                             OnCanceledCallback canceled) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            // Deflater levels run from 0 to 9 or are -1; any other value makes setLevel throw.
            zip.setLevel(level);
            for (File file : files) {
                add(zip, file, rootPath, listener, filter, canceled);
            }
        }
    }

    private static void add(ZipOutputStream zip, File file, String rootPath, SimpleCompressProgressListener listener,
                            ZipEntryFilter filter, OnCanceledCallback canceled) throws IOException {
        if (canceled != null && canceled.isCanceled()) {
            // The exception unwinds every recursion level, and toZip's try-with-resources closes
            // the partial archive.
            throw new IOException("Packing canceled");
        }
        // The entry name is the absolute path with rootPath's length cut off and leading slashes
        // stripped: root /data and /data/a/b.txt give a/b.txt. This relies on every file lying
        // under rootPath.
        String relative = file.getAbsolutePath().substring(rootPath.length()).replaceFirst("^/+", "");
        if (filter != null && !filter.accept(relative, file)) {
            return;
        }
        if (file.isDirectory()) {
            // The trailing slash marks a directory entry, so empty directories are kept in the
            // archive.
            zip.putNextEntry(new ZipEntry(relative + "/"));
            zip.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) add(zip, child, rootPath, listener, filter, canceled);
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(relative));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                zip.write(buf, 0, len);
                if (listener != null) listener.add(len, relative);
            }
        }
        zip.closeEntry();
    }
}
