/*
 * Toggles the checked state of the clicked position in the wrapped file grid adapter; the adapter
 * and view arguments go unused.
 */
package cn.telvavia.app.activities.vm

import android.view.View
import cn.telvavia.app.activities.adapter.BaseRecyclerAdapter
import cn.telvavia.app.activities.adapter.ImportFileGridAdapter

internal class AllFileToggleListener(private val gridAdapter: ImportFileGridAdapter) :
    Function3<BaseRecyclerAdapter<*, *>, View, Int, Unit> {
    override fun invoke(p1: BaseRecyclerAdapter<*, *>, p2: View, p3: Int) {
        this.gridAdapter.toggleCheckedItem(p3)
    }
}
