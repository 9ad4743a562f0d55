/*
 * Static file helpers the engine shares: recursive delete, copy, move, read, write, size and
 * traversal, built on java.io and java.nio.file. Recursive walks use listFiles and take a null
 * result to mean not a listable directory. They check isSymlink first so that a link is handled as
 * one entry. The copy, move and write helpers call forceMkdir on the parent before opening the
 * target, so callers need not create directories. Most methods throw IOException, while
 * copyFileNotThrow, copyFileWithFileChannel and readFileString return false or null instead.
 */
package com.galtator.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** File helpers of the engine. Links are removed or reported, never followed into. */
public class FileUtils {

    /** Visits every file below the dir; true leaves the file out, so a dir is not entered. */
    public interface OnTraverseCallback {
        /**
         * Also called for directories, before they are entered.
         */
        boolean onFile(File file);
    }

    /** Told of each chunk copied: its size, and how far the file is of its length. */
    public interface OnCopyFileProgressListener {
        /**
         * Called once per chunk: size is that chunk's bytes, progress the running total and max
         * the source length. For example, a 150 KiB file copied in 64 KiB chunks gives 64/64,
         * 64/128, then 22/150.
         */
        void onCopyFileProgress(File source, File dest, long size, long progress, long max);
    }

    /** Deletes a file, or a directory with all it holds. */
    public static void deleteQuietly(File file) {
        if (file == null) {
            return;
        }
        // A link is deleted as itself and its target is never listed. For a plain file listFiles
        // gives null, so only delete runs.
        File[] children = isSymlink(file) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a directory that is not empty.
                deleteQuietly(child);
            }
        }
        // The result is ignored, so a file that can't be deleted stays in place without any error.
        file.delete();
    }

    public static boolean isSymlink(File file) {
        // Looks at the link itself, not its target, and gives false when the path does not exist.
        return Files.isSymbolicLink(file.toPath());
    }

    /** Empties a directory and keeps it. */
    public static void cleanDirectory(File dir) {
        cleanDirectory(dir, null);
    }

    /** Deletes what the filter accepts (everything without one) directly in the dir. */
    public static void cleanDirectory(File dir, FileFilter filter) {
        File[] children = dir.listFiles();
        // Not a directory, or not readable: there is nothing to do.
        if (children == null) return;
        for (File child : children) {
            // Only direct children are tested, and an accepted directory is deleted whole.
            if (filter == null || filter.accept(child)) deleteQuietly(child);
        }
    }

    public static void forceMkdir(File dir) throws IOException {
        // Checked again after mkdirs fails, so a directory that another thread or process made at
        // the same moment still counts as success.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create directory " + dir);
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) forceMkdir(parent);
        // REPLACE_EXISTING overwrites dst; without it Files.copy throws when dst already exists.
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Like copyFile; a failure gives false. */
    public static boolean copyFileNotThrow(File src, File dst) {
        try {
            copyFile(src, dst);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies through file channels; false when it fails. */
    public static boolean copyFileWithFileChannel(File src, File dst) {
        File parent = dst.getParentFile();
        try {
            if (parent != null) forceMkdir(parent);
            // Opening the FileOutputStream truncates dst, and both channels close with
            // try-with-resources.
            try (FileChannel in = new FileInputStream(src).getChannel(); FileChannel out = new FileOutputStream(dst).getChannel()) {
                long size = in.size();
                // transferTo may move fewer bytes than asked, so the loop repeats from done until
                // the whole size is copied.
                long done = 0;
                while (done < size) done += in.transferTo(done, size - done, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyInputStreamToFile(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) forceMkdir(parent);
        // The caller's stream is taken over: it is closed here along with the output, even on
        // failure.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dst)) {
            // Reads go in 64 KiB chunks, and read returns -1 at the end, which stops the loop.
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = input.read(buf)) > 0) out.write(buf, 0, len);
        }
    }

    public static void moveFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) forceMkdir(parent);
        // REPLACE_EXISTING lets the move overwrite dst. Across file systems Files.move copies and
        // then deletes the source.
        Files.move(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The path with every link resolved. */
    public static String getRealPath(File file) throws IOException {
        // Throws when the file does not exist, because toRealPath must resolve every part of the
        // path.
        return file.toPath().toRealPath().toString();
    }

    public static String readFileToString(File file) throws IOException {
        // The whole file is read into memory and decoded as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The file's text, or null when it can't be read. */
    public static String readFileString(File file) {
        try {
            return readFileToString(file);
        } catch (IOException e) {
            // A missing file also ends up here, so null covers both missing and unreadable files.
            return null;
        }
    }

    public static void writeStringToFile(File file, String text) throws IOException {
        writeStringToFile(file, text, StandardCharsets.UTF_8.name());
    }

    public static void writeStringToFile(File file, String text, String charset) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) forceMkdir(parent);
        // Files.write without options creates or truncates the file. An unknown charset name
        // throws from Charset.forName, which is not an IOException.
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
    }

    public static void writeLines(File file, List<String> lines) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Every line, the last one included, ends with \n, so [a, b] writes a\nb\n and an empty
        // list writes an empty file.
        for (String line : lines) sb.append(line).append('\n');
        writeStringToFile(file, sb.toString());
    }

    /** Bytes of a file, or of all a directory holds (links not followed). */
    public static long sizeOf(File file) {
        // A link counts as 0 bytes and its target is not measured.
        if (isSymlink(file)) return 0;
        File[] children = file.listFiles();
        // When listFiles gives null, as for a plain file, File.length is the result.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    public static void traverseFile(File dir, OnTraverseCallback callback) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A directory is entered only when the callback returned false and it is not a link;
            // plain files just get the callback.
            if (!callback.onFile(child) && child.isDirectory() && !isSymlink(child)) {
                traverseFile(child, callback);
            }
        }
    }

    /** Copies a file, or a directory with all it holds; the listener (may be null) hears of each chunk. */
    public static void copyFileOrDirectory(File src, File dst, OnCopyFileProgressListener listener) throws IOException {
        // A link never counts as a directory here, so the code below opens it as a file.
        File[] children = isSymlink(src) ? null : src.listFiles();
        if (children != null) {
            forceMkdir(dst);
            for (File child : children) copyFileOrDirectory(child, new File(dst, child.getName()), listener);
            return;
        }
        File parent = dst.getParentFile();
        if (parent != null) forceMkdir(parent);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            long progress = 0;
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                progress += len;
                // max is read again from src on every chunk, and progress is the running total of
                // bytes written.
                if (listener != null) listener.onCopyFileProgress(src, dst, len, progress, src.length());
            }
        }
    }

    /** The file holds the content alone afterwards, in the charset (UTF-8 when none is given). */
    public static void replaceFileContent(File file, String content, String charset) throws IOException {
        // Only adds a UTF-8 default for a null charset, then writes through writeStringToFile.
        writeStringToFile(file, content, charset == null ? StandardCharsets.UTF_8.name() : charset);
    }
}
