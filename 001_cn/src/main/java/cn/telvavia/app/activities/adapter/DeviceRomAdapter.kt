/*
 * Shows device ROM entries in a RecyclerView, split into a local group (downloaded or downloading)
 * and an official group, each headed by a label on its first row. setData fills the shared mList,
 * and onBindViewHolder reads each bean to pick that row's header, buttons, background and progress
 * display. setProgress updates one bean and rebinds only its row. Each button forwards the bound
 * row's position to the optional listener.
 */
package cn.telvavia.app.activities.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import cn.telvavia.app.R
import cn.telvavia.app.model.DeviceRomBean

import com.bumptech.glide.Glide
import com.luck.picture.lib.widget.MarqueeTextView

import java.util.ArrayList

/**
 * 手机版本
 */
class DeviceRomAdapter(context: Context) : RecyclerView.Adapter<DeviceRomAdapter.DeviceRomViewHolder>() {
    /**
     * Always set in init, so the !! accesses never meet null here.
     */
    var mList: ArrayList<DeviceRomBean>?
    var inflater: LayoutInflater?
    var mContext: Context?

    init {
        mContext = context
        inflater = LayoutInflater.from(context)
        mList = ArrayList()
    }

    /**
     * With no listener set, button clicks do nothing because of the safe calls.
     */
    var onDeviceRomItemClickListener: OnDeviceRomItemClickListener? = null

    /**
     * Replaces the whole list; each group header shows again on its first row.
     */
    fun setData(dataBean: java.util.ArrayList<DeviceRomBean>) {
        // The beans themselves are shared with the caller, so setProgress and binding change the
        // caller's objects too.
        mList!!.clear()
        mList!!.addAll(dataBean)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceRomViewHolder {
        val root: View = inflater!!.inflate(R.layout.item_device_rom, parent, false)
        return DeviceRomViewHolder(root)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    override fun onBindViewHolder(holder: DeviceRomViewHolder, position: Int) {
        val deviceRomBean = mList!![position]
        if (!TextUtils.isEmpty(deviceRomBean.icon)) {
            Glide.with(mContext!!).load(deviceRomBean.icon).into(holder.iv_rom_device_img!!)
        }
        if (deviceRomBean.prompt != null) {
            holder.tvTag!!.visibility = View.VISIBLE
            holder.tvTag!!.text = deviceRomBean.prompt
        } else {
            holder.tvTag!!.text = ""
            holder.tvTag!!.visibility = View.GONE
        }
        // Binding writes back to the model: once progress is above zero, the bean stays local even
        // if progress later returns to 0.
        if (deviceRomBean.progress > 0) {
            deviceRomBean.isLocal = true
        }
        if (deviceRomBean.isLocal) {
            // Only the first local row in the list gets the mine header, whatever the bind order.
            if (!isFirstOfGroup(position)) {
                holder.ll_type!!.visibility = View.GONE
            } else {
                holder.ll_type!!.visibility = View.VISIBLE
                holder.tv_type_name!!.text = mContext!!.resources.getString(R.string.mine)
            }
            // Both 0 and 100 count as finished. A local row with 0 has no active download and
            // shows delete and add, like a completed one.
            if (deviceRomBean.progress == 0 || deviceRomBean.progress == 100) {
                //已下载
                holder.tv_delete_rom!!.visibility = View.VISIBLE
                holder.tv_add_rom!!.visibility = View.VISIBLE
                holder.tv_download_rom!!.visibility = View.GONE
                holder.tv_pause_rom!!.visibility = View.GONE
                holder.tv_cancel_rom!!.visibility = View.GONE
                holder.rom_download_progress!!.visibility = View.GONE
                holder.tv_download_speed!!.visibility = View.GONE
                holder.rom_item_view!!.setBackgroundResource(R.drawable.bg_mine_device_rom)
                // Only a tag equal to this exact string hides delete here. Download is already
                // hidden in this state.
                if (deviceRomBean.tag != null && deviceRomBean.tag == "Androird_7.1_local") {
                    holder.tv_delete_rom!!.visibility = View.GONE
                    holder.tv_download_rom!!.visibility = View.GONE
                }
            } else {
                //下载中
                holder.tv_delete_rom!!.visibility = View.GONE
                holder.tv_add_rom!!.visibility = View.GONE
                holder.tv_download_rom!!.visibility = View.GONE
                holder.tv_pause_rom!!.visibility = View.VISIBLE
                holder.tv_cancel_rom!!.visibility = View.VISIBLE
                holder.rom_download_progress!!.visibility = View.VISIBLE
                holder.tv_download_speed!!.visibility = View.VISIBLE
                // Clears the background so a recycled holder drops the mine background set for
                // finished rows.
                holder.rom_item_view!!.background = null

                // For example, progress 45 shows the bar at 45 with the bean's speed text beside
                // it.
                holder.rom_download_progress!!.progress = deviceRomBean.progress
                holder.tv_download_speed!!.text = deviceRomBean.speed
                // The same tag check runs in the downloading state, so that entry never shows
                // delete in either state.
                if (deviceRomBean.tag != null && deviceRomBean.tag == "Androird_7.1_local") {
                    holder.tv_delete_rom!!.visibility = View.GONE
                    holder.tv_download_rom!!.visibility = View.GONE
                }
            }
            // The label is set in both states, but the pause button is only visible while
            // downloading.
            if (deviceRomBean.pause) {
                holder.tv_pause_rom!!.text = mContext!!.resources.getString(R.string.btn_positive_continue)
            } else {
                holder.tv_pause_rom!!.text = mContext!!.resources.getString(R.string.pause)
            }
        } else {
            //官方版本
            if (!isFirstOfGroup(position)) {
                holder.ll_type!!.visibility = View.GONE
            } else {
                holder.ll_type!!.visibility = View.VISIBLE
                holder.tv_type_name!!.text = mContext!!.resources.getString(R.string.official)
            }
            // Every official row shows only the download button, whatever its progress fields
            // hold.
            holder.rom_item_view!!.setBackgroundResource(R.drawable.bg_device_rom)
            holder.tv_delete_rom!!.visibility = View.GONE
            holder.tv_add_rom!!.visibility = View.GONE
            holder.tv_pause_rom!!.visibility = View.GONE
            holder.tv_cancel_rom!!.visibility = View.GONE
            holder.rom_download_progress!!.visibility = View.GONE
            holder.tv_download_speed!!.visibility = View.GONE
            holder.tv_download_rom!!.visibility = View.VISIBLE
        }
        holder.tv_rom_name!!.text = deviceRomBean.versionName
        // For example, size 512 and versionCode 7 give "512MB/7".
        holder.tv_rom_size_version!!.text = "" + deviceRomBean.size + "MB/" + deviceRomBean.versionCode

        // Listeners are replaced on every bind, so a recycled holder reports the position it was
        // last bound to.
        holder.tv_delete_rom!!.setOnClickListener {
            onDeviceRomItemClickListener?.onDeleteClick(position)
        }
        holder.tv_add_rom!!.setOnClickListener {
            onDeviceRomItemClickListener?.onAddClick(position)
        }
        holder.tv_download_rom!!.setOnClickListener {
            onDeviceRomItemClickListener?.onDownLoadClick(position)

        }
        holder.tv_pause_rom!!.setOnClickListener {
            onDeviceRomItemClickListener?.onPauseClick(position)
        }
        holder.tv_cancel_rom!!.setOnClickListener {
            onDeviceRomItemClickListener?.onCancelClick(position)
        }
    }

    /**
     * Uses the same test as onBindViewHolder but without changing the bean, so rows not yet bound
     * are grouped correctly.
     */
    private fun isLocalRom(bean: DeviceRomBean): Boolean = bean.isLocal || bean.progress > 0

    /**
     * Scans all earlier rows, so the cost grows with position. For [official, local, local,
     * official], positions 0 and 1 are first of their group, while 2 and 3 are not. Position 0
     * always gets a header because its sublist is empty.
     */
    private fun isFirstOfGroup(position: Int): Boolean {
        val local = isLocalRom(mList!![position])
        return mList!!.subList(0, position).none { isLocalRom(it) == local }
    }

    /**
     * The position must be inside mList, or the indexing throws. Setting isLocal moves the row
     * into the local group for later binds.
     */
    fun setProgress(position: Int, progress: Int) {
        mList!![position].progress = progress
        mList!![position].isLocal = true
        notifyItemChanged(position)
    }

    /**
     * Looks each view up once per holder. The bind code uses !! on every field, so the layout must
     * contain all these ids.
     */
    class DeviceRomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_type: LinearLayoutCompat? = itemView.findViewById(R.id.ll_type)
        var tv_type_name: TextView? = itemView.findViewById(R.id.tv_type_name)
        var rom_download_progress: ProgressBar? = itemView.findViewById(R.id.rom_download_progress);
        var rom_item_view: LinearLayoutCompat? = itemView.findViewById(R.id.rom_item_view)
        var iv_rom_device_img: ImageView? = itemView.findViewById(R.id.iv_rom_device_img)
        var tv_rom_name: MarqueeTextView? = itemView.findViewById(R.id.tv_rom_name)
        var tv_rom_size_version: TextView? = itemView.findViewById(R.id.tv_rom_size_version)
        var tv_delete_rom: TextView? = itemView.findViewById(R.id.tv_delete_rom)                                     //删除
        var tv_add_rom: TextView? = itemView.findViewById(R.id.tv_add_rom)                                           //加载
        var tv_download_rom: TextView? = itemView.findViewById(R.id.tv_download_rom)                                 //下载
        var tv_pause_rom: TextView? = itemView.findViewById(R.id.tv_pause_rom)                                       //暂停
        var tv_cancel_rom: TextView? = itemView.findViewById(R.id.tv_cancel_rom)                                     //取消
        var tvTag: TextView? = itemView.findViewById(R.id.tv_tag)                                                    //新
        var tv_download_speed: TextView? = itemView.findViewById(R.id.tv_download_speed)
    }

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    interface OnDeviceRomItemClickListener {
        fun onDeleteClick(position: Int)
        fun onAddClick(position: Int)
        fun onDownLoadClick(position: Int)
        fun onPauseClick(position: Int)
        fun onCancelClick(position: Int)
        fun openOrCloseAll(position: Int, current: Int)
    }

}
