/*
 * Finds a file name's extension, treating both forward and back slashes as path separators.
 */
package com.galtator.utils;

public class FilenameUtils {

    /** What follows the last dot of the name ("" without one); "a/b.tar.gz" gives "gz". */
    public static String getExtension(String filename) {
        if (filename == null) return null;
        int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        int dot = filename.lastIndexOf('.');
        // A dot that comes before the last separator belongs to a directory name, so "a.b/c" gives
        // "".
        return dot > slash ? filename.substring(dot + 1) : "";
    }
}
