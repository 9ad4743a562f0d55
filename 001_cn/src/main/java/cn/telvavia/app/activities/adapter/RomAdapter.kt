/*
 * Backs a RecyclerView list of ROM entries. Each row shows an icon, an optional tag, the name,
 * size and version, and a set of action buttons whose visibility follows the entry's local state
 * and download progress. setData replaces the whole list, and setProgress updates one entry and
 * rebinds only that row, so onBindViewHolder is where all row state is worked out. Button taps are
 * passed, with the position bound to the row, to the OnDeviceRomItemClickListener the caller
 * assigns. With no listener set, taps do nothing.
 */
package cn.telvavia.app.activities.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemRomBinding
import cn.telvavia.app.model.DeviceRomBean
import com.bumptech.glide.Glide

class RomAdapter(context: Context) : RecyclerView.Adapter<RomAdapter.DeviceRomViewHolder>() {
    var mContext: Context? = context
    var inflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * setData copies entries into this list, so adding to or removing from the caller's list
     * afterwards has no effect until setData runs again. The beans themselves are shared, and both
     * setProgress and onBindViewHolder change them in place.
     */
    var mList: ArrayList<DeviceRomBean>? = ArrayList()
    var isShowMine: Boolean? = false
    var isShowAuthority: Boolean? = false
    /**
     * The caller assigns this; every click handler checks it for null before calling it.
     */
    var onDeviceRomItemClickListener: OnDeviceRomItemClickListener? = null

    /**
     * Redraws every row through notifyDataSetChanged and resets both show flags to false on each
     * call.
     */
    fun setData(dataBean: ArrayList<DeviceRomBean>) {
        mList!!.clear()
        mList!!.addAll(dataBean)
        isShowAuthority = false
        isShowMine = false
        notifyDataSetChanged()
    }

    class DeviceRomViewHolder(binding: ItemRomBinding) : RecyclerView.ViewHolder(binding.root) {
        var binding: ItemRomBinding? = binding
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceRomViewHolder {
        val binding = ItemRomBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return DeviceRomViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    override fun onBindViewHolder(holder: DeviceRomViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val bean: DeviceRomBean = mList!![position]
        // The icon load is skipped when the URL is null or empty; other fields still bind.
        if (!TextUtils.isEmpty(bean.icon)) {
            Glide.with(mContext!!)
                .load(bean.icon)
                .into(holder.binding!!.ivRomDeviceImg)
        }

        if (null != bean.prompt) {
            holder.binding!!.tvTag.visibility = View.VISIBLE
            holder.binding!!.tvTag.text = bean.prompt
        } else {
            holder.binding!!.tvTag.text = ""
            holder.binding!!.tvTag.visibility = View.GONE
        }

        // Any positive progress marks the bean local and stores that on the bean, so it stays
        // local even if progress later returns to 0. For example, progress 45 with isLocal false
        // becomes local and takes the branch below.
        if (bean.progress > 0) {
            bean.isLocal = true
        }
        if (bean.isLocal) {
            // Both 0 (not started) and 100 (done) count as a settled local entry and show delete
            // and add. Any value in between, such as 45, shows pause, cancel, the progress bar and
            // the speed instead.
            if (bean.progress == 0 || bean.progress == 100) {
                holder.binding!!.tvDeleteRom.visibility = View.VISIBLE
                holder.binding!!.tvAddRom.visibility = View.VISIBLE
                holder.binding!!.tvDownloadRom.visibility = View.GONE
                holder.binding!!.tvPauseRom.visibility = View.GONE
                holder.binding!!.tvCancelRom.visibility = View.GONE
                holder.binding!!.pelbeFenProgress.visibility = View.GONE
                holder.binding!!.tvDownloadSpeed.visibility = View.GONE
                holder.binding!!.romItemView.setBackgroundResource(R.drawable.bg_mine_device_rom)
                // The bundled local ROM offers neither delete nor download
                if (null != bean.tag && bean.tag == "Androird_7.1_local") {
                    holder.binding!!.tvDeleteRom.visibility = View.GONE
                    holder.binding!!.tvDownloadRom.visibility = View.GONE
                }
            } else {
                holder.binding!!.tvDeleteRom.visibility = View.GONE
                holder.binding!!.tvAddRom.visibility = View.GONE
                holder.binding!!.tvDownloadRom.visibility = View.GONE
                holder.binding!!.tvPauseRom.visibility = View.VISIBLE
                holder.binding!!.tvCancelRom.visibility = View.VISIBLE
                holder.binding!!.pelbeFenProgress.visibility = View.VISIBLE
                holder.binding!!.tvDownloadSpeed.visibility = View.VISIBLE
                // With no background, a downloading row looks different from finished local rows
                // (bg_mine_device_rom) and from remote rows (bg_device_rom).
                holder.binding!!.romItemView.background = null
                holder.binding!!.pelbeFenProgress.progress = bean.progress
                holder.binding!!.tvDownloadSpeed.text = bean.speed
                if (null != bean.tag && bean.tag == "Androird_7.1_local") {
                    holder.binding!!.tvDeleteRom.visibility = View.GONE
                    holder.binding!!.tvDownloadRom.visibility = View.GONE
                }
            }
            // The pause label reads continue when paused and pause otherwise. It is set for every
            // local row, even when the pause button is hidden.
            if (bean.pause) {
                holder.binding!!.tvPauseRom.text = mContext!!.resources.getString(R.string.btn_positive_continue)
            } else {
                holder.binding!!.tvPauseRom.text = mContext!!.resources.getString(R.string.pause)
            }
        } else {
            // An entry that is not local and has zero progress offers only the download button.
            holder.binding!!.romItemView.setBackgroundResource(R.drawable.bg_device_rom)
            holder.binding!!.tvDeleteRom.visibility = View.GONE
            holder.binding!!.tvAddRom.visibility = View.GONE
            holder.binding!!.tvPauseRom.visibility = View.GONE
            holder.binding!!.tvCancelRom.visibility = View.GONE
            holder.binding!!.pelbeFenProgress.visibility = View.GONE
            holder.binding!!.tvDownloadSpeed.visibility = View.GONE
            holder.binding!!.tvDownloadRom.visibility = View.VISIBLE
        }
        holder.binding!!.tvRomName.text = bean.versionName
        // For example, size 512 and versionCode 3 give "512MB/3".
        holder.binding!!.tvRomSizeVersion.text = bean.size.toString() + "MB/" + bean.versionCode
        // Each handler reports the position captured at bind time. Rows rebound by
        // notifyItemChanged or notifyDataSetChanged pick up their current position.
        holder.binding!!.tvDeleteRom.setOnClickListener { view: View? ->
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onDeleteClick(position)
            }
        }
        holder.binding!!.tvAddRom.setOnClickListener { view: View? ->
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onAddClick(position)
            }
        }
        holder.binding!!.tvDownloadRom.setOnClickListener { view: View? ->
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onDownLoadClick(position)
            }
        }
        holder.binding!!.tvPauseRom.setOnClickListener { view: View? ->
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onPauseClick(position)
            }
        }
        holder.binding!!.tvCancelRom.setOnClickListener { view: View? ->
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onCancelClick(position)
            }
        }
    }

    /**
     * Position must lie within mList, or the indexing throws. Because isLocal is set here, even
     * progress 0 shows the local layout; setProgress(2, 100) shows delete and add on row 2.
     */
    fun setProgress(position: Int, progress: Int) {
        mList!![position].progress = progress
        mList!![position].isLocal = true
        notifyItemChanged(position)
    }

    /**
     * Each callback receives the row's position in mList as of that row's last bind.
     */
    interface OnDeviceRomItemClickListener {
        fun onDeleteClick(childPosition: Int)
        fun onAddClick(childPosition: Int)
        fun onPauseClick(childPosition: Int)
        fun onCancelClick(childPosition: Int)
        fun onDownLoadClick(childPosition: Int)
    }
}
