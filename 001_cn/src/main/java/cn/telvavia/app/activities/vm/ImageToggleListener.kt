package cn.telvavia.app.activities.vm

import android.view.View
import cn.telvavia.app.activities.adapter.BaseRecyclerAdapter
import cn.telvavia.app.activities.adapter.ImportImageGridAdapter

/**
 * Image grid tap handler that toggles the checked state of the tapped position only.
 */
internal class ImageToggleListener(private val gridAdapter: ImportImageGridAdapter) :
    Function3<BaseRecyclerAdapter<*, *>, View, Int, Unit> {
    override fun invoke(p1: BaseRecyclerAdapter<*, *>, p2: View, p3: Int) {
        gridAdapter.toggleCheckedItem(p3)
    }
}
