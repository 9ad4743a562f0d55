package com.galtator.utils;

import java.io.File;

/** File helpers of the engine. */
public class FileUtils {

    /** Deletes a file, or a directory with all it holds (links are removed, not followed). */
    public static void deleteQuietly(File file) {
        if (file == null) {
            return;
        }
        File[] children = isLink(file) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteQuietly(child);
            }
        }
        file.delete();
    }

    private static boolean isLink(File file) {
        return java.nio.file.Files.isSymbolicLink(file.toPath());
    }
}
