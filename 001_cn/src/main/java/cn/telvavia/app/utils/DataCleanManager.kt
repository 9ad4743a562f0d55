/*
 * Measures a file or directory tree by adding up file lengths recursively, then scales the total
 * into the largest unit that keeps it at 1024 or more. The number and the unit are formatted on
 * their own or joined. Each public size call walks the tree again, so the joined form walks it
 * twice.
 */
package cn.telvavia.app.utils

import java.io.File
import java.util.Locale

/** The size of a cache directory, as a number with its unit, and clearing it. */
object DataCleanManager {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0 else file.length()

    private fun scaled(bytes: Long): Pair<Double, String> {
        var value = bytes.toDouble()
        var unit = 0
        // The loop stops at TB so the index stays inside UNITS. For example, 1,572,864 bytes is
        // divided twice and becomes 1.5 with MB.
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return value to UNITS[unit]
    }

    /** The number, e.g. "1.50" for 1.5 MB. */
    @JvmStatic
    fun getCacheSize(file: File): String = String.format(Locale.ROOT, "%.2f", scaled(sizeOf(file)).first)

    @JvmStatic
    fun getCacheSizeUnit(file: File): String = scaled(sizeOf(file)).second

    @JvmStatic
    fun getCacheSizeValueAndUnit(file: File): String = getCacheSize(file) + getCacheSizeUnit(file)

    /** Deletes everything in the directory, keeping the directory. */
    @JvmStatic
    fun cleanCustomCache(path: String) {
        File(path).listFiles()?.forEach { it.deleteRecursively() }
    }
}
