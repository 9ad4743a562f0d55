/*
 * Binds a list of DeriveAppInfo entries to rows that show a round icon, the app name, and an add
 * or remove badge chosen by the entry's type. The icon is loaded from a local file path.
 * onCreateViewHolder inflates the same row layout for every item. onBindViewHolder fills the row
 * and sets a click handler that passes the position and type to onItemClickListener, which the
 * caller assigns after construction.
 */
package cn.telvavia.app.dialog

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemFastAppBinding
import cn.telvavia.app.glide.ScaleContent
import cn.telvavia.app.model.DeriveAppInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.io.File

class FastAppAdapter(var context: Context?, fastAPPList: List<DeriveAppInfo>) : RecyclerView.Adapter<FastAppAdapter.FastViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    private val TAG = "FastAppAdapter"
    var fastAPPList: List<DeriveAppInfo>? = fastAPPList

    /**
     * Values compared with DeriveAppInfo.type: 1 shows the add drawable and 2 shows the remove
     * drawable. The same value is passed back through onItemClick.
     */
    companion object {
        val ALL_APP_TYPE = 1
        val FAST_APP_TYPE = 2
    }

    class FastViewHolder(binding: ItemFastAppBinding) : RecyclerView.ViewHolder(binding.root) {
        var binding: ItemFastAppBinding? = binding
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, type: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FastAppAdapter.FastViewHolder {
        val binding = ItemFastAppBinding.inflate(LayoutInflater.from(context));
        return FastViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return fastAPPList?.size ?: 0
    }

    override fun onBindViewHolder(holder: FastAppAdapter.FastViewHolder, position: Int) {
        Log.e(TAG, "onBindViewHolder: " + fastAPPList!![position])
        var item = fastAPPList!![position]
        // icon is read as a file path and must be non-null. The image is scaled by 1.07 before
        // CircleCrop makes it round.
        Glide.with(context!!).load(File(item.icon!!)).transform(ScaleContent(1.07f), CircleCrop()).into(holder.binding!!.ivAppIcon)
        holder.binding!!.tvAppName.text = item.appName
        // Any other type, or null, sets no drawable, so a recycled row keeps whichever badge it
        // showed before.
        if (item.type != null && item.type == ALL_APP_TYPE) {
            holder.binding!!.ivAddAppOrRemoveApp.setImageResource(R.drawable.add_fast_icon)
        } else if (item.type != null && item.type == FAST_APP_TYPE) {
            holder.binding!!.ivAddAppOrRemoveApp.setImageResource(R.drawable.vm_remove_cion)
        }
        holder.binding!!.root.setOnClickListener {
            // position is captured when the row is bound, and type is read from the list again
            // when the row is clicked.
            onItemClickListener?.onItemClick(position, fastAPPList!![position].type!!)
        }
    }


}
