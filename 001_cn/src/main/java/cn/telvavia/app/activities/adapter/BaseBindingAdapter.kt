/*
 * Fits BaseRecyclerAdapter to view binding: each holder is made by wrapping the binding that a
 * subclass builds for the given parent and view type.
 */
package cn.telvavia.app.activities.adapter

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseBindingAdapter<T, B : ViewBinding>(data: List<T>?) :
    BaseRecyclerAdapter<T, BaseBindingHolder<B>>(data) {

    override fun onCreateViewHolderFormLayoutId(): Int {
        return super.onCreateViewHolderFormLayoutId()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingHolder<B> {
        return BaseBindingHolder(onCreateViewBinding(parent, viewType))
    }

    /**
     * Subclasses build one binding per call; the returned binding becomes the holder's content.
     */
    protected abstract fun onCreateViewBinding(parent: ViewGroup, viewType: Int): B
}
