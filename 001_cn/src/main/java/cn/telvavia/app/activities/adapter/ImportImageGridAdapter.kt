/*
 * Shows ImageBean entries as a selectable thumbnail grid, with Glide loading each thumbnail from
 * its path. A full bind loads the thumbnail and sets the checkbox, while a payload bind only sets
 * the checkbox. toggleCheckedItem flips the image's check flag, mirrors ticked images in
 * checkedImages keyed by path, and requests a partial rebind. getCheckedApps returns the ticked
 * images and resetCheckedApps empties the list.
 */
package cn.telvavia.app.activities.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.model.ImageBean
import com.bumptech.glide.Glide

/**
 * <p>
 * ImportImageGridAdapter 导入图片列表
 * </p>
 */
class ImportImageGridAdapter(data: MutableList<ImageBean>) : BaseBindingAdapter<ImageBean, ItemImportAppGridBinding>(data) {

    private val checkedImages = mutableListOf<ImageBean>()
    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemImportAppGridBinding {
        return ItemImportAppGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseBindingHolder<ItemImportAppGridBinding>, position: Int, item: ImageBean?, payloads: List<Any>) {
        val binding = holder.binding
        onBindViewHolderFormStatus(binding, item)
    }

    override fun onBindViewHolder(holder: BaseBindingHolder<ItemImportAppGridBinding>, position: Int, item: ImageBean?) {
        val binding = holder.binding
        Glide.with(binding.root.context)
            .load(item!!.path)
            .into(binding.ivAppIcon)
        onBindViewHolderFormStatus(binding, item)
    }

    override fun registerItemEvent(holder: BaseBindingHolder<ItemImportAppGridBinding>) {
        super.registerItemEvent(holder)
    }

    fun toggleCheckedItem(position: Int) {
        try {
            SystemClock.uptimeMillis()
            val item = data.getOrNull(position) ?: return
            val checkedNow = !item.check
            if(!checkedNow){
                val index =
                    checkedImages.indexOfFirst { item.path == it.path }
                if (index >= 0) {
                    checkedImages.removeAt(index)
                }
            } else {
                checkedImages.add(item)
            }
            item.check = checkedNow
            // The payload lets the rebind take the payload overload, so the thumbnail is not
            // fetched again from the path.
            notifyItemChanged(position, checkedNow)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCheckedApps(): List<ImageBean> {
        // Returns the live list, so its contents change with later toggles and resets.
        return checkedImages;
    }

    /**
     * Clears only the list; each image's check flag stays set, so the checkbox keeps showing as
     * ticked.
     */
    fun resetCheckedApps(){
        checkedImages.clear()
    }

    private fun onBindViewHolderFormStatus(
        binding: ItemImportAppGridBinding,
        item: ImageBean?
    ) {
        binding.cbAppChecked.isChecked = item?.check?:false
    }
}
