/*
 * Describes one display size and whether it is selected.
 */
package cn.telvavia.app.model

import com.galtator.utils.UUIDUtils

/**
 * The default name is built once at construction, so a later height change leaves it unchanged;
 * the random default id makes two otherwise equal sizes compare unequal.
 */
data class VmSizeInfo(
    val width: Int,
    var height: Int,
    val dpi: Int,
    val name: String? = "${width}x${height} DPI:$dpi",
    val id: String = UUIDUtils.randomUUID(),
    var orderIndex: Int? = null,
    var select: Boolean = false
)
