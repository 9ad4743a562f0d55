/*
 * Gives RecyclerView holders two ways to get their item view: inflate a layout resource with the
 * parent's context, or wrap a view built elsewhere.
 */
package cn.telvavia.app.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 使用BaseViewHolder(ViewGroup parent, int layoutId)构造函数，
 * 可使holder.itemView直接返回R.layout.xxx布局根节点
 *
 * */
open class BaseViewHolder : RecyclerView.ViewHolder {
    /**
     * Passing the parent with attachToRoot false applies its layout params while leaving
     * attachment to RecyclerView.
     */
    constructor(parent: ViewGroup, @LayoutRes layoutId: Int) : super(
        LayoutInflater.from(parent.context).inflate(
            layoutId, parent, false
        )
    )

    constructor(itemView: View) : super(itemView)
}
