/*
 * Grid adapter for importable apps that also tracks which ones the user has selected. A full bind
 * loads the round icon and the name, then applies the status styling. A bind with payloads only
 * reapplies the checkbox and the status styling, so the icon is not reloaded. toggleCheckedItem
 * flips an item's checked flag, mirrors the change in checkedApps and posts a payload update.
 * resetCheckedApps empties the list only and leaves each item's checked flag as it is.
 */
package cn.telvavia.app.fragment.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.telvavia.app.activities.adapter.BaseBindingAdapter
import cn.telvavia.app.activities.adapter.BaseBindingHolder
import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.glide.ScaleContent
import cn.telvavia.app.ktx.intoWaitForLayout
import cn.telvavia.app.ktx.newFadeGlideBuilder
import cn.telvavia.app.model.ImportAppInfo

import com.bumptech.glide.load.resource.bitmap.CircleCrop

class ImportAppGridAdapter(data: MutableList<ImportAppInfo>) :
        BaseBindingAdapter<ImportAppInfo, ItemImportAppGridBinding>(data) {

    /**
     * Selected items in the order they were picked; removal matches by packageName, not by
     * identity.
     */
    private val checkedApps = mutableListOf<ImportAppInfo>()

    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemImportAppGridBinding {
        return ItemImportAppGridBinding.inflate(LayoutInflater.from(parent.context),
                parent, false)
    }

    override fun onBindViewHolder(
            holder: BaseBindingHolder<ItemImportAppGridBinding>,
            position: Int,
            item: ImportAppInfo?
    ) {
        val binding = holder.binding
        with(binding.ivAppIcon) {
            newFadeGlideBuilder(item?.icon)
                    .transform(ScaleContent(1.07F), CircleCrop())
                    .intoWaitForLayout(this)
        }
        binding.tvAppName.text = item?.appName

        onBindViewHolderFormStatus(binding, item)
    }

    override fun onBindViewHolder(
            holder: BaseBindingHolder<ItemImportAppGridBinding>,
            position: Int,
            item: ImportAppInfo?,
            payloads: List<Any>
    ) {
        // Runs for any payload value and touches only the checkbox, visibility and alpha.
        onBindViewHolderFormStatus(holder.binding, item)
    }

    override fun registerItemEvent(holder: BaseBindingHolder<ItemImportAppGridBinding>) {
        super.registerItemEvent(holder)
    }

    /**
     * 仅当修改选中状态时调用,通过payload局部刷新以做到高效修改,
     * 避免整项刷新造成图片重新加载现象
     */
    fun toggleCheckedItem(position: Int) {
        try {
            SystemClock.uptimeMillis()
            // A position outside data returns without change.
            val item = data.getOrNull(position) ?: return
            // Only items with status 0 or 4 can be toggled; items with status 2 or 3 are shown as
            // importing and ignore taps.
            if (item.status == 0 || 4 == item.status) {
                val newChecked = !item.checked
                if (newChecked) {
                    checkedApps.add(item)
                } else {
                    // Removes only the first entry with the same packageName.
                    val index = checkedApps.indexOfFirst { it.packageName == item.packageName }
                    if (index >= 0) {
                        checkedApps.removeAt(index)
                    }
                }
                item.checked = newChecked
                // The non-null payload lets RecyclerView rebind the existing holder with payloads
                // instead of doing a full rebind.
                notifyItemChanged(position, newChecked)//保证不闪烁修改选中
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the backing list itself, so later toggles and resets show through to callers.
     */
    fun getCheckedApps(): List<ImportAppInfo> = checkedApps

    fun resetCheckedApps() = checkedApps.clear()


    private fun onBindViewHolderFormStatus(binding: ItemImportAppGridBinding, item: ImportAppInfo?) {
        // A null item shows as unchecked.
        binding.cbAppChecked.isChecked = item?.checked ?: false
        val context = binding.root.context
        val alpha: Float
        val visibility: Int
        // Status 2 or 3 dims the name and icon to 0.1, shows the loading view and hides the
        // checkbox. Any other status, a null item included, is fully opaque with the checkbox
        // shown.
        when (item?.status) {
            2, 3 -> {
                alpha = 0.1F
                visibility = View.VISIBLE
                binding.cbAppChecked.visibility = View.GONE
            }
            else -> {
                alpha = 1F
                visibility = View.GONE
                binding.cbAppChecked.visibility = View.VISIBLE
            }
        }
        with(binding.loadingImporting) {
            this.visibility = visibility
        }
        binding.tvAppName.alpha = alpha
        binding.layoutAppIcon.alpha = alpha
    }
}
