/*
 * Adds horizontal gaps between RecyclerView items: each item gets spacing pixels on its right, and
 * the item at position 0 also gets them on its left, so both ends match the inner gaps.
 */
package com.fenvaro.template.editor.ui.simple.templates

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only the first item also gets spacing on its left edge
        if ((parent.layoutManager?.getPosition(view) ?: 0) == 0) {
            outRect.left = spacing
        }
        outRect.right = spacing
    }
}
