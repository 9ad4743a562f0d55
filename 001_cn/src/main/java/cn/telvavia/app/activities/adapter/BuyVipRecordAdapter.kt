/*
 * Binds a list of payment records to rows of item_buy_vip_record, showing each record's price, a
 * colored payment state, the payment method and a formatted creation time. The init block stores
 * the inflater and context and starts with an empty list, so getItemCount is 0 until setData
 * supplies records. setData replaces the whole list and redraws every row, and onBindViewHolder
 * then reads each position from that list.
 */
package cn.telvavia.app.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.telvavia.app.R
import cn.telvavia.app.data.BuyVipRecordData
import cn.telvavia.app.utils.AppUtils

/**
 * The context is used both to inflate rows and to look up the strings and colors shown in each
 * row.
 */
class BuyVipRecordAdapter(context: Context) :
    RecyclerView.Adapter<BuyVipRecordAdapter.BuyVipRecordHolder>() {
    var inflater: LayoutInflater? = null
    var Mycontext: Context? = null
    var DataListBean: MutableList<BuyVipRecordData>? = null
    fun setData(dataBean: List<BuyVipRecordData>) {
        // DataListBean is public and nullable, so it is recreated here if it was set to null
        // before being refilled.
        if (DataListBean == null) {
            DataListBean = ArrayList<BuyVipRecordData>()
        }
        // The adapter's own list is cleared and refilled with references from dataBean, so later
        // changes to the caller's list are not shown until setData runs again;
        // notifyDataSetChanged then rebinds all rows.
        DataListBean!!.clear()
        DataListBean!!.addAll(dataBean)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyVipRecordHolder {
        val view: View = inflater!!.inflate(R.layout.item_buy_vip_record, parent, false)
        return BuyVipRecordHolder(view)
    }

    override fun onBindViewHolder(holder: BuyVipRecordHolder, position: Int) {
        val data = DataListBean!![position]
        // A price of 30 is shown as ￥30.
        holder.item_buy_vip_record_money!!.setText("￥" + data.price)
        // State "0" shows wait_pay and "1" shows pay_success in colors_00b; any other value, null
        // included, shows pay_failed, and both non-success texts use colors_fd6.
        if (data.state == "0") {
            holder.item_buy_vip_record_type!!.setText(Mycontext!!.resources.getString(R.string.wait_pay))
            holder.item_buy_vip_record_type!!.setTextColor(Mycontext!!.resources.getColor(R.color.colors_fd6))
        } else if (data.state == "1") {
            holder.item_buy_vip_record_type!!.setText(Mycontext!!.resources.getString(R.string.pay_success))
            holder.item_buy_vip_record_type!!.setTextColor(Mycontext!!.resources.getColor(R.color.colors_00b))
        } else {
            holder.item_buy_vip_record_type!!.setText(Mycontext!!.resources.getString(R.string.pay_failed))
            holder.item_buy_vip_record_type!!.setTextColor(Mycontext!!.resources.getColor(R.color.colors_fd6))
        }
        // Only type "1" shows the Alipay text; every other value, null included, shows WeChat Pay.
        if (data.type == "1") {
            holder.item_buy_vip_record_sj!!.setText(Mycontext!!.resources.getString(R.string.pay_type_alipay))
        } else {
            holder.item_buy_vip_record_sj!!.setText(Mycontext!!.resources.getString(R.string.pay_type_wechat_pay))
        }
        // The time line is the pay_time label followed directly by createTime as formatted by
        // AppUtils.forMatDate.
        holder.item_buy_vip_record_time!!.setText(
            Mycontext!!.resources.getString(R.string.pay_time)
                    + AppUtils.forMatDate(data.createTime)
        )
    }

    override fun getItemCount(): Int {
        // Returns 0 if the list has been set to null.
        return DataListBean?.size ?: 0
    }

    /**
     * Keeps references to the row's TextViews, found once when the row view is created.
     */
    class BuyVipRecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_buy_vip_record_name: TextView? = null
        var item_buy_vip_record_money: TextView? = null
        var item_buy_vip_record_sj: TextView? = null
        var item_buy_vip_record_order: TextView? = null
        var item_buy_vip_record_type: TextView? = null
        var item_buy_vip_record_time: TextView? = null

        init {
            item_buy_vip_record_name = itemView.findViewById<TextView?>(R.id.item_buy_vip_record_name)
            item_buy_vip_record_money =
                itemView.findViewById<TextView?>(R.id.item_buy_vip_record_money)
            item_buy_vip_record_sj = itemView.findViewById<TextView?>(R.id.item_buy_vip_record_sj)
            item_buy_vip_record_order =
                itemView.findViewById<TextView?>(R.id.item_buy_vip_record_order)
            item_buy_vip_record_type =
                itemView.findViewById<TextView?>(R.id.item_buy_vip_record_type)
            item_buy_vip_record_time =
                itemView.findViewById<TextView?>(R.id.item_buy_vip_record_time)
        }
    }

    init {
        inflater = LayoutInflater.from(context)
        Mycontext = context
        DataListBean = ArrayList<BuyVipRecordData>()
    }
}
