/*
 * Binds a list of DeriveAppInfo slots to one of three row layouts, chosen by showEnum for the
 * whole list rather than per item. A slot is either filled, showing its icon loaded from a file
 * and cropped to a circle, or a placeholder with both appName and icon null, showing an add button
 * instead. onBindViewHolder branches on the holder class, and all three branches apply the same
 * rules because the layouts share the ivAppIcon and ivAddFastApp views. Taps go to
 * onItemClickListener: onItemClick for filled slots and onAddFastClick for placeholders.
 */
package cn.telvavia.app.dialog

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.databinding.ItemHomeFastAppBinding
import cn.telvavia.app.databinding.ItemHomeFastThreeAppBinding
import cn.telvavia.app.databinding.ItemHomeFastTwoAppBinding
import cn.telvavia.app.fragment.adapter.VmListShowEnum
import cn.telvavia.app.glide.ScaleContent
import cn.telvavia.app.model.DeriveAppInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.io.File

class HomeFastAppAdapter(var context: Context?, var fastAPPList: List<DeriveAppInfo>?, showEnum: VmListShowEnum = VmListShowEnum.ONE) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    private val TAG = "HomeFastAppAdapter"
    /**
     * Read only in onCreateViewHolder, so a change affects holders created after it, not ones that
     * already exist. ONE is the default, and it is also the fallback when the value is null.
     */
    var showEnum: VmListShowEnum? = showEnum

    class FastViewHolder(binding: ItemHomeFastAppBinding) : RecyclerView.ViewHolder(binding.root) {
        var binding: ItemHomeFastAppBinding? = binding
    }
    class FastTwoViewHolder(binding: ItemHomeFastTwoAppBinding) : RecyclerView.ViewHolder(binding.root) {
        var binding: ItemHomeFastTwoAppBinding? = binding
    }
    class FastThreeViewHolder(binding: ItemHomeFastThreeAppBinding) : RecyclerView.ViewHolder(binding.root) {
        var binding: ItemHomeFastThreeAppBinding? = binding
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onAddFastClick(position: Int)
    }

    /**
     * viewType is ignored because getItemViewType is not overridden. Every holder uses the layout
     * for the current showEnum; for example, TWO inflates ItemHomeFastTwoAppBinding and returns
     * FastTwoViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (showEnum== VmListShowEnum.ONE){
            val binding = ItemHomeFastAppBinding.inflate(LayoutInflater.from(context));
            return FastViewHolder(binding)
        }else if (showEnum== VmListShowEnum.TWO){
            val binding = ItemHomeFastTwoAppBinding.inflate(LayoutInflater.from(context));
            return FastTwoViewHolder(binding)
        }else if (showEnum== VmListShowEnum.THREE){
            val binding = ItemHomeFastThreeAppBinding.inflate(LayoutInflater.from(context));
            return FastThreeViewHolder(binding)
        }else{
            val binding = ItemHomeFastAppBinding.inflate(LayoutInflater.from(context));
            return FastViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return fastAPPList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.e(TAG, "onBindViewHolder: " + fastAPPList!![position])
        var item = fastAPPList!![position]
        if (holder is FastViewHolder){
            // A slot counts as empty only when both appName and icon are null. An entry with just
            // one of them set is treated as filled.
            if (item.appName == null && item.icon == null) {
                // The root listener is removed because a recycled holder may still carry the
                // onItemClick listener from a filled slot.
                holder.binding!!.root.setOnClickListener(null)
                holder.binding!!.ivAppIcon.visibility = View.GONE
                holder.binding!!.ivAddFastApp.visibility = View.VISIBLE
                holder.binding!!.ivAddFastApp.setOnClickListener {
                    onItemClickListener?.onAddFastClick(position)
                }
            } else {
                // Both views are set in each branch so a recycled holder shows the correct one.
                // ivAddFastApp keeps its old listener, but it cannot be tapped while it is GONE.
                holder.binding!!.ivAppIcon.visibility = View.VISIBLE
                holder.binding!!.ivAddFastApp.visibility = View.GONE
                // icon is used as a local file path, so a filled slot needs it non-null. The image
                // is scaled by 1.07 before CircleCrop.
                Glide.with(context!!).load(File(item.icon!!)).transform(ScaleContent(1.07f), CircleCrop()).into(holder.binding!!.ivAppIcon)
                holder.binding!!.root.setOnClickListener {
                    // position is the adapter position captured at bind time.
                    onItemClickListener?.onItemClick(position)
                }
            }
        }else if (holder is FastTwoViewHolder){
            // Applies the same rules as the ONE layout to the TWO layout's binding.
            if (item.appName == null && item.icon == null) {
                holder.binding!!.root.setOnClickListener(null)
                holder.binding!!.ivAppIcon.visibility = View.GONE
                holder.binding!!.ivAddFastApp.visibility = View.VISIBLE
                holder.binding!!.ivAddFastApp.setOnClickListener {
                    onItemClickListener?.onAddFastClick(position)
                }
            } else {
                holder.binding!!.ivAppIcon.visibility = View.VISIBLE
                holder.binding!!.ivAddFastApp.visibility = View.GONE
                Glide.with(context!!).load(File(item.icon!!)).transform(ScaleContent(1.07f), CircleCrop()).into(holder.binding!!.ivAppIcon)
                holder.binding!!.root.setOnClickListener {
                    onItemClickListener?.onItemClick(position)
                }
            }
        }else if (holder is FastThreeViewHolder){
            // Applies the same rules to the THREE layout's binding. A holder of any other class is
            // left unbound.
            if (item.appName == null && item.icon == null) {
                holder.binding!!.root.setOnClickListener(null)
                holder.binding!!.ivAppIcon.visibility = View.GONE
                holder.binding!!.ivAddFastApp.visibility = View.VISIBLE
                holder.binding!!.ivAddFastApp.setOnClickListener {
                    onItemClickListener?.onAddFastClick(position)
                }
            } else {
                holder.binding!!.ivAppIcon.visibility = View.VISIBLE
                holder.binding!!.ivAddFastApp.visibility = View.GONE
                Glide.with(context!!).load(File(item.icon!!)).transform(ScaleContent(1.07f), CircleCrop()).into(holder.binding!!.ivAppIcon)
                holder.binding!!.root.setOnClickListener {
                    onItemClickListener?.onItemClick(position)
                }
            }
        }

    }


}
