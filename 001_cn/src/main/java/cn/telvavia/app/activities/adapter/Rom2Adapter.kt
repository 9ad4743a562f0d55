/*
 * Shows a list of ROM entries, each with an icon, an optional tag, a name, a size/version line and
 * a set of action buttons chosen from the entry's download state. setData replaces the whole list.
 * setProgress updates one entry's progress and marks it local, so the next bind switches that row
 * to the in-progress or finished layout. onBindViewHolder derives every view's visibility from
 * isLocal, progress, pause and tag. It also wires each button to OnDeviceRomItemClickListener with
 * the row position.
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

class Rom2Adapter(context: Context) : RecyclerView.Adapter<Rom2Adapter.DeviceRomViewHolder>() {
    var mContext: Context?
    var inflater: LayoutInflater? = null
    var mList: ArrayList<DeviceRomBean>? = ArrayList<DeviceRomBean>()
    var onDeviceRomItemClickListener: OnDeviceRomItemClickListener? = null

    init {
        mContext = context
        inflater = LayoutInflater.from(context)
    }

    /**
     * Refills the existing mList in place with the elements of dataBean and redraws every row; the
     * caller's list object itself is not kept.
     */
    fun setData(dataBean: ArrayList<DeviceRomBean>) {
        mList!!.clear()
        mList!!.addAll(dataBean)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceRomViewHolder {
        val binding = ItemRomBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return DeviceRomViewHolder(binding)

    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onBindViewHolder(holder: DeviceRomViewHolder, position: Int) {
        val bean = mList!![position]
        // An icon load is started only when icon is non-empty.
        if (!TextUtils.isEmpty(bean.icon)) {
            Glide.with(mContext!!)
                .load(bean.icon)
                .into(holder.binding!!.ivRomDeviceImg)
        }
        // Only a null prompt hides the tag; an empty prompt still leaves it visible with empty
        // text.
        if (bean.prompt != null) {
            holder.binding!!.tvTag.visibility = View.VISIBLE
            holder.binding!!.tvTag.text = bean.prompt
        } else {
            holder.binding!!.tvTag.text = ""
            holder.binding!!.tvTag.visibility = View.GONE
        }
        // This first pass sets visibility from isLocal alone. The isLocal check after the progress
        // test below rewrites the same views, so that later pass decides what is finally shown.
        if (bean.isLocal == true) {
            holder.binding!!.tvDeleteRom.visibility = View.VISIBLE
            holder.binding!!.tvAddRom.visibility = View.VISIBLE

            holder.binding!!.tvDownloadRom.visibility = View.GONE
            holder.binding!!.tvPauseRom.visibility = View.GONE
            holder.binding!!.tvCancelRom.visibility = View.GONE
            holder.binding!!.pelbeFenProgress.visibility = View.GONE
            holder.binding!!.tvDownloadSpeed.visibility = View.GONE

            holder.binding!!.romItemView.setBackgroundResource(R.drawable.bg_mine_device_rom)
            // Entries with this tag never show the delete button.
            if (bean.tag != null && bean.tag == "Androird_7.1_local") {
                holder.binding!!.tvDeleteRom.visibility = View.GONE
            }
        } else {
            holder.binding!!.tvDeleteRom.visibility = View.GONE
            holder.binding!!.tvAddRom.visibility = View.GONE

            holder.binding!!.tvDownloadRom.visibility = View.VISIBLE
            holder.binding!!.tvPauseRom.visibility = View.VISIBLE
            holder.binding!!.tvCancelRom.visibility = View.VISIBLE
            holder.binding!!.pelbeFenProgress.visibility = View.VISIBLE
            holder.binding!!.tvDownloadSpeed.visibility = View.VISIBLE

            holder.binding!!.romItemView.background = null
            holder.binding!!.pelbeFenProgress.progress = bean.progress
            holder.binding!!.tvDownloadSpeed.text = bean.speed
            if (bean.tag != null && bean.tag == "Androird_7.1_local") {
                holder.binding!!.tvDeleteRom.visibility = View.GONE
                holder.binding!!.tvDownloadRom.visibility = View.GONE
            }
        }

        // Any progress above zero marks the bean as local, and the flag stays set on the bean
        // after this bind.
        if (bean.progress > 0) {
            bean.isLocal = true
        }
        // Example: isLocal false with progress 40 is marked local just above and lands in the
        // middle branch, showing pause, cancel, the bar and the speed while hiding download, add
        // and delete. Progress 0 or 100 shows delete and add. An entry that is not local and has
        // no progress ends in the last branch.
        if (bean.isLocal == true) {
            if (bean.progress == 0 || bean.progress == 100) {
                holder.binding!!.tvDeleteRom.visibility = View.VISIBLE
                holder.binding!!.tvAddRom.visibility = View.VISIBLE

                holder.binding!!.tvDownloadRom.visibility = View.GONE
                holder.binding!!.tvPauseRom.visibility = View.GONE
                holder.binding!!.tvCancelRom.visibility = View.GONE
                holder.binding!!.pelbeFenProgress.visibility = View.GONE
                holder.binding!!.tvDownloadSpeed.visibility = View.GONE

                holder.binding!!.romItemView.setBackgroundResource(R.drawable.bg_mine_device_rom)
                if (bean.tag != null) {
                    if (bean.tag == "Androird_7.1_local") {
                        holder.binding!!.tvDeleteRom.visibility = View.GONE
                        holder.binding!!.tvDownloadRom.visibility = View.GONE
                    }
                }
            } else {
                holder.binding!!.tvDeleteRom.visibility = View.GONE
                holder.binding!!.tvAddRom.visibility = View.GONE

                holder.binding!!.tvDownloadRom.visibility = View.GONE
                holder.binding!!.tvPauseRom.visibility = View.VISIBLE
                holder.binding!!.tvCancelRom.visibility = View.VISIBLE
                holder.binding!!.pelbeFenProgress.visibility = View.VISIBLE
                holder.binding!!.tvDownloadSpeed.visibility = View.VISIBLE

                holder.binding!!.romItemView.background = null
                holder.binding!!.pelbeFenProgress.progress = bean.progress
                holder.binding!!.tvDownloadSpeed.text = bean.speed

                if (bean.tag == "Androird_7.1_local") {
                    holder.binding!!.tvDeleteRom.visibility = View.GONE
                    holder.binding!!.tvDownloadRom.visibility = View.GONE
                }
            }

            // The pause button label switches between the continue and pause strings by
            // bean.pause, even when the button is hidden.
            if (bean.pause) {

                holder.binding!!.tvPauseRom.text = mContext!!.resources.getString(R.string.btn_positive_continue)
            } else {
                holder.binding!!.tvPauseRom.text = mContext!!.resources.getString(R.string.pause)
            }

        } else {

            // Entry is not local and not started: only the download button remains visible, on the
            // bg_device_rom background.
            holder.binding!!.romItemView.setBackgroundResource(R.drawable.bg_device_rom)
            holder.binding!!.tvDeleteRom.visibility = View.GONE
            holder.binding!!.tvAddRom.visibility = View.GONE
            holder.binding!!.tvPauseRom.visibility = View.GONE
            holder.binding!!.tvCancelRom.visibility = View.GONE
            holder.binding!!.pelbeFenProgress.visibility = View.GONE
            holder.binding!!.tvDownloadSpeed.visibility = View.GONE

            holder.binding!!.tvDownloadRom.visibility = View.VISIBLE
        }

        // The name row and the size/version row are hidden when their text is null or empty.
        if (bean.versionName != null && bean.versionName.length != 0) {
            holder.binding!!.tvRomName.visibility = View.VISIBLE
            holder.binding!!.tvRomName.text = bean.versionName
        } else {
            holder.binding!!.tvRomName.visibility = View.GONE
        }
        if (bean.versionCode != null && bean.versionCode.length != 0) {
            holder.binding!!.tvRomSizeVersion.visibility = View.VISIBLE
            // Example: size 512 and versionCode "1.2" give "512MB/1.2".
            holder.binding!!.tvRomSizeVersion.text =
                bean.size.toString() + "MB" + "/" + bean.versionCode
        } else {
            holder.binding!!.tvRomSizeVersion.visibility = View.GONE
        }

        // Each handler reports the position captured at this bind and fires only when a listener
        // is set. Every bind replaces these handlers.
        holder.binding!!.tvDeleteRom.setOnClickListener {
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onDeleteClick(position)
            }
        }
        holder.binding!!.tvAddRom.setOnClickListener {
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onAddClick(position)
            }
        }
        holder.binding!!.tvDownloadRom.setOnClickListener {
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onDownLoadClick(position)
            }
        }
        holder.binding!!.tvPauseRom.setOnClickListener {
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onPauseClick(position)
            }
        }
        holder.binding!!.tvCancelRom.setOnClickListener {
            if (onDeviceRomItemClickListener != null) {
                onDeviceRomItemClickListener!!.onCancelClick(position)
            }
        }
    }


    /**
     * Stores the progress and marks the entry local, then rebinds that row so the branches above
     * pick the in-progress or finished layout. A position outside mList throws.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setProgress(position: Int, progress: Int) {
        mList!![position].progress = progress
        mList!![position].isLocal = true
        notifyItemChanged(position)
    }


    /**
     * Holds the inflated item binding, which is set from the constructor argument.
     */
    class DeviceRomViewHolder(binding: ItemRomBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        var binding: ItemRomBinding? = binding
    }

    /**
     * Callbacks for the row buttons; each receives the row's position in mList.
     */
    interface OnDeviceRomItemClickListener {

        fun onAddClick(childPosition: Int)

        fun onDownLoadClick(childPosition: Int)

        fun onDeleteClick(childPosition: Int)

        fun onCancelClick(childPosition: Int)

        fun onPauseClick(childPosition: Int)
    }
}
