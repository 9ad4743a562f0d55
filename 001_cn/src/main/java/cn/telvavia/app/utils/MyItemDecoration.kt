/*
 * Adds a right offset between neighbouring items of a RecyclerView.
 */
package cn.telvavia.app.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves the space (in pixels) to the right of each item but the last. */
class MyItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter the count is 0, so no item gets the space. With 5 items, positions 0 to
        // 3 get it.
        if (parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1) outRect.right = space
    }
}
