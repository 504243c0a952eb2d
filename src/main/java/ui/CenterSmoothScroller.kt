/*
 * Makes a RecyclerView smooth scroll stop with the target view centered in its box rather than at
 * an edge, ignoring snapPreference.
 */
package ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int {
        val boxCenter = boxStart + (boxEnd - boxStart) / 2
        val viewCenter = viewStart + (viewEnd - viewStart) / 2
        // E.g. box 0..1000 and view 1200..1400 give 500 - 1300 = -800 pixels.
        return boxCenter - viewCenter
    }
}
