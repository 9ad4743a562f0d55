/*
 * Formats a byte count as a readable size string.
 */
package cn.telvavia.app.ktx

import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

fun Long.toFileSize(): String {
    if (this <= 0) return "0"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    // The floor of the log base 1024 picks the unit: 1536 gives index 1 and prints as "1.5 KB".
    val index = (log10(this.toDouble()) / log10(1024.0)).toInt()
    return DecimalFormat("#,##0.#").format(
        this.toDouble() / 1024.0.pow(index.toDouble())
    ) + " " + units[index]
}
