/*
 * Shows a list of VIP card offers, one item_vip_card row each, with one row marked as selected.
 * Setting currentIndex stores the new position and refreshes the old and new rows. convert then
 * marks a row's cl_root as selected when that row's position equals mCurrentIndex.
 */
package cn.telvavia.app.activities.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.telvavia.app.R
import cn.telvavia.app.model.VipCardEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VipCardAdapter(data: List<VipCardEntity>) :
    BaseQuickAdapter<VipCardEntity, BaseViewHolder>(R.layout.item_vip_card, data as MutableList<VipCardEntity>) {

    /**
     * Adapter position of the selected card, starting at the first row.
     */
    var mCurrentIndex = 0

    var currentIndex: Int
    get() = mCurrentIndex
    set(index) {
        // Refreshing both rows moves the highlight: going from 0 to 2 rebinds only rows 0 and 2.
        val oldIndex = mCurrentIndex
        mCurrentIndex = index
        notifyItemChanged(oldIndex)
        notifyItemChanged(mCurrentIndex)
    }

    override fun convert(holder: BaseViewHolder, item: VipCardEntity) {
        if (!TextUtils.isEmpty(item.showType)) {
            holder.setText(R.id.tv_badge, item.showType)
        } else {
            holder.getView<View>(R.id.tv_badge).visibility = View.INVISIBLE
        }
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_price, context.getString(R.string.money_format, item.price.toString()))
        holder.setText(R.id.tv_desc, item.showMsg)

        val tvOriginPrice = holder.getView<TextView>(R.id.tv_price_origin)
        tvOriginPrice.text = context.getString(R.string.money_format, item.originalPrice.toString())
        // Assigning flags replaces the paint's flags with strike-through plus anti-aliasing, so
        // the original price is drawn crossed out.
        tvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        holder.getView<View>(R.id.cl_root).isSelected = getItemPosition(item) == mCurrentIndex
    }
}
