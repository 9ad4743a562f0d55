/*
 * Three list display modes, declared in order ONE, TWO, THREE.
 */
package cn.telvavia.app.fragment.adapter

/**
 * 展示列表类型枚举
 */
enum class VmListShowEnum {

    ONE,

    TWO,

    THREE
}
