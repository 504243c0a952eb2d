/*
 * Adds one eighth of the screen width as leading space before the first item and trailing space
 * after the last. This is the same item width that ProgressDecoration uses for its offset.
 */
package editor.audio

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

    val edgeSpacing = context.resources.displayMetrics.widthPixels / 8

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) edgeSpacing else 0
        // Without an adapter the count defaults to 1, so only position 0 gets both offsets.
        val item = parent.adapter?.itemCount ?: 1
        outRect.right = if (position == item - 1) edgeSpacing else 0
    }

}
