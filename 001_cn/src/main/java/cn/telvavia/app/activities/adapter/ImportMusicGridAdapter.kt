/*
 * Presents Music entries as a selectable grid with a shared music icon and each track's name.
 * onBindViewHolderFormStatus sets the checkbox from the check flag on both full and payload binds.
 * toggleCheckedItem is the path that changes the selection: it flips the flag, adds or removes the
 * track in checkedMusics, and requests a partial rebind that carries the new state. getCheckedApps
 * returns the selection and resetCheckedApps clears it.
 */
package cn.telvavia.app.activities.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.model.Music

/**
 * <p>
 * ImportMusicGridAdapter 导入音乐列表
 * </p>
 */
class ImportMusicGridAdapter(data: MutableList<Music>) : BaseBindingAdapter<Music, ItemImportAppGridBinding>(data) {

    /**
     * Holds the ticked tracks in the order they were ticked.
     */
    private val checkedMusics = mutableListOf<Music>()
    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemImportAppGridBinding {
        return ItemImportAppGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseBindingHolder<ItemImportAppGridBinding>, position: Int, item: Music?, payloads: List<Any>) {
        val binding = holder.binding
        onBindViewHolderFormStatus(binding, item)
    }

    override fun onBindViewHolder(holder: BaseBindingHolder<ItemImportAppGridBinding>, position: Int, item: Music?) {
        val binding = holder.binding
        binding.ivAppIcon.setImageResource(R.mipmap.ic_default_music)
        binding.tvAppName.text = item?.name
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
            if (!checkedNow) {
                val index =
                    checkedMusics.indexOfFirst { item.name == it.name }
                if (index >= 0) {
                    checkedMusics.removeAt(index)
                }
            } else {
                checkedMusics.add(item)
            }
            item.check = checkedNow
            notifyItemChanged(position, checkedNow)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCheckedApps(): List<Music> {
        return checkedMusics;
    }

    /**
     * Leaves each track's check flag set, so cleared tracks still show as ticked.
     */
    fun resetCheckedApps(){
        checkedMusics.clear()
    }

    private fun onBindViewHolderFormStatus(
        binding: ItemImportAppGridBinding,
        item: Music?
    ) {
        binding.cbAppChecked.isChecked = item?.check?:false
    }
}
