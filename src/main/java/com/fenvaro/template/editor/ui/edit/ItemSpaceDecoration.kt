package com.fenvaro.template.editor.ui.edit

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a horizontal strip (the template's media): each item but the last
 * gets [space] pixels on its right, so the strip's ends stay flush.
 */
class ItemSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (position != RecyclerView.NO_POSITION && position < last) space else 0
    }
}
