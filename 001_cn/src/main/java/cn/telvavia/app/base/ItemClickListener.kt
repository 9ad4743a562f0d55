/*
 * Callback that receives the Int position of a clicked item.
 */
package cn.telvavia.app.base

/**
 * Describe:ItemClickListener
 */
interface ItemClickListener {
    fun onItemClick(position: Int);
}
