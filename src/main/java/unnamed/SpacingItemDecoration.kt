/*
 * Sets horizontal offsets for a RecyclerView with a LinearLayoutManager. The first item gets
 * edgeMargin on the left, every other item gets itemSpacing plus a share of extra space, and the
 * last gets edgeMargin on the right. The extra share is added only when the leftover width is near
 * zero or near a full item.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.DimenRes

class SpacingItemDecoration(private val edgeMargin: Int, private val itemSpacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemWidth = parent.context.resources
            .getDimensionPixelSize(DimenRes.itemWidth)
        // Counts whole items of fixed width that fit. For example, width 1100, edgeMargin 40,
        // itemSpacing 20 and itemWidth 200 give 1080/220 = 4 and a leftover of 200. Since 200 ≥
        // 166+20, the extra is (20+33)/4 = 13.
        val itemCount = (parent.width - edgeMargin + itemSpacing) / (itemSpacing + itemWidth)
        val splitSpacing = parent.width - edgeMargin + itemSpacing - (itemWidth + itemSpacing) * itemCount
        val extraSpacing = if (itemCount > 0 && (splitSpacing <= itemSpacing + itemWidth / 6 || splitSpacing >= itemWidth * 5 / 6 + itemSpacing)) {
              (itemSpacing +  itemWidth / 6) / itemCount
        } else {
             0
        }


        // This cast requires a LinearLayoutManager or a subclass. Its itemCount is the adapter
        // size, unlike the local fit estimate.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) edgeMargin else itemSpacing + extraSpacing
        // Only position itemCount - 1 gets a right edge margin.
        outRect.right = if (position == layoutManager.itemCount - 1) edgeMargin else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
    }
}
