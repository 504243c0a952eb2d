package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the video tools' vertical lists: [horizontal] on both sides of each row, [vertical]
 * above each row, and [bottomSpace] below the last row (room for a bar laid over the list's end,
 * e.g. the media explorer's "allow more media" tip).
 */
class SpacingItemDecoration @JvmOverloads constructor(
    private val horizontal: Int,
    private val vertical: Int,
    private var bottomSpace: Int = 0
) : RecyclerView.ItemDecoration() {

    private var attachedList: RecyclerView? = null

    /** Changes the space below the last row; the list lays its rows out again. */
    fun updateBottomSpace(space: Int) {
        bottomSpace = space
        attachedList?.invalidateItemDecorations()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        attachedList = parent
        val position = parent.getChildAdapterPosition(view)
        outRect.left = horizontal
        outRect.right = horizontal
        outRect.top = vertical
        val count = parent.adapter?.itemCount ?: 0
        outRect.bottom = if (position != RecyclerView.NO_POSITION && position == count - 1) bottomSpace else 0
    }
}
