/*
 * Backs a grid of ImportAppInfo entries read from APK files and lets the user tick any of them for
 * import. A full bind loads the icon and name. A payload bind only refreshes the checkbox. Both go
 * through onBindViewHolderFormStatus. toggleCheckedItem is the one path that changes the
 * selection: it flips the item's checked flag, keeps checkedApps in step and asks for a partial
 * rebind. Callers read the selection with getCheckedApps and empty it with resetCheckedApps.
 */
package cn.telvavia.app.activities.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.ktx.intoWaitForLayout
import cn.telvavia.app.ktx.newFadeGlideBuilder
import cn.telvavia.app.model.ImportAppInfo

/**
 * <p>
 * ImportApkGridAdapter 从APK安装文件导入栈列表
 * </p>
 */
class ImportApkGridAdapter(data: List<ImportAppInfo>) :
    BaseBindingAdapter<ImportAppInfo, ItemImportAppGridBinding>(data) {

    /**
     * Holds the selected items in the order they were ticked; it stays in step with each item's
     * checked flag only through toggleCheckedItem.
     */
    private val checkedApps = mutableListOf<ImportAppInfo>()
    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemImportAppGridBinding {
        return ItemImportAppGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemImportAppGridBinding>,
        position: Int,
        item: ImportAppInfo?,
        payloads: List<Any>
    ) {
        val binding = holder.binding
        onBindViewHolderFormStatus(binding, item)
    }

    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemImportAppGridBinding>,
        position: Int,
        item: ImportAppInfo?
    ) {
        val binding = holder.binding
        binding.ivAppIcon.newFadeGlideBuilder(item?.icon).intoWaitForLayout(binding.ivAppIcon)
        binding.tvAppName.text = item?.appName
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
                    checkedApps.indexOfFirst { item.packageName == it.packageName }
                if (index >= 0) {
                    checkedApps.removeAt(index)
                }
            } else {
                checkedApps.add(item)
            }
            item.checked = checkedNow
            // Passing checkedNow as a payload lets the adapter use the payload overload, which
            // updates only the checkbox and does not reload the icon.
            notifyItemChanged(position, checkedNow)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCheckedApps(): List<ImportAppInfo> {
        return checkedApps;
    }

    fun resetCheckedApps(){
        checkedApps.clear()
    }

    private fun onBindViewHolderFormStatus(
        binding: ItemImportAppGridBinding,
        item: ImportAppInfo?
    ) {
        binding.cbAppChecked.isChecked = item?.checked?:false
    }
}
