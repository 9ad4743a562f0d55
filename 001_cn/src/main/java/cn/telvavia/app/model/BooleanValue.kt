/*
 * Integer constants used where a flag is stored as a number.
 */
package cn.telvavia.app.model

object BooleanValue {
    const val TRUE = 1
    /**
     * Zero stands for false, one for true.
     */
    const val FALSE = 0
}
