/*
 * Lists FileBean entries as a selectable grid, each shown with a fixed file icon and its name.
 * Binding reads the checked flag through onBindViewHolderFormStatus. toggleCheckedItem is the path
 * that changes that flag: it mirrors every ticked file in checkedApps and asks for a partial
 * rebind, with the new state as the payload. getCheckedApps hands out that selection and
 * resetCheckedApps empties it.
 */
package cn.telvavia.app.activities.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.model.FileBean

/**
 * <p>
 * ImportFileGridAdapter 导入文件列表
 * </p>
 */
class ImportFileGridAdapter(data: MutableList<FileBean>) : BaseBindingAdapter<FileBean, ItemImportAppGridBinding>(data) {

    private val checkedApps = mutableListOf<FileBean>()
    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemImportAppGridBinding {
        return ItemImportAppGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseBindingHolder<ItemImportAppGridBinding>, position: Int, item: FileBean?, payloads: List<Any>) {
        val binding = holder.binding
        onBindViewHolderFormStatus(binding, item)
    }

    override fun onBindViewHolder(holder: BaseBindingHolder<ItemImportAppGridBinding>, position: Int, item: FileBean?) {
        val binding = holder.binding
        // Every row gets the same default file icon; nothing about the file picks the image.
        binding.ivAppIcon.setImageResource(R.mipmap.ic_default_file)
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
            val checkedNow = !item.checked
            if (!checkedNow) {
                val index =
                    checkedApps.indexOfFirst { item.name == it.name }
                if (index >= 0) {
                    checkedApps.removeAt(index)
                }
            } else {
                checkedApps.add(item)
            }
            item.checked = checkedNow
            notifyItemChanged(position, checkedNow)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCheckedApps(): List<FileBean> {
        return checkedApps;
    }

    /**
     * Only empties the selection list; the items' checked flags stay true, so their checkboxes
     * still show as ticked.
     */
    fun resetCheckedApps(){
        checkedApps.clear()
    }

    private fun onBindViewHolderFormStatus(
        binding: ItemImportAppGridBinding,
        item: FileBean?
    ) {
        binding.cbAppChecked.isChecked = item?.checked?:false
    }
}
