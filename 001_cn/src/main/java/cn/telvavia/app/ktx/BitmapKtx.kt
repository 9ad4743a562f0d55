/*
 * Writes a bitmap to a file, choosing the compression format from the file's extension, and
 * reports success as whether the file exists afterwards.
 */
package cn.telvavia.app.ktx

import android.graphics.Bitmap
import kotlin.io.extension
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

fun Bitmap.toFile(output: File): Boolean {
    return toFile(output, 100)
}

fun Bitmap.toFile(output: File, quality: Int): Boolean {
    return try {
        // Unknown extensions fall back to PNG
        val format = try {
            val type = output.extension.uppercase(Locale.getDefault())
            // JPG is mapped by hand because no format constant has that name; for example,
            // photo.jpg gives JPEG and a.webp gives WEBP through valueOf.
            if (type == "JPG") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.valueOf(type)
        } catch (e: Exception) {
            Bitmap.CompressFormat.PNG
        }
        FileOutputStream(output).let {
            compress(format, quality, it)
            it.flush()
            it.close()
        }
        output.exists()
    } catch (ioe: IOException) {
        ioe.printStackTrace()
        false
    }
}
