/*
 * Shows a grid of videos, each with a default icon, its name and a checkbox, and tracks which ones
 * the user has selected. toggleCheckedItem flips an item's check flag, keeps checkedVideos in step
 * with it and requests a payload refresh of that cell. The payload bind only touches the checkbox.
 * Callers read the selection through checkedApps and empty it with resetCheckedApps.
 */
package cn.telvavia.app.activities.adapter

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.model.MyVideoInfo

class ImportVideoGridAdapter(data: MutableList<MyVideoInfo>) :
    BaseBindingAdapter<MyVideoInfo, ItemImportAppGridBinding>(data) {

    /**
     * Selected items in the order they were picked, kept in step with each item's own check flag
     * by toggleCheckedItem.
     */
    private val checkedVideos = ArrayList<MyVideoInfo>()

    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemImportAppGridBinding {
        return ItemImportAppGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemImportAppGridBinding>,
        position: Int,
        item: MyVideoInfo?,
        payloads: List<Any>
    ) {
        // Partial rebind: the icon and name stay as they are, and only the checkbox follows the
        // check flag.
        onBindViewHolderFormStatus(holder.binding, item)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemImportAppGridBinding>,
        position: Int,
        item: MyVideoInfo?
    ) {
        val binding = holder.binding
        binding.ivAppIcon.setImageResource(R.mipmap.ic_default_video)
        binding.tvAppName.text = item!!.name
        onBindViewHolderFormStatus(binding, item)
    }

    override fun registerItemEvent(holder: BaseBindingHolder<ItemImportAppGridBinding>) {
        super.registerItemEvent(holder)
    }

    /**
     * Positions outside data are ignored. Example: an unchecked item at position 3 is appended to
     * checkedVideos, its flag becomes true, and row 3 is refreshed with payload true.
     */
    fun toggleCheckedItem(position: Int) {
        try {
            SystemClock.uptimeMillis()
            val info = data.getOrNull(position) ?: return
            if (info.check.not()) {
                checkedVideos.add(info)
            } else {
                // Removal matches by name, so the first selected entry with the same name is the
                // one removed.
                val index = checkedVideos.indexOfFirst { it.name == info.name }
                if (index >= 0) checkedVideos.removeAt(index)
            }
            info.check = info.check.not()
            notifyItemChanged(position, info.check)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the selection list itself, typed read-only, not a copy.
     */
    val checkedApps: List<MyVideoInfo>
        get() = checkedVideos

    /**
     * Only the list is emptied; the check flag on each item keeps its value.
     */
    fun resetCheckedApps() {
        checkedVideos.clear()
    }

    private fun onBindViewHolderFormStatus(binding: ItemImportAppGridBinding, item: MyVideoInfo?) {
        // A null item shows as unchecked.
        binding.cbAppChecked.isChecked = item?.check ?: false
    }
}
