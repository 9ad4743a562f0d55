/*
 * An image path paired with a flag marking whether it is checked.
 */
package cn.telvavia.app.model

data class ImageBean(var path: String, var check: Boolean)
