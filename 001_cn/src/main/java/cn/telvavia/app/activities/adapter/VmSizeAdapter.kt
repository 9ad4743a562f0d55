/*
 * Lists VmSizeInfo entries as a name with width by height, and marks the chooser icon of each
 * entry whose select flag is true. setData replaces the list and redraws every row. A click on a
 * row reports its bound position to onItemClickListener, if one is set. The adapter never changes
 * select itself, so the caller must update the flags and refresh the rows.
 */
package cn.telvavia.app.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.telvavia.app.databinding.ItemVmSizeBinding
import cn.telvavia.app.model.VmSizeInfo

class VmSizeAdapter(context: Context) :
    RecyclerView.Adapter<VmSizeAdapter.ViewHolder>() {

    var dataList: MutableList<VmSizeInfo>? = mutableListOf()

    var inflater: LayoutInflater? = null
    var Mycontext: Context? = null

    init {
        this.inflater = LayoutInflater.from(context)
        this.Mycontext = context
    }

    /**
     * Clears and refills the same list instance, recreating it only if dataList was set to null.
     */
    fun setData(dataBean: MutableList<VmSizeInfo>) {
        if (dataList == null) {
            dataList = mutableListOf()
        }
        dataList?.clear()
        dataList?.addAll(dataBean)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val bind = ItemVmSizeBinding.inflate(inflater!!)
        return ViewHolder(bind)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = dataList!![position]
        holder.bind.ivVmSizeChose.isSelected = model.select
        // For name "HD", width 1280 and height 720, the text reads "HD: 1280 x 720".
        holder.bind.tvVmSizeName.text = model.name + ": "+ model.width +" x " + model.height

        // The listener is looked up at click time, so one set after binding still works.
        holder.bind.root.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        // Zero rows when dataList is null.
        return dataList?.size?: 0
    }

    //在ViewHolder中进行控件声明
    class ViewHolder(var bind: ItemVmSizeBinding) : RecyclerView.ViewHolder(bind.root) {
    }

    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
