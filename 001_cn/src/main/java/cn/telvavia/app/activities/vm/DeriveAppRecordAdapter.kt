/*
 * Binds derived app records to rows showing the app name and a delete control. Taps on a row or on
 * its delete control are forwarded, with the row's position, to an OnItemClickListener set by the
 * owner, which handles install and delete itself.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.telvavia.app.R
import cn.telvavia.app.model.DeriveAppRecordBean

class DeriveAppRecordAdapter(context: Context) :
    RecyclerView.Adapter<DeriveAppRecordAdapter.DeriveAppViewHolder>() {
    var inflater: LayoutInflater?
    var dataListBean: MutableList<DeriveAppRecordBean>? = mutableListOf()
    var Mycontext: Context?
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Copies the given list, so the caller's list stays separate, then redraws every row.
     */
    fun setData(dataBean: List<DeriveAppRecordBean>) {
        if (dataListBean == null) dataListBean = mutableListOf()
        dataListBean!!.clear()
        dataListBean?.addAll(dataBean)
        notifyDataSetChanged()
    }

    /**
     * Callbacks receive only a position; the owner must keep a list in the same order to find the
     * record.
     */
    interface OnItemClickListener {
        fun onDelete(position: Int)
        fun onItemClick(position: Int)
    }

    fun getOnItemClickListener(): OnItemClickListener? {
        return onItemClickListener
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeriveAppViewHolder {
        val view: View =
            inflater!!.inflate(R.layout.item_derive_app_record, parent, false)
        return DeriveAppViewHolder(view)
    }

    /**
     * Returns zero when the list is null.
     */
    override fun getItemCount(): Int {
        return if (dataListBean != null) {
            dataListBean!!.size
        } else {
            0
        }
    }

    /**
     * The position is captured when the row is bound; a later setData rebinds every row, so the
     * captured positions match the new data.
     */
    override fun onBindViewHolder(holder: DeriveAppViewHolder, position: Int) {
        holder.appName!!.text = dataListBean!![position].appName
        holder.deleteRecord!!.setOnClickListener {
            onItemClickListener?.onDelete(position)
        }
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }


    class DeriveAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var appName: TextView?
        var deleteRecord: TextView?

        init {
            appName = itemView.findViewById(R.id.tv_derive_app_name)
            deleteRecord = itemView.findViewById(R.id.tv_delete_record)
        }
    }

    /**
     * The inflater is created here from the given context before onCreateViewHolder can use it.
     */
    init {
        inflater = LayoutInflater.from(context)
        Mycontext = context
    }
}
