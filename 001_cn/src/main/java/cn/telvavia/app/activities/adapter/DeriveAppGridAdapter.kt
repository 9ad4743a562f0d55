/*
 * Shows apps in a grid, each with an icon read from a file path, the app name and a checkbox, and
 * keeps the checked apps in checkedApps. The full bind loads the icon through Glide and then
 * applies the status-dependent look. The payload bind, reached through toggleCheckedItem's
 * notifyItemChanged, only reapplies that look. Checked state is held both on each item and in
 * checkedApps, and toggleCheckedItem updates the two together.
 */
package cn.telvavia.app.activities.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.telvavia.app.databinding.ItemImportAppGridBinding
import cn.telvavia.app.glide.ScaleContent
import cn.telvavia.app.model.DeriveAppInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import java.io.File
import java.util.ArrayList

class DeriveAppGridAdapter(data: List<DeriveAppInfo>) :
    BaseBindingAdapter<DeriveAppInfo, ItemImportAppGridBinding>(data) {
    val checkedApps = ArrayList<DeriveAppInfo>()

    protected override fun onCreateViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemImportAppGridBinding {
        val binding = ItemImportAppGridBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent, false
        )
        return binding
    }

    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemImportAppGridBinding>,
        position: Int,
        item: DeriveAppInfo?,
        payloads: List<Any>
    ) {
        onBindViewHolderFormStatus(holder.binding, item)
    }

    override fun onBindViewHolder(
        holder: BaseBindingHolder<ItemImportAppGridBinding>,
        position: Int,
        item: DeriveAppInfo?
    ) {
        val binding: ItemImportAppGridBinding = holder.binding
        // The icon is loaded from the file at item.icon, transformed by ScaleContent(1.07f) and
        // then cut to a circle by CircleCrop before display.
        Glide.with(binding.getRoot().getContext())
            .load(File(item?.icon!!))
            .transform(ScaleContent(1.07f), CircleCrop())
            .into(binding.ivAppIcon)
        binding.tvAppName.setText(item?.appName)
        onBindViewHolderFormStatus(binding, item)
    }

    protected override fun registerItemEvent(holder: BaseBindingHolder<ItemImportAppGridBinding>) {
        super.registerItemEvent(holder)
    }

    fun toggleCheckedItem(position: Int) {
        try {
            SystemClock.uptimeMillis()
            val item = getData().getOrNull(position)
            if (item != null) {
                // Only status 0 or 3 can be toggled. A tap on an item with status 1, 2 or null is
                // ignored, for example a row that is showing the loading indicator.
                if (((item.status != null && item.status == 0) ||
                            (3 == item.status))
                ) {
                    val chk = !item.checked
                    // Unchecking removes the first tracked entry with the same packageName;
                    // checking appends the item itself.
                    if (!chk) {
                        var index = -1
                        for (i in 0 until checkedApps.size) {
                            if (item.packageName == checkedApps[i].packageName) {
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
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns the live list, so changes made by the caller alter the adapter's tracking.
     */
    fun getCheckedApps(): MutableList<DeriveAppInfo> {
        return checkedApps
    }


    fun resetCheckedApps() {
        this.checkedApps.clear()
    }

    private fun onBindViewHolderFormStatus(binding: ItemImportAppGridBinding, item: DeriveAppInfo?) {
        // Status 1 dims the name and icon to 0.1 alpha, shows the loading view and hides the
        // checkbox. Every other status, or a null item, restores full opacity and shows the
        // checkbox.
        val alpha: Float
        binding.getRoot().getContext()
        binding.cbAppChecked.setChecked(item?.checked ?: false)
        if (item != null && item.status != null && item.status == 1) {//导入中
            alpha = 0.1f
            binding.loadingImporting.setVisibility(View.VISIBLE)
            binding.cbAppChecked.setVisibility(View.GONE)
        } else {
            alpha = 1.0f
            binding.loadingImporting.setVisibility(View.GONE)
            binding.cbAppChecked.setVisibility(View.VISIBLE)
        }
        binding.tvAppName.setAlpha(alpha)
        binding.layoutAppIcon.setAlpha(alpha)
    }
}
