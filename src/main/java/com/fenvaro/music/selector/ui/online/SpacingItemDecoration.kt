package com.fenvaro.music.selector.ui.online

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gaps of the horizontal group strip: [start] before the first item, [between] items, [end] after the last. */
class SpacingItemDecoration(
    private val start: Int,
    private val between: Int,
    private val end: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) start else between / 2
        outRect.right = if (position == count - 1) end else between / 2
    }
}
