/*
 * Keeps the item list and the attached context, sends every full bind through click registration,
 * and sends payload binds to a separate hook that by default falls back to the full item bind.
 */
package cn.telvavia.app.activities.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over its data. Each bound item reports taps to the click listener with its
 * position; a bind with payloads is a partial one.
 */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(data: List<T>?) : RecyclerView.Adapter<VH>() {

    /**
     * Null becomes a new empty list, and a given list is held rather than copied. The getter is
     * renamed so that on the JVM it does not clash with getData below.
     */
    @Suppress("UNCHECKED_CAST")
    @get:JvmName("dataList")
    val data: MutableList<T> = data as? MutableList<T> ?: data?.toMutableList() ?: mutableListOf()

    fun getData(): MutableList<T> = data

    /**
     * Set only when the adapter is attached to a RecyclerView; reading it earlier throws.
     */
    lateinit var context: Context
        private set

    private var onItemClickListener: ((BaseRecyclerAdapter<*, *>, View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (BaseRecyclerAdapter<*, *>, View, Int) -> Unit) {
        onItemClickListener = listener
    }

    /** A layout for holders made from one; 0 when the subclass makes its own views. */
    open fun onCreateViewHolderFormLayoutId(): Int = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        registerItemEvent(holder)
        // getOrNull hands null to the subclass for a position past the end of data instead of
        // throwing.
        onBindViewHolder(holder, position, data.getOrNull(position))
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            onBindViewHolder(holder, position, data.getOrNull(position), payloads)
        }
    }

    abstract fun onBindViewHolder(holder: VH, position: Int, item: T?)

    open fun onBindViewHolder(holder: VH, position: Int, item: T?, payloads: List<Any>) {
        onBindViewHolder(holder, position, item)
    }

    protected open fun registerItemEvent(holder: VH) {
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.invoke(this, view, position)
        }
    }
}
