/*
 * One helper that saves a Bitmap to a path, picking the format from the file's extension and
 * reporting any failure as false instead of throwing.
 */
package com.galtator.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /** Writes the bitmap as PNG, or JPEG at the quality when the path ends in .jpg; false on failure. */
    public static boolean toFile(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || filePath == null) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent directories are made first. If that fails, opening the stream below
        // throws and the method returns false.
        if (parent != null) parent.mkdirs();
        // The path is lower-cased first, so .JPG and .jpeg also pick JPEG. Any other ending, .webp
        // included, gives PNG, for which compress ignores quality.
        Bitmap.CompressFormat format = filePath.toLowerCase().matches(".*\\.jpe?g$")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }
}
