/*
 * Shows files as checkable rows, each with the same default file icon and the file name, and
 * tracks the checked files in checkedApps. toggleCheckedItem flips an item's checked flag and
 * keeps checkedApps in step with it. It then notifies the row with the new state as a payload, and
 * the payload overload only resets the checkbox. getCheckedApps hands out checkedApps itself
 * rather than a copy.
 */
package cn.telvavia.app.activities.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemChoseFileBinding
import cn.telvavia.app.model.FileBean

import java.util.ArrayList

class ChoseFileAdapter(data: List<FileBean>) :
    BaseBindingAdapter<FileBean, ItemChoseFileBinding>(data) {
    val checkedApps = ArrayList<FileBean>()

    protected override fun onCreateViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemChoseFileBinding {
        val binding = ItemChoseFileBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent, false
        )
        return binding
    }

    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemChoseFileBinding>,
        position: Int,
        item: FileBean?,
        payloads: List<Any>
    ) {
        onBindViewHolderFormStatus(holder.binding, item)
    }

    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemChoseFileBinding>,
        position: Int,
        item: FileBean?
    ) {
        val binding: ItemChoseFileBinding = holder.binding
        binding.ivAppIcon.setImageResource(R.mipmap.ic_default_file)
        binding.tvAppName.setText(item?.name)
        onBindViewHolderFormStatus(binding, item)
    }

    protected override fun registerItemEvent(holder: BaseBindingHolder<ItemChoseFileBinding>) {
        super.registerItemEvent(holder)
    }

    /**
     * An out-of-range position yields null from getOrNull and nothing changes; any exception is
     * caught and printed.
     */
    fun toggleCheckedItem(position: Int) {
        try {
            SystemClock.uptimeMillis()
            val item = getData().getOrNull(position)
            if (item != null) {
                val chk = !item.checked
                // Unchecking removes the first tracked entry with the same name, matching by name
                // only; if none matches, the list is left unchanged. Checking appends the item
                // itself.
                if (!chk) {
                    var index = -1
                    for (i in 0 until checkedApps.size) {
                        if (item.name == checkedApps[i].name) {
                            index = i
                            break
                        }
                    }
                    if (index >= 0) {
                        checkedApps.removeAt(index)
                    }
                } else {
                    checkedApps.add(item)
                }
                item.checked = chk
                notifyItemChanged(position, chk)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun getCheckedApps(): MutableList<FileBean> {
        return checkedApps
    }


    /**
     * Empties only the tracking list; each item's checked flag keeps its value.
     */
    fun resetCheckedApps() {
        this.checkedApps.clear()
    }

    private fun onBindViewHolderFormStatus(binding: ItemChoseFileBinding, item: FileBean?) {
        binding.cbAppChecked.setChecked(item?.checked ?: false)
    }
}
