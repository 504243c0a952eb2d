package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.timeline4.TimeSegment

/**
 * Places a track's segments at their times (written for app.timeline4.TrackAdapter): the gap
 * before a segment is the time since the previous one ended (from 0 for the first), and the last
 * one is followed by the rest of totalWidth, the timeline's length in pixels.
 */
class TrackItemDecoration(
    private val segments: List<TimeSegment>,
    private val totalWidth: Float,
    private val timePerPixel: Float
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position !in segments.indices) return
        val segment = segments[position]
        val previousEnd = if (position == 0) 0L else segments[position - 1].endTime
        outRect.left = ((segment.startTime - previousEnd) / timePerPixel).toInt()
        if (position == segments.lastIndex) {
            outRect.right = maxOf(0, (totalWidth - segment.endTime / timePerPixel).toInt())
        }
    }
}
