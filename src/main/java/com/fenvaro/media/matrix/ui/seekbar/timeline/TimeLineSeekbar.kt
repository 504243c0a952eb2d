package com.fenvaro.media.matrix.ui.seekbar.timeline

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.overlay.TimeLine
import app.timeline.synchronizeTransition
import app.timeline2.SelectionDecoration
import app.timeline3.TimeLineGestureListener
import timeline.TimeLineLongPressCallback

/**
 * The editor's main-track seekbar: the clips' thumbnails, a frame around the selected clip and the
 * transitions between clips (each clip's segment links it to the next one); a long press on a clip
 * is told to timeLineLongPressCallback.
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

    /** Told of a long press on a clip: its entry and index. */
    var timeLineLongPressCallback: TimeLineLongPressCallback? = null

    /** Told of a tap that framed a clip or cleared the frame: the framed index, or -1. */
    var timeLineSelectCallback: ((Int) -> Unit)? = null

    init {
        timeLineThumbView.addOnItemTouchListener(object : TimeLineGestureListener(timeLineThumbView) {
            /** The cell the finger went down on (-1: none). */
            private var downPosition = -1

            /** A tap on a clip's cells frames it (again: clears the frame) and tells timeLineSelectCallback. */
            override fun onItemSingleTap(event: MotionEvent, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                if (position < 0 || selection == null) return
                val index = timeLineThumbView.timeLineAdapterWrapper.resolveAdapterPosition(position)[0]
                if (index !in timeLines.indices) return
                setSelectedTimeLineIndex(index)
                timeLineSelectCallback?.invoke(selectedTimeLineIndex)
            }

            override fun onItemDown(event: MotionEvent, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                downPosition = position
            }

            override fun onItemLongPress(event: MotionEvent, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                if (downPosition < 0) return
                // The cells of all clips are one list: the clip is the adapter the cell is in.
                val index = timeLineThumbView.timeLineAdapterWrapper.resolveAdapterPosition(downPosition)[0]
                val timeLine = timeLines.getOrNull(index) ?: return
                timeLineLongPressCallback?.onTimeLineLongPress(timeLine, index)
            }
        })
    }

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
