/*
 * Lists tool entries in a RecyclerView. Each row shows an icon, name, description, size in MB, and
 * one action button whose label comes from the entry's local and installed flags. setData replaces
 * the list and redraws all rows. Taps go to the optional OnItemClickListener: the button passes
 * the entry and an action code, and the row passes its position.
 */
package cn.telvavia.app.activities.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemToolsUnitBinding
import cn.telvavia.app.model.ToolBean
import com.bumptech.glide.Glide

class ToolsUnitAdapter(context: Context, vmId: Int) : RecyclerView.Adapter<ToolsUnitAdapter.ViewHolder> (){

    var inflater :LayoutInflater? = LayoutInflater.from(context)
    var vmId:Int?=null
    var Mycontext :Context?=null
    var dataList: MutableList<ToolBean>? = ArrayList()

    /**
     * Recreates the list if dataList has been set to null, then copies the entries in.
     */
    fun setData(dataBean: List<ToolBean>){
        if (dataList == null) {
            dataList = ArrayList()
        }
        dataList!!.clear()
        dataList!!.addAll(dataBean)
        notifyDataSetChanged()
    }

    init {
        Mycontext = context
        this.vmId=vmId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemToolsUnitBinding.inflate(inflater!!)
        return ViewHolder(binding)
    }

    @JvmField
    var onItemClickListener: OnItemClickListener?=null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // 1 = download, 2 = install, 3 = already installed
        var type=1
        val bean=dataList!![position]
        Glide.with(Mycontext!!).load(bean.icon).into(holder.bind.icon)
        holder.bind.name.text=bean.name
        holder.bind.introduce.text=bean.introduce
        holder.bind.info.text="${bean.size}MB"
        // The installed flag matters only for local entries, so a non-local entry gets code 1 even
        // when isInstall is true. For example, isLocal true with isInstall false gives code 2 and
        // the install label.
        if (bean.isLocal){
            if (bean.isInstall){
                type=3
                holder.bind.tvDownloadBtn.text=Mycontext!!.resources.getString(R.string.already_installed)
            }else{
                type=2
                holder.bind.tvDownloadBtn.text=Mycontext!!.resources.getString(R.string.install)
            }
        }else{
            type=1
            holder.bind.tvDownloadBtn.text=Mycontext!!.resources.getString(R.string.download)
        }
        // The code passed is the one worked out in this bind, so the listener acts on the state
        // the button label shows.
        holder.bind.tvDownloadBtn.setOnClickListener { onItemClickListener?.onBtnClick(bean,type) }
        holder.bind.root.setOnClickListener { onItemClickListener?.onItemClick(position) }
    }

    override fun getItemCount(): Int {
        // Returns 0 instead of throwing when dataList is null.
        return dataList?.size ?: 0
    }

    class ViewHolder(var bind:ItemToolsUnitBinding): RecyclerView.ViewHolder(bind.root){

    }

    /**
     * onBtnClick receives the bean itself, while onItemClick receives only the position bound to
     * the row.
     */
    interface OnItemClickListener{
        fun onItemClick(position:Int)
        fun onBtnClick(bean: ToolBean, type:Int)
    }



}
