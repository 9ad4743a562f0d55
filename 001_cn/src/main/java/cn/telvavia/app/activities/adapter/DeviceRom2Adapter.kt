/*
 * Shows a vertical list of ROM groups. Each row has a header label, chosen as mine or official
 * from the bean's local flag, an expand/collapse toggle and a nested list backed by its own
 * Rom2Adapter. setData replaces all groups and redraws the whole list. setProgress writes a
 * download progress into one child bean and rebinds that group's row. Each bind builds a fresh
 * child adapter and forwards its clicks to the one outer listener with the group position added.
 * Toggling writes showAll back onto the bean, so the expanded state survives rebinding.
 */
package cn.telvavia.app.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemAddRomTitleBinding
import cn.telvavia.app.model.DeviceRomBean
import cn.telvavia.app.model.RomListResetBean
import cn.telvavia.app.utils.SpacesItemDecoration

class DeviceRom2Adapter(context: Context) : RecyclerView.Adapter<DeviceRom2Adapter.DeviceRomViewHolder>() {
    var inflater: LayoutInflater? = null
    var mList: ArrayList<RomListResetBean>? = ArrayList()
    var mContext: Context? = null
    var onDeviceRomItemClickListener: OnDeviceRomItemClickListener? = null
    /**
     * One decoration with spacing 20 is shared by every nested list. onBindViewHolder removes it
     * before adding it, so a recycled row never ends up with it twice.
     */
    private val itemDecoration = SpacesItemDecoration(20)
    var isShowMine: Boolean? = false
    var isShowAuthority: Boolean? = false
    init {
        this.mContext = context
        inflater = LayoutInflater.from(context)
    }

    /**
     * 设置新数据
     */
    fun setData(dataBean: ArrayList<RomListResetBean>) {
        // Clears and refills the existing list instead of assigning a new one, so the instance the
        // other methods read through mList stays the same.
        mList!!.clear()
        mList!!.addAll(dataBean)
        isShowMine = false
        isShowAuthority = false
        notifyDataSetChanged()
    }

    class DeviceRomViewHolder(binding: ItemAddRomTitleBinding) :
            RecyclerView.ViewHolder(binding.root) {
        var binding: ItemAddRomTitleBinding? = binding
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceRomViewHolder {
        val binding = ItemAddRomTitleBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return DeviceRomViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    override fun onBindViewHolder(holder: DeviceRomViewHolder, position: Int) {
        // Binding needs local, showMore, showAll and data to be non-null on each bean, or the !!
        // operators throw here.
        val bean: RomListResetBean? = mList!![position]
        if (bean!!.local!!) {
            holder.binding!!.tvTypeName.text = mContext!!.resources.getString(R.string.mine)
        } else {
            holder.binding!!.tvTypeName.text = mContext!!.resources.getString(R.string.official)
        }
        // A new child adapter is made on every bind; a recycled row never reuses the adapter its
        // view held before.
        val adapter: Rom2Adapter = Rom2Adapter(mContext!!)
        holder.binding!!.romRecyclerView.setHasFixedSize(false)
        holder.binding!!.romRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        holder.binding!!.romRecyclerView.removeItemDecoration(itemDecoration)
        holder.binding!!.romRecyclerView.addItemDecoration(itemDecoration)
        holder.binding!!.romRecyclerView.adapter = adapter
        // showMore decides whether the toggle is visible. When it is visible, showAll picks
        // between the full data list and its first two entries. Example: five items with showAll
        // false show items 0 and 1 under the label "unfold".
        if (bean.showMore!!) {
            holder.binding!!.tvTypeShow.visibility = View.VISIBLE
            if (bean.showAll!!) {
                holder.binding!!.tvTypeShow.text = mContext!!.resources.getString(R.string.permission_state_close)
                adapter.setData(bean.data!!)
            } else {
                holder.binding!!.tvTypeShow.text = mContext!!.resources.getString(R.string.unfold)
                if (bean.data!!.size > 2) {
                    val dataList = arrayOf(bean.data!![0], bean.data!![1]).toList()
                    adapter.setData(dataList as ArrayList<DeviceRomBean>)
                }
            }
        } else {
            holder.binding!!.tvTypeShow.visibility = View.GONE
            adapter.setData(bean.data!!)
        }
        // A click flips showAll on the bean and feeds the child adapter directly, without
        // notifying this adapter. It then reports the new state to the listener using the position
        // captured at bind time.
        holder.binding!!.tvTypeShow.setOnClickListener {
            if (bean.showAll!!) {
                bean.showAll = false
                holder.binding!!.tvTypeShow.text = mContext!!.resources.getString(R.string.unfold)
                if (bean.data!!.size > 2) {
                    val dataList = arrayOf(bean.data!![0], bean.data!![1]).toList()
                    adapter.setData(dataList as ArrayList<DeviceRomBean>)
                }
                if (onDeviceRomItemClickListener != null) {
                    onDeviceRomItemClickListener!!.onChangeShowMore(position, false)
                }
            } else {
                bean.showAll = true
                holder.binding!!.tvTypeShow.text = mContext!!.resources.getString(R.string.permission_state_close)
                adapter.setData(bean.data!!)
                if (onDeviceRomItemClickListener != null) {
                    onDeviceRomItemClickListener!!.onChangeShowMore(position, true)
                }
            }
        }
        // Wraps each child callback so it adds the group position, turning a child index into a
        // (position, childPosition) pair for the outer listener. Calls are dropped when no
        // listener is set.
        adapter.onDeviceRomItemClickListener = (object : Rom2Adapter.OnDeviceRomItemClickListener {
            override fun onDownLoadClick(childPosition: Int) {
                if (onDeviceRomItemClickListener != null) {
                    onDeviceRomItemClickListener!!.onDownLoadClick(position, childPosition)
                }
            }

            override fun onDeleteClick(childPosition: Int) {
                if (onDeviceRomItemClickListener != null) {
                    onDeviceRomItemClickListener!!.onDeleteClick(position, childPosition)
                }
            }

            override fun onAddClick(childPosition: Int) {
                if (onDeviceRomItemClickListener != null) {
                    onDeviceRomItemClickListener!!.onAddClick(position, childPosition)
                }
            }

            override fun onPauseClick(childPosition: Int) {
                if (onDeviceRomItemClickListener != null) {
                    onDeviceRomItemClickListener!!.onPauseClick(position, childPosition)
                }
            }

            override fun onCancelClick(childPosition: Int) {
                if (onDeviceRomItemClickListener != null) {
                    onDeviceRomItemClickListener!!.onCancelClick(position, childPosition)
                }
            }
        })
    }

    /**
     * Stores the progress on the bean and rebinds the whole group row. The rebind builds a new
     * child adapter from the beans, so the new value appears. Both indexes must be in range, or
     * the list access throws.
     */
    fun setProgress(position: Int, childPosition: Int, progress: Int) {
        mList!![position].data!![childPosition].progress = progress
        notifyItemChanged(position)
    }

    /**
     * Callbacks for the hosting screen. Every method except onChangeShowMore receives the group
     * index and the index within that group's data.
     */
    interface OnDeviceRomItemClickListener {
        fun onDownLoadClick(position: Int,childPosition: Int)
        fun onDeleteClick(position: Int,childPosition: Int)
        fun onAddClick(position: Int,childPosition: Int)
        fun onPauseClick(position: Int,childPosition: Int)
        fun onCancelClick(position: Int,childPosition: Int)
        fun onChangeShowMore(position: Int,showAll: Boolean)
    }
}
