/*
 * Shows installed apps as a selectable grid, where each item's status decides both whether it can
 * be ticked and how it is drawn. Full binds load the icon and name, payload binds only refresh the
 * state, and both end in onBindViewHolderFormStatus. toggleCheckedItem flips the checked flag and
 * keeps checkedApps in step, but only for items whose status allows it. The selection is read with
 * getCheckedApps and emptied with resetCheckedApps.
 */
package cn.telvavia.app.activities.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.ktx.intoWaitForLayout
import cn.telvavia.app.ktx.newFadeGlideBuilder
import cn.telvavia.app.model.ImportAppInfo

/**
 * <p>
 * ImportAppGridAdapter 从安装应用栈列表
 * </p>
 */
class ImportAppGridAdapter(data: List<ImportAppInfo>) :
    BaseBindingAdapter<ImportAppInfo, ItemImportAppGridBinding>(data) {

    /**
     * Holds the ticked items in tick order, mirroring the checked flags set through
     * toggleCheckedItem.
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
            // only items with status 0 or 4 can be toggled
            if (item.status == 0 || 4 == item.status) {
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
                notifyItemChanged(position, checkedNow)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the internal list itself, not a copy, so later toggles or a resetCheckedApps call
     * change what the caller holds.
     */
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
        binding.root.context
        binding.cbAppChecked.isChecked = item?.checked?:false
        // status 2 or 3: show loading and dim the item
        val value = if ((item != null && item.status == 2) || (item != null && item.status == 3)){
            binding.loadingImporting.isGone = false
            binding.cbAppChecked.isGone = true
            0.1f
        } else {
            binding.loadingImporting.isGone = true
            binding.cbAppChecked.isGone = false
            1f
        }
        binding.tvAppName.alpha = value
        binding.layoutAppIcon.alpha = value
    }
}
