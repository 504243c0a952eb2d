/*
 * Sets per-item offsets for a staggered grid so the outer edges, the gap between columns and the
 * gap between rows come out even.
 */
package com.fenvaro.video.materials.ui.material

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

internal class GridSpacingItemDecoration(
    private val edgeSpacing: Int,
    private val columnSpacing: Int,
    private val rowSpacing: Int
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(
            outRect,
            view,
            parent,
            state
        )
        // Only StaggeredGridLayoutManager params carry spanIndex, so any other layout manager
        // makes this cast throw.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanPos = layoutParams.spanIndex
        val position = parent.getChildAdapterPosition(view)
        // With edgeSpacing 16 and columnSpacing 8, span 0 gets 16 left and 4 right, and any other
        // span gets 4 left and 16 right, leaving 8 between two columns.
        if (spanPos == 0) {
            outRect.left = edgeSpacing
            outRect.right = columnSpacing / 2
        } else {
            outRect.right = edgeSpacing
            outRect.left = columnSpacing / 2
        }
        // Positions 0 and 1 get the full top gap; later items get half on top plus the half bottom
        // of the item above, so rowSpacing 10 gives 5 + 5.
        if (position < 2) {
            outRect.top = rowSpacing
        } else {
            outRect.top = rowSpacing / 2
        }
        outRect.bottom = rowSpacing / 2
    }
}
