/*
 * Sets horizontal offsets for items of a RecyclerView whose adapter is a ConcatAdapter; with any
 * other adapter no offsets are written. The item that starts each wrapped adapter gets itemSpacing
 * on its left and every other item gets edgeSpacing, while only the last item overall gets
 * itemSpacing on its right.
 */
package editor.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val itemSpacing: Int,
    private val edgeSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The cast throws unless a LinearLayoutManager is attached.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val adapterPosition = parent.getChildAdapterPosition(view)

        if (parent.adapter is ConcatAdapter) {
            val concatAdapter = parent.adapter as ConcatAdapter
            concatAdapter.getWrappedAdapterAndPosition(adapterPosition)

            var adapterStartPos = 0

            // Stops when the item is the first one of a wrapped adapter
            for (adapter in concatAdapter.adapters) {
                if (adapterStartPos == adapterPosition) {
                    break
                }
                adapterStartPos += adapter.itemCount
            }

            if (adapterPosition == adapterStartPos) {
                outRect.left = itemSpacing
            } else {
                outRect.left = edgeSpacing
            }

            if (adapterPosition == layoutManager.itemCount - 1) {
                outRect.right = itemSpacing
            } else {
                outRect.right = 0
            }
        }
    }
}
