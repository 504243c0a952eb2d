package app.timeline

import app.overlay.TimeLineSegment
import app.timeline2.SelectionDecoration
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineSeekbar
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineSeekbarLayoutManager

/**
 * Get the project index range of the currently visible screen
 * @param offsetStart start point
 * @param offsetEnd end point
 */
fun TimeLineSeekbar.getVisibleRange(offsetStart: Int, offsetEnd: Int): IntArray {
    // An empty array means selection is off or the layout manager is of another type. Callers test
    // isEmpty before indexing.
    if (!isSelectionEnabled) return intArrayOf()
    val timeLineThumbView = timeLineThumbView
    val timeLineAdapterWrapper = timeLineThumbView.timeLineAdapterWrapper
    val layoutManager = timeLineThumbView.layoutManager as? TimeLineSeekbarLayoutManager
    layoutManager?.run {
        val startPos = findStartPosition(offsetStart, true)
        val endPos = findEndPosition(offsetEnd, true)

        val items = timeLineAdapterWrapper.timeLines

        var startIndex = -1
        var endIndex = -1

        // Positions count thumbnails across all timelines. A running total maps them to a timeline
        // index. With sizes [3, 2, 4], position 4 falls in index 1.
        var thumbItemTotal = 0
        val size = items.size
        for (i in 0 until size) {
            thumbItemTotal += items[i].thumbnails.size

            if (startPos < thumbItemTotal && startIndex == -1) startIndex = i
            if (endPos < thumbItemTotal && endIndex == -1) endIndex = i

            if (startIndex > -1 && endIndex > -1) break
        }
        // An index stays -1 when its position lies beyond every thumbnail.
        return intArrayOf(startIndex, endIndex)
    }
    return intArrayOf()
}

/**
 * Switch back to no transition mode
 *
 * @param transition TransitionSegment
 */
fun TimeLineSeekbar.resetTransition(transition: TimeLineSegment) {
    if (!isTransitionEnabled) return
    if (transition.hasTransition) {
        // Gives each neighbour back the half of offsetUs that was split off it, reversing the trim
        // done in synchronizeTransition.
        val offsetUs = transition.offsetUs / 2
        val fromTimeLine = transition.fromTimeLine
        val startIndex = timeLines.indexOf(fromTimeLine)
        if (startIndex > -1) updateTimeLine(
            startIndex,
            fromTimeLine.trimStart,
            fromTimeLine.trimEnd + offsetUs
        )
        transition.toTimeLine?.let {
            val endIndex = timeLines.indexOf(it)
            if (endIndex > -1) updateTimeLine(endIndex, it.trimStart - offsetUs, it.trimEnd)
        }
    }
    // The transition is cleared even when it had none, so the default icon is always restored.
    transition.transitionUs = 0
    transition.thumbnail = transitionDefaultIcon
}

/**
 * Re-applies the selected index when it lies outside the visible range.
 *
 * @param selection Select a marker point for the project
 * @param offsetStart start point of visible range
 * @param offsetEnd end point of visible range
 */
fun TimeLineSeekbar.keepCursorVisible(
    selection: SelectionDecoration?, offsetStart: Int,
    offsetEnd: Int
) {
    if (!isSelectionEnabled) return
    val selectedIndex = selection!!.selectedIndex
    if (selectedIndex < 0) return
    val range = getVisibleRange(offsetStart, offsetEnd)
    if (range.isEmpty()) return
    val startIndex = range[0]
    val endIndex = range[1]
    // A -1 means the visible position matched no timeline, so there is nothing to compare against.
    if (startIndex < 0 || endIndex < 0) return
    if (startIndex > selectedIndex || endIndex < selectedIndex) {
        selection.selectedIndex = selectedIndex
    }
}

/**
 * Transition time shift
 *
 * @param transition TransitionSegment
 */
fun TimeLineSeekbar.shiftTransition(transition: TimeLineSegment, offsetUs: Long) {
    if (!isTransitionEnabled) return
    if (transition.hasTransition) {
        // Removes the old half and applies the new half. With old offsetUs 1000 and new 600, from
        // trimEnd changes by +500 - 300 = +200 and to trimStart by -200.
        val offsetUs = offsetUs / 2
        val transitionUs = transition.offsetUs / 2
        val fromTimeLine = transition.fromTimeLine
        val startIndex = timeLines.indexOf(fromTimeLine)
        if (startIndex > -1) updateTimeLine(
            startIndex,
            fromTimeLine.trimStart,
            fromTimeLine.trimEnd + transitionUs - offsetUs
        )
        transition.toTimeLine?.let {
            val endIndex = timeLines.indexOf(it)
            if (endIndex > -1) updateTimeLine(
                endIndex,
                it.trimStart - transitionUs + offsetUs,
                it.trimEnd
            )
        }
    }
}
