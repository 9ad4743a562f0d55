/*
 * Fills the activity's recycler view with a four-column grid of the given apps, or shows the empty
 * layout when the list is empty. The search layout stays visible in both cases, and the new
 * adapter is kept on the activity as apkAdapter. Because it changes views, this block must run on
 * the main thread.
 */
package cn.telvavia.app.activities.vm

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import cn.telvavia.app.activities.adapter.ImportApkGridAdapter
import cn.telvavia.app.model.ImportAppInfo
import kotlinx.coroutines.CoroutineScope

internal class ApkListUpdate(
    private val apps: MutableList<ImportAppInfo>,
    private val activity: RealPhoneFileActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (apps.isNotEmpty()) {
            this.activity.binding.recyclerView.layoutManager = GridLayoutManager(this.activity, 4)
            this.activity.binding.recyclerView.setItemAnimator(DefaultItemAnimator())
            // The animator assigned just above is non-null here; item removals animate for the
            // activity's ITEM_REMOVE_DURATION.
            this.activity.binding.recyclerView.itemAnimator!!
                .setRemoveDuration(this.activity.ITEM_REMOVE_DURATION)
            val mApkViewAdapter = ImportApkGridAdapter(apps)
            // A tap on a cell only flips that position's checked state; the adapter and view
            // arguments are ignored.
            mApkViewAdapter.setOnItemClickListener { _, _, position -> mApkViewAdapter.toggleCheckedItem(position) }
            // The recycler view is given the stored adapter, so the activity and the list share
            // one instance.
            this.activity.apkAdapter = mApkViewAdapter
            this.activity.binding.recyclerView.adapter = this.activity.apkAdapter
            this.activity.binding.recyclerView.visibility = View.VISIBLE
            this.activity.binding.tvCopyToVm.visibility = View.VISIBLE
            this.activity.binding.searchLayout.visibility = View.VISIBLE
            this.activity.binding.emptyLayout.visibility = View.GONE
        } else {
            // With no apps, both the list and tvCopyToVm are hidden, so nothing can be selected.
            this.activity.binding.recyclerView.visibility = View.GONE
            this.activity.binding.tvCopyToVm.visibility = View.GONE
            this.activity.binding.searchLayout.visibility = View.VISIBLE
            this.activity.binding.emptyLayout.visibility = View.VISIBLE
        }
    }
}
