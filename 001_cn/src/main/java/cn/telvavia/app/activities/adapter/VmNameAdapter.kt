/*
 * Lists VmNameBean entries, showing each name and a marker on every entry whose currentSelect is
 * true. setData replaces the whole list and redraws every row. A click on a row passes that row's
 * position to onItemClickListener, if one is set. The adapter never changes currentSelect itself,
 * so the caller must update the flags and call setData again to move the marker.
 */
package cn.telvavia.app.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.telvavia.app.data.VmNameBean
import cn.telvavia.app.databinding.ItemVmNameBinding

class VmNameAdapter(context: Context) :
    RecyclerView.Adapter<VmNameAdapter.ViewHolder>() {

    var dataList: MutableList<VmNameBean>? = mutableListOf()

    var inflater: LayoutInflater? = null
    var Mycontext: Context? = null

    init {
        this.inflater = LayoutInflater.from(context)
        this.Mycontext = context
    }

    /**
     * Elements are copied into dataList, so the caller's list object is not kept. A null dataList
     * is recreated first.
     */
    fun setData(dataBean: MutableList<VmNameBean>) {
        if (dataList == null) {
            dataList = mutableListOf()
        }
        dataList?.clear()
        dataList?.addAll(dataBean)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflater is set in init, so the non-null assertion holds once the adapter is
        // constructed.
        val bind = ItemVmNameBinding.inflate(inflater!!)
        return ViewHolder(bind)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = dataList!![position]
        holder.bind.tvVmName.text = model.vmName

        if(model.currentSelect){
            holder.bind.currentFlag.visibility = View.VISIBLE
        }else{
            holder.bind.currentFlag.visibility = View.GONE
        }

        // The position is captured at bind time. The listener is read when the click happens, so a
        // listener set after binding still receives clicks.
        holder.bind.root.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        // Reports zero rows when dataList has been set to null.
        return dataList?.size?: 0
    }

    //在ViewHolder中进行控件声明
    class ViewHolder(var bind: ItemVmNameBinding) : RecyclerView.ViewHolder(bind.root) {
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
