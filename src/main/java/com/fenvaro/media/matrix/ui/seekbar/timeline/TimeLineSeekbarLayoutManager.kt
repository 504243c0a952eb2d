package com.fenvaro.media.matrix.ui.seekbar.timeline

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** Horizontal layout of the thumbnail strip; finds the cells under given x offsets. */
class TimeLineSeekbarLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {

    /** Adapter position of the first cell whose right edge lies past [offset] (x in the view). */
    fun findStartPosition(offset: Int, includePartial: Boolean): Int {
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val edge = if (includePartial) getDecoratedRight(child) else getDecoratedLeft(child)
            if (edge > offset) return getPosition(child)
        }
        return findLastVisibleItemPosition()
    }

    /** Adapter position of the last cell whose left edge lies before [offset] (x in the view). */
    fun findEndPosition(offset: Int, includePartial: Boolean): Int {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i) ?: continue
            val edge = if (includePartial) getDecoratedLeft(child) else getDecoratedRight(child)
            if (edge < offset) return getPosition(child)
        }
        return findFirstVisibleItemPosition()
    }
}
