package com.fenvaro.media.matrix.ui.seekbar.timeline

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.overlay.TimeLine
import app.timeline.synchronizeTransition
import app.timeline2.SelectionDecoration

/**
 * The editor's main-track seekbar: the clips' thumbnails, a frame around the selected clip and the
 * transitions between clips (each clip's segment links it to the next one).
 */
open class TimeLineSeekbar @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseTimeLineSeekbar(context, attr, defStyleAttr, defStyleRes) {

    var isSelectionEnabled: Boolean = true
    var isTransitionEnabled: Boolean = true

    /** Mark shown on a joint without a transition. */
    var transitionDefaultIcon: Drawable? = null

    private var selection: SelectionDecoration? = null

    /** Index of the framed clip, or -1. */
    val selectedTimeLineIndex: Int
        get() = selection?.selectedIndex ?: -1

    /** Frames the clip at [index]; choosing the framed clip again clears the frame. */
    fun setSelectedTimeLineIndex(index: Int) {
        selection?.selectedIndex = index
        timeLineThumbView.invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        selection?.let { timeLineThumbView.removeItemDecoration(it) }
        if (isSelectionEnabled) {
            selection = SelectionDecoration(context, timeLineThumbView.timeLineAdapterWrapper, timeLinePadding, Color.WHITE)
                .also { timeLineThumbView.addItemDecoration(it) }
        }
    }

    override fun setTimeLines(timeLines: List<TimeLine>, update: Boolean) {
        super.setTimeLines(timeLines, update)
        if (isTransitionEnabled) this.timeLines.synchronizeTransition(timeLineThumbView.timeLineAdapterWrapper, transitionDefaultIcon)
    }

    override fun insertTimeLine(timeLine: TimeLine, index: Int, update: Boolean) {
        super.insertTimeLine(timeLine, index, update)
        // Relink the joints only: existing transitions were already split between their clips.
        timeLines.forEachIndexed { i, tl ->
            tl.segment.toTimeLine = timeLines.getOrNull(i + 1)
            tl.segment.selected = i == timeLines.size - 1
            if (tl.segment.thumbnail == null) tl.segment.thumbnail = transitionDefaultIcon
        }
    }
}
