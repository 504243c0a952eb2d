/*
 * Gives each cell half the column gap on its left and right and half the row gap above and below,
 * so two neighbours add up to one full gap. Outer sides get the edge size instead. Under a
 * GridLayoutManager the outer sides are found by span; other layouts compare the view's laid-out
 * position with the list's padding.
 */
package app.slider

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a grid: [horizontalRes] between columns, [verticalRes] between rows, [edgeRes] at
 * the list's left and right edges (dimension resources).
 */
class GridSpacingDecoration(context: Context, horizontalRes: Int, verticalRes: Int, edgeRes: Int) :
    RecyclerView.ItemDecoration() {
    private val horizontal = context.resources.getDimensionPixelSize(horizontalRes)
    private val vertical = context.resources.getDimensionPixelSize(verticalRes)
    private val edge = context.resources.getDimensionPixelSize(edgeRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer halving: a 16 px gap gives 8 + 8, but 15 px gives 7 + 7 = 14.
        val half = horizontal / 2
        outRect.set(half, vertical / 2, half, vertical / 2)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val grid = parent.layoutManager as? GridLayoutManager
        val params = view.layoutParams as? GridLayoutManager.LayoutParams
        if (grid != null && params != null) {
            if (params.spanIndex == 0) outRect.left = edge
            // With 3 spans, a cell at span 2 of size 1 reaches 3 and gets the right edge; a
            // full-width cell at span 0 of size 3 gets both edges.
            if (params.spanIndex + params.spanSize >= grid.spanCount) outRect.right = edge
            return
        }
        if (view.left <= parent.paddingLeft) outRect.left = edge
        if (view.right >= parent.width - parent.paddingRight && parent.width > 0) outRect.right = edge
    }
}
