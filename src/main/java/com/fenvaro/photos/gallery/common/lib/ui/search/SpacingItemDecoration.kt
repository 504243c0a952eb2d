/*
 * Adds horizontal gaps around the items of a RecyclerView and mirrors them for right-to-left
 * layouts.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.utils.ScreenSize
import config.FeatureFlags

class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val child = parent.getChildAdapterPosition(view)
        // Only adapter position 0 gets a 13dp inset on its leading side. In a left-to-right
        // layout, that item ends up with left 13dp and right 14dp.
        if (child == 0) {
            if (FeatureFlags.isRtl(view.context)) {
                outRect.right = ScreenSize.dpToPx(view.context, 13)
            } else {
                outRect.left = ScreenSize.dpToPx(view.context, 13)
            }
        }
        // Every item gets a 14dp trailing gap. A view whose adapter position is unknown gets only
        // this gap.
        if (FeatureFlags.isRtl(view.context)) {
            outRect.left = ScreenSize.dpToPx(view.context, 14)
        } else {
            outRect.right = ScreenSize.dpToPx(view.context, 14)
        }
    }
}
