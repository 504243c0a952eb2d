package app.timeline

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

/**
 * Calculate the domain offset distance between the leftmost side of the
 * View and the Thumb image
 * @see TimeLineThumbView
 * @return offset distance
 */
fun TimeLineThumbView.computeStartOffset(startMargin: Int): Float {
    val layoutManager = layoutManager as? LinearLayoutManager
    // Float.MIN_VALUE is the smallest positive float, not a negative one. Callers must compare
    // against it exactly to detect "no offset".
    val besyOffset = Float.MIN_VALUE
    if (layoutManager != null) {
        // Any laid-out cell gives the offset. Not the first visible one: the half-width paddings leave no visible
        // area, so none is found when the playhead lies on a cell's edge (at 0 s, or between two cells).
        val position = (0 until childCount).firstNotNullOfOrNull { i -> getChildAdapterPosition(getChildAt(i)).takeIf { it >= 0 } } ?: -1
        if (position < 0) return besyOffset
        findViewHolderForAdapterPosition(position)?.let { viewHolder ->
            var thumbOffsetTotal = 0F
            // Total thumb offset of all items before the position, plus how far that item's edge
            // sits past startMargin.
            for (i in 0 until position) thumbOffsetTotal += timeLineAdapterWrapper.getThumbOffset(i)
            // In RTL the distance is measured from the right edge of the view instead of the left.
            if (isRtl) return thumbOffsetTotal + viewHolder.itemView.right - (width - startMargin)
            return thumbOffsetTotal + startMargin.toFloat() - viewHolder.itemView.left
        }
    }
    return besyOffset
}

/**
 * Set the top distance of View
 * @param startOffset distance to start
 * @param height distance to top
 * @param top bottom offset, also subtracted from the top offset
 */
fun TimeLineThumbView.setTopPadding(startOffset: Float, height: Float, top: Int): Float {
    // With startOffset 100, height 40 and top 10, the top offset is 50 and the bottom offset is
    // 10.
    val topPadding = startOffset - height - top
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = topPadding.toInt()
            outRect.bottom = top.toInt()
        }
    })
    return topPadding
}

/**
 * Set vertical padding for view
 *
 * @param parentHeight view height
 * @param height source height
 */
fun TimeLineThumbView.setVerticalPadding(parentHeight: Int, height: Int) {
    // Centres the content. parentHeight 120 and height 80 give 20 on each side, and integer
    // division drops an odd pixel.
    val cacheTop = (parentHeight - height) / 2
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = cacheTop
            outRect.bottom = cacheTop
        }
    })
}
