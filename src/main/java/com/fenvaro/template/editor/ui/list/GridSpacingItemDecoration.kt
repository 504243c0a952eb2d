/*
 * Adds pixel gaps around the cells of a two-column staggered grid. The left column gets an outer
 * left gap and an inner center gap, the other column gets an outer right gap, and every cell gets
 * a bottom gap.
 */
package com.fenvaro.template.editor.ui.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpacingItemDecoration(
    private val sideSpacing: Int,
    private val centerSpacing: Int,
    private val verticalSpacing: Int,
    private val includeTopEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = layoutParams.spanIndex
        val itemPosition = parent.getChildAdapterPosition(view)
        // Only span 0 takes the center gap, so the middle is spaced once; the left offset of other
        // spans stays as the superclass set it.
        if (spanIndex == 0) {
            outRect.left = sideSpacing
            outRect.right = centerSpacing
        } else {
            outRect.right = sideSpacing
        }

        // When includeTopEdge is false, adapter positions 0 and 1 get a top gap; when it is true,
        // they get none, and all other positions always get none.
        if (itemPosition < 2 && !includeTopEdge) {
            outRect.top = verticalSpacing
        } else {
            outRect.top = 0
        }
        outRect.bottom = verticalSpacing
    }
}
