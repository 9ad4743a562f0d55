/*
 * Treats an Int as a flag: only exactly 1 yields true.
 */
package cn.telvavia.app.ktx

fun Int.toBoolean(): Boolean {
    return this == 1
}
