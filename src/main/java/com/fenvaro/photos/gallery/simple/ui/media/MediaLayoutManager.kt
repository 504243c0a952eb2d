package com.fenvaro.photos.gallery.simple.ui.media

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    /**
     * While false, canScrollVertically() answers false without consulting the grid; otherwise the grid's own result
     * is returned.
     */
    @JvmField
    var scrollEnabled = true
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    // Layout errors are logged instead of crashing the list.
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun canScrollVertically(): Boolean {
        return if (!scrollEnabled) {
            false
        } else super.canScrollVertically()
    }

    /**
     * Same effect as assigning scrollEnabled directly; the next canScrollVertically() call sees the new value.
     */
    fun setScrollEnabled(flag: Boolean) {
        scrollEnabled = flag
    }
}
