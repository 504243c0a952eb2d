/*
 * Shows a timeline seekbar whose thumb strip also carries overlay ranges, each with a start and
 * end time, drawn by a RecyclerView item decoration and optionally shaded by a cover range. The
 * init block reads styled attributes, picks a title or bubble decoration and installs a gesture
 * listener. On touch down that listener hit-tests the bars of the active overlay. On each move it
 * reshapes or shifts the overlay through moveLeftEdge, moveRightEdge or moveOverlayBody, and on
 * release it seeks the timeline. getDragLimit bounds every edge drag, and the start and end times
 * of the other overlays act as snap points. Inserting a timeline also links neighbouring segments
 * and splits each transition's offset between the two clips.
 */
package com.fenvaro.media.matrix.ui.seekbar.timeline

import app.res.AppDimens
import res.ClipIdFilter
import res.TimeLineStyleable

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.model.NameValuePair
import app.overlay.OverlayItem
import app.overlay.TimeLine
import app.timeline.clampEnd
import app.timeline.computeStartOffset
import app.timeline.durationOf
import app.timeline.getDrawableResource
import app.timeline.linkTransitions
import app.timeline.setTopPadding
import app.timeline.overlay.BubbleOverlayDecoration
import app.timeline.overlay.OverlayDecoration
import app.timeline.overlay.RangeHighlightDecoration
import app.timeline.overlay.TitleOverlayDecoration
import app.timeline.listener.ActiveTimeLineOverlayListener
import app.timeline.listener.TimeLineOverlayChangeListener
import app.timeline3.TimeLineGestureListener

import kotlin.math.max
import kotlin.math.min

class TimeLineOverlaySeekbar @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseTimeLineSeekbar(context, attr, defStyleAttr, defStyleRes) {

    /**
     * Vertical position returned by setTopPadding in setTimeLineThumbViewGravity and exposed
     * through childViewUnderY; it stays 0 until that method runs.
     */
    private var thumbGravityY = 0f

    /**
     * Only one listener is kept, so each call to the setter replaces the previous one. It receives
     * start, changing and end callbacks with the bar type (0 left, 1 right, 2 whole overlay).
     */
    private var timeLineOverlayChangeListener: TimeLineOverlayChangeListener? = null
    fun setOnTimeLineOverlayChangeListener(listener: TimeLineOverlayChangeListener) {
        this.timeLineOverlayChangeListener = listener
    }

    /**
     * Notified with overlayManager.currentOverlay(), which may be null, after a tap, an add or a
     * successful remove. setActiveTimeLineOverlay and setActiveTimeLineOverlayById do not notify
     * it.
     */
    private var activeTimeLineOverlayListener: ActiveTimeLineOverlayListener? = null
    fun setOnActiveTimeLineOverlayListener(listener: ActiveTimeLineOverlayListener) {
        this.activeTimeLineOverlayListener = listener
    }

    /**
     * Read from XML but forced back to false when overlayType is 1. It decides whether a long
     * press can move a whole overlay, which limits getDragLimit uses, and whether isTimeAvailable
     * checks other overlays.
     */
    private var allowOverlap = false

    private val overlayManager: OverlayDecoration
    /**
     * Stays null unless showCover is set, so every cover accessor below falls back to 0 or does
     * nothing.
     */
    private var timeLineCover: RangeHighlightDecoration? = null

    init {
        val typedArray = context.obtainStyledAttributes(
            attr,
            TimeLineStyleable.TimeLineOverlaySeekbar,
            defStyleAttr,
            defStyleRes
        )
        val bubbleColor = typedArray.getColor(TimeLineStyleable.TimeLineOverlaySeekbar_bubbleColor, Color.TRANSPARENT)
        val leftBar =
            getDrawableResource(typedArray, context, TimeLineStyleable.TimeLineOverlaySeekbar_leftBar)
        val rightBar =
            getDrawableResource(typedArray, context, TimeLineStyleable.TimeLineOverlaySeekbar_rightBar)
        allowOverlap = typedArray.getBoolean(TimeLineStyleable.TimeLineOverlaySeekbar_allowOverlap, false)
        val bubbleBoundsColor = typedArray.getColor(TimeLineStyleable.TimeLineOverlaySeekbar_bubbleBoundsColor, Color.BLACK)
        val timeLineOverlayType = typedArray.getInt(TimeLineStyleable.TimeLineOverlaySeekbar_overlayType, 0)
        val timeLineOverlayTextColor = typedArray.getColor(TimeLineStyleable.TimeLineOverlaySeekbar_overlayTextColor, Color.RED)
        val timeLineOverlayBgColor =
            typedArray.getColor(TimeLineStyleable.TimeLineOverlaySeekbar_overlayBgColor, Color.RED)
        val timeLineOverlayLineColor = typedArray.getColor(TimeLineStyleable.TimeLineOverlaySeekbar_overlayLineColor, Color.WHITE)
        val timeLineOverlayLine = typedArray.getBoolean(TimeLineStyleable.TimeLineOverlaySeekbar_overlayLine, false)
        val timeLineShowCover = typedArray.getBoolean(TimeLineStyleable.TimeLineOverlaySeekbar_showCover, false)
        val timeLineCoverBgColor = typedArray.getColor(
            TimeLineStyleable.TimeLineOverlaySeekbar_coverBgColor,
            Color.argb(
                178,
                255,
                0,
                0
            )
        )
        // Every attribute is copied into a local before this call, because the TypedArray must not
        // be read after it is recycled.
        typedArray.recycle()
        // Type 1 builds the title decoration and disables overlap even if the XML allowed it. Any
        // other value, including the default 0, builds the bubble decoration. Both decorations get
        // the current timeLinePadding, which onSizeChanged refreshes later.
        overlayManager = when (timeLineOverlayType) {
            1 -> {
                allowOverlap = false
                TitleOverlayDecoration(
                    context,
                    timeLineThumbView.timeLineAdapterWrapper,
                    leftBar,
                    rightBar,
                    timeLinePadding,
                    bubbleColor,
                    timeLineOverlayLineColor,
                    timeLineOverlayTextColor,
                    timeLineOverlayBgColor
                )
            }

            else -> {
                BubbleOverlayDecoration(
                    context,
                    timeLineThumbView.timeLineAdapterWrapper,
                    leftBar,
                    rightBar,
                    timeLinePadding,
                    bubbleColor,
                    bubbleBoundsColor,
                    timeLineOverlayLine
                )
            }
        }
        // The cover decoration is added after the overlay decoration, so the RecyclerView draws
        // the two in that order.
        timeLineThumbView.addItemDecoration(overlayManager)
        if (timeLineShowCover) {
            timeLineCover = RangeHighlightDecoration(
                context,
                timeLineThumbView.timeLineAdapterWrapper,
                timeLinePadding,
                timeLineCoverBgColor
            )
            timeLineThumbView.addItemDecoration(timeLineCover!!)
        }

        timeLineThumbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        timeLineThumbView.addOnItemTouchListener(object : TimeLineGestureListener(timeLineThumbView) {
            // first: 0 = left bar, 1 = right bar, 2 = whole overlay
            private var selectedOverlay: NameValuePair<Int, OverlayItem>? = null
            // Float.MIN_VALUE serves as a "no gesture in progress" sentinel. ACTION_MOVE ignores
            // events until intercept or a long press has stored a real x.
            private var lastX = Float.MIN_VALUE
            // Holds the result of the last move call, which is true only when that move snapped to
            // a point. It is passed back as isHapticFeedback, so the device vibrates once when a
            // snap starts and not again while the overlay stays snapped.
            private var dragging = false
            private var longPressed = false
            // Pixel band at either side of the view that triggers auto-scroll. The same value is
            // the scroll step, and it is converted to a time step with timeUsPerPixel.
            private val edgeLimit = 20
            // A LinkedHashSet, so overlays that share a start or end time add only one snap point.
            // It is cleared on release and refilled for each gesture.
            private val adsorptionPoints = LinkedHashSet<Long>()
            override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) {
                super.onTouchEvent(recyclerView, event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> collectAdsorptionPoints()
                    MotionEvent.ACTION_MOVE -> {
                        // Moves that arrive before a drag began, or after the state was reset,
                        // leave lastX at the sentinel and are ignored.
                        if (lastX == Float.MIN_VALUE) return
                        val currentX = event.x
                        val offsetX = currentX - lastX
                        lastX = currentX
                        // lastX is updated before this check, so a zero step only skips the work
                        // and does not lose the reference position.
                        if (offsetX == 0f) return
                        // With no overlay selected, a move changes nothing and raises no
                        // callbacks.
                        selectedOverlay?.let {
                            val barType = it.first
                            val overlay = it.second
                            when (barType) {
                                0 -> {
                                    dragging = moveLeftEdge(
                                        recyclerView,
                                        overlay,
                                        adsorptionPoints,
                                        currentX,
                                        offsetX,
                                        edgeLimit,
                                        allowOverlap,
                                        dragging
                                    )
                                }

                                1 -> {
                                    dragging = moveRightEdge(
                                        recyclerView,
                                        overlay,
                                        adsorptionPoints,
                                        currentX,
                                        offsetX,
                                        edgeLimit,
                                        allowOverlap,
                                        dragging
                                    )
                                }

                                // moveOverlayBody takes no overlap flag; this branch is reached
                                // only after a long press, which itself requires allowOverlap.
                                2 -> {
                                    dragging = moveOverlayBody(
                                        recyclerView,
                                        overlay,
                                        adsorptionPoints,
                                        currentX,
                                        offsetX,
                                        edgeLimit,
                                        dragging
                                    )
                                }
                            }
                            // Rows are reassigned after every move, because the new start or end
                            // time may now collide with another overlay on the same row.
                            overlayManager.reassignRows()
                            timeLineOverlayChangeListener?.onTimeLineOverlayChanging(overlay, barType)
                        }
                    }

                    // On release the playhead seeks to the edge that was dragged: endTime for the
                    // right bar, startTime for the left bar and for a moved body. Every piece of
                    // gesture state is then reset, so the next gesture starts clean.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        selectedOverlay?.let {
                            val barType = it.first
                            if (barType == 1) {
                                setTimeLineProgress(it.second.endTime)
                            } else {
                                setTimeLineProgress(it.second.startTime)
                            }
                            timeLineOverlayChangeListener?.onTimeLineOverlayChangeEnd(it.second, barType)
                        }
                        dragging = false
                        longPressed = false
                        selectedOverlay = null
                        lastX = Float.MIN_VALUE
                        adsorptionPoints.clear()
                        // Lets ancestor views intercept touches again; intercept and long press
                        // set this flag to true when they claim a gesture.
                        timeLineThumbView.getParent().requestDisallowInterceptTouchEvent(false)
                    }
                }
            }

            override fun onInterceptTouchEvent(
                recyclerView: RecyclerView,
                event: MotionEvent
            ): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val startOffset =
                            computeStartOffset(timeLineThumbView, timeLinePadding)
                        // computeStartOffset signals that no offset is available with
                        // Float.MIN_VALUE. In that case no hit test is possible and the base
                        // listener decides.
                        if (startOffset == Float.MIN_VALUE) return super.onInterceptTouchEvent(
                            recyclerView, event
                        )
                        // Touch x is converted to content coordinates by adding startOffset,
                        // because the overlay rects are laid out along the whole scrolled strip.
                        // For example, with startOffset 300 a touch at x 50 is tested at 350.
                        lastX = event.x
                        val overlays = overlayManager.overlays
                        // Only the bars of the active overlay can be grabbed
                        for (i in overlays.indices.reversed()) {
                            val item = overlays[i]
                            if (item == overlayManager.currentOverlay()) {
                                if (item.paddingRect.contains(event.x + startOffset, event.y)) {
                                    // paddingRect maps to bar type 0 (left bar) and textRect to
                                    // bar type 1 (right bar). Returning true claims the gesture,
                                    // so later events go to onTouchEvent.
                                    selectedOverlay = NameValuePair(0, item)
                                    timeLineOverlayChangeListener?.onTimeLineOverlayChangeStart(item, 0)
                                    // selectedOverlay was just set, so this always passes true and
                                    // keeps parents such as a scroll container from taking over
                                    // the drag.
                                    timeLineThumbView.getParent()
                                        .requestDisallowInterceptTouchEvent(selectedOverlay != null)
                                    return true
                                }
                                if (item.textRect.contains(event.x + startOffset, event.y)) {
                                    selectedOverlay = NameValuePair(1, item)
                                    timeLineOverlayChangeListener?.onTimeLineOverlayChangeStart(item, 1)
                                    timeLineThumbView.getParent()
                                        .requestDisallowInterceptTouchEvent(selectedOverlay != null)
                                    return true
                                }
                            }
                        }
                    }

                    // Clears state when the gesture ends without having been claimed, so a stale
                    // selection cannot leak into the next gesture.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        selectedOverlay = null
                        lastX = Float.MIN_VALUE
                        longPressed = false
                        timeLineThumbView.getParent().requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Keeps intercepting while an overlay is selected, for example after a long press
                // chose the whole overlay. Otherwise the base listener decides.
                return selectedOverlay != null || super.onInterceptTouchEvent(
                    recyclerView,
                    event
                )
            }

            override fun onItemSingleTap(
                event: MotionEvent,
                viewHolder: RecyclerView.ViewHolder?,
                position: Int
            ) {
                val startOffset = computeStartOffset(timeLineThumbView, timeLinePadding)
                if (startOffset == Float.MIN_VALUE) {
                    return
                }
                // Selection uses content coordinates truncated to Int, and selectAt receives
                // allowOverlap. currentOverlay() is read afterwards, so the listener sees the new
                // selection, or null if the tap missed.
                overlayManager.selectAt(
                    (event.x + startOffset).toInt(),
                    event.y.toInt(),
                    allowOverlap
                )
                activeTimeLineOverlayListener?.onActiveTimeLineOverlayChanged(overlayManager.currentOverlay())
                timeLineThumbView.invalidate()
            }

            override fun onItemLongPress(
                event: MotionEvent,
                viewHolder: RecyclerView.ViewHolder?,
                position: Int
            ) {
                // The base long-press handling always runs first, even when overlap is off and the
                // overlay cannot be moved.
                super.onItemLongPress(event, viewHolder, position)
                // The whole overlay can only be moved when overlaps are allowed
                if (!allowOverlap) {
                    return
                }
                val item = overlayManager.currentOverlay() ?: return
                val startOffset = computeStartOffset(timeLineThumbView, timeLinePadding)
                if (startOffset == Float.MIN_VALUE) return
                // A hit inside either touchRegion or boundsRect counts. touchRegion is tested with
                // Int coordinates and boundsRect with Float coordinates.
                if (item.touchRegion.contains(
                        (event.x + startOffset).toInt(),
                        event.y.toInt()
                    ) || item.boundsRect.contains(event.x + startOffset, event.y)
                ) {
                    longPressed = true
                    selectedOverlay = NameValuePair(2, item)
                    timeLineOverlayChangeListener?.onTimeLineOverlayChangeStart(item, 2)
                    timeLineThumbView.getParent().requestDisallowInterceptTouchEvent(true)
                    performHapticFeedback(
                        HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                    // This runs after selectedOverlay is set, so the dragged overlay's own start
                    // and end times are skipped and it cannot snap to itself.
                    collectAdsorptionPoints()
                }
            }

            // Start and end times of every other overlay act as snap points
            private fun collectAdsorptionPoints() {
                overlayManager.overlays.forEach {
                    // Items are compared by equality. When nothing is selected, every overlay adds
                    // both of its times.
                    if (selectedOverlay?.second != it) {
                        adsorptionPoints.add(it.startTime)
                        adsorptionPoints.add(it.endTime)
                    }
                }
            }
        })
    }

    /**
     * Reports the y stored by setTimeLineThumbViewGravity.
     */
    override val childViewUnderY: Float
        get() = thumbGravityY

    override val timeLineThumbViewStyle: Int
        get() = ClipIdFilter.overlayThumbViewStyle

    val activeTimeLineOverlay: OverlayItem?
        get() = overlayManager.currentOverlay()

    /**
     * Without a cover, the duration, start and end all read as 0, and the setters below are
     * silently ignored.
     */
    val timeLineCoverDuration: Long
        get() = if (timeLineCover == null) 0 else timeLineCover!!.duration

    var timeLineCoverEndTimeUs: Long
        get() = if (timeLineCover == null) 0 else timeLineCover!!.end
        set(timeUs) {
            timeLineCover?.end = timeUs
        }

    var timeLineCoverStartTimeUs: Long
        get() = if (timeLineCover == null) 0 else timeLineCover!!.start
        set(timeUs) {
            timeLineCover?.start = timeUs
        }

    val timeLineOverlaySize: Int
        get() = overlayManager.overlayCount

    val timeLineOverlays: MutableList<OverlayItem>
        get() = overlayManager.overlays

    override fun insertTimeLine(timeLine: TimeLine, index: Int, update: Boolean) {
        // These links are made before super.insertTimeLine runs, so timeLines still holds the old
        // list. timeLines[index] is the clip that the new one will push to index + 1.
        if (timeLines.isNotEmpty()) {
            // Inserting at the front links the new clip to the current first clip. When the new
            // segment has a transition, half of offsetUs is taken from the end of its fromTimeLine
            // and half is added to the start of its toTimeLine. For example, offsetUs 1000 moves
            // trimEnd 10000 to 9500 and trimStart 0 to 500.
            if (index == 0) {
                timeLine.segment.toTimeLine = timeLines[index]
                if (timeLine.segment.hasTransition()) {
                    val halfOffset = timeLine.segment.offsetUs / 2
                    timeLine.segment.fromTimeLine.trimEnd = timeLine.segment.fromTimeLine.trimEnd - halfOffset
                    timeLine.segment.toTimeLine!!.trimStart = timeLine.segment.toTimeLine!!.trimStart + halfOffset
                    timeLineThumbView.timeLineAdapterWrapper
                        .trimTimeLine(index, timeLine.segment.toTimeLine!!.trimStart, timeLine.segment.toTimeLine!!.trimEnd)
                }
            } else if (index != timeLines.size && index >= 0) {
                timeLines[index - 1].segment.toTimeLine = timeLine
                val previousIndex = index - 1
                val previousSegment = timeLines[previousIndex].segment
                if (previousSegment.hasTransition()) {
                    val halfOffset = previousSegment.offsetUs / 2
                    previousSegment.fromTimeLine.trimEnd = previousSegment.fromTimeLine.trimEnd - halfOffset
                    previousSegment.toTimeLine!!.trimStart = previousSegment.toTimeLine!!.trimStart + halfOffset
                    timeLineThumbView.timeLineAdapterWrapper
                        .trimTimeLine(previousIndex, previousSegment.fromTimeLine.trimStart, previousSegment.fromTimeLine.trimEnd)
                }
                timeLine.segment.toTimeLine = timeLines[index]
                if (timeLine.segment.hasTransition()) {
                    val halfOffset = timeLine.segment.offsetUs / 2
                    timeLine.segment.fromTimeLine.trimEnd = timeLine.segment.fromTimeLine.trimEnd - halfOffset
                    timeLine.segment.toTimeLine!!.trimStart = timeLine.segment.toTimeLine!!.trimStart + halfOffset
                    timeLineThumbView.timeLineAdapterWrapper
                        .trimTimeLine(index, timeLine.segment.toTimeLine!!.trimStart, timeLine.segment.toTimeLine!!.trimEnd)
                }
            } else {
                val lastIndex = timeLines.size - 1
                timeLines[lastIndex].segment.toTimeLine = timeLine
                val lastSegment = timeLines[lastIndex].segment
                if (lastSegment.hasTransition()) {
                    val halfOffset = lastSegment.offsetUs / 2
                    lastSegment.fromTimeLine.trimEnd = lastSegment.fromTimeLine.trimEnd - halfOffset
                    lastSegment.toTimeLine!!.trimStart = lastSegment.toTimeLine!!.trimStart + halfOffset
                    timeLineThumbView.timeLineAdapterWrapper
                        .trimTimeLine(lastIndex, lastSegment.fromTimeLine.trimStart, lastSegment.fromTimeLine.trimEnd)
                }
            }
        }
        super.insertTimeLine(timeLine, index, update)
    }

    override fun setTimeLines(timeLines: List<TimeLine>, update: Boolean) {
        // Links the transitions of the whole list before the base class stores it, so the segments
        // are connected before any layout uses them.
        linkTransitions(timeLines)
        super.setTimeLines(timeLines, update)
    }

    override fun invalidate() {
        super.invalidate()
        // The overlays and the cover are drawn as decorations of timeLineThumbView, so it must
        // redraw along with this view.
        timeLineThumbView.invalidate()
    }

    fun addTimeLineOverlay(timeLineOverlay: OverlayItem, index: Int = -1) {
        val timeLinesDuration = getTimeLinesDuration()
        // The overlay is rejected without any callback when it starts later than 500000 before the
        // end of the timelines. For example, with a duration of 3,000,000, a start of 2,600,000
        // exceeds 2,500,000 and is dropped. An accepted overlay has its end clamped by clampEnd
        // before it is added at index; the default is -1.
        if (timeLineOverlay.startTime > timeLinesDuration - 500000L) {
            return
        }
        clampEnd(timeLineOverlay, timeLinesDuration)
        overlayManager.addOverlay(timeLineOverlay, index)
        activeTimeLineOverlayListener?.onActiveTimeLineOverlayChanged(overlayManager.currentOverlay())
        timeLineThumbView.invalidate()
    }

    fun isTimeAvailable(timeUs: Long): Boolean {
        if (timeLineThumbView.getTimeLines().isEmpty()) {
            return false
        }
        // Times outside the range from 0 to duration minus 500000 are rejected, so a new overlay
        // always has at least that much room before the end.
        if (timeUs < 0 || timeUs > getTimeLinesDuration() - 500000L) {
            return false
        }
        if (allowOverlap) {
            return true
        }
        // Without overlap, a time is refused if it falls inside an overlay, with the end time
        // excluded, or if an overlay starts less than 500000 after it. For example, with an
        // overlay from 1,000,000 to 2,000,000, 600,000 is refused because the gap is 400,000,
        // while 2,000,000 is accepted.
        for (item in timeLineOverlays) {
            if (timeUs >= item.startTime && timeUs < item.endTime) {
                return false
            }
            if (item.startTime > timeUs && item.startTime - timeUs < 500000L) {
                return false
            }
        }
        return true
    }

    /**
     * Applies one move step to the start time and returns true only when the start snapped to a
     * point. The caller stores that result and passes it back as isHapticFeedback. stretchStart is
     * shifted by the same amount as startTime whenever it is 0 or more, and a negative
     * stretchStart is left untouched.
     */
    fun moveLeftEdge(
        recyclerView: RecyclerView,
        overlay: OverlayItem,
        adsorptionSet: Set<Number>,
        currentX: Float,
        offsetX: Float,
        edgeLimit: Int,
        isOverlap: Boolean,
        isHapticFeedback: Boolean
    ): Boolean {
        val dragLimit = getDragLimit(overlay, 0, isOverlap)
        // A negative limit comes from getDragLimit with no overlays and overlap off; the overlay
        // is then left unchanged.
        if (dragLimit < 0) return false
        // The touch is within edgeLimit pixels of the left side, so the start moves by a fixed
        // step and the list scrolls, whatever the finger's own movement.
        if (currentX - edgeLimit.toFloat() <= 0) {
            // Touch reached the left edge: move by a fixed step and scroll the list
            val offsetTime = (edgeLimit * timeUsPerPixel).toLong()
            // If the step would reach the limit, the start is set to the limit and nothing
            // scrolls. stretchStart then shrinks by the same amount but never goes below 0.
            if (overlay.startTime - offsetTime <= dragLimit) {
                val latestStartTime = overlay.startTime
                overlay.startTime = dragLimit
                if (overlay.stretchStart >= 0) {
                    overlay.stretchStart = max(
                        0L,
                        overlay.stretchStart + overlay.startTime - latestStartTime
                    )
                }
            } else {
                overlay.startTime = overlay.startTime - offsetTime
                if (overlay.stretchStart >= 0) {
                    overlay.stretchStart = overlay.stretchStart - offsetTime
                }
                recyclerView.scrollBy(-edgeLimit, 0)
            }
        } else {
            val duration = durationOf(overlay)
            // When the overlay is already at most 500000 long, growing the start toward the end
            // pins the overlay to exactly that minimum length.
            if (duration <= 500000L && offsetX > 0) {
                overlay.startTime = overlay.endTime - 500000L
            } else {
                val offsetTime = (offsetX * timeUsPerPixel).toLong()
                // Leftward moves stop at the limit. Rightward moves skip this check and go
                // straight to snapping.
                if (overlay.startTime + offsetTime <= dragLimit && offsetX < 0) {
                    val latestStartTime = overlay.startTime
                    overlay.startTime = dragLimit
                    if (overlay.stretchStart >= 0) {
                        overlay.stretchStart = max(
                            0L,
                            overlay.stretchStart + overlay.startTime - latestStartTime
                        )
                    }
                } else {
                    // The candidate start snaps to the first point within 50000 on either side.
                    // For example, with startTime 980,000, offsetX 2 and timeUsPerPixel 10,000,
                    // the candidate is 1,000,000. A point at 1,040,000 would still capture it.
                    for (point in adsorptionSet) {
                        if (point.toLong() - 50000L <= overlay.startTime + offsetTime
                            && overlay.startTime + offsetTime <= point.toLong() + 50000L
                        ) {
                            if (!isHapticFeedback) {
                                performHapticFeedback(
                                    HapticFeedbackConstants.LONG_PRESS,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                )
                            }
                            val latestStartTime = overlay.startTime
                            overlay.startTime = point.toLong()
                            if (overlay.stretchStart >= 0) {
                                overlay.stretchStart = max(
                                    0L,
                                    overlay.stretchStart + overlay.startTime - latestStartTime
                                )
                            }
                            recyclerView.invalidate()
                            return true
                        }
                    }
                    // A plain move. The pixel step is truncated to a whole time value by toLong(),
                    // and stretchStart is floored at 0.
                    overlay.startTime = overlay.startTime + offsetTime
                    if (overlay.stretchStart >= 0) {
                        overlay.stretchStart = max(
                            0L,
                            overlay.stretchStart + offsetTime
                        )
                    }
                }
            }
            recyclerView.invalidate()
        }
        return false
    }

    /**
     * Mirrors moveLeftEdge for the end time, and returns true only on a snap. stretchEnd is
     * adjusted only when it is greater than 0, and every adjustment is capped at trimTime.
     */
    fun moveRightEdge(
        recyclerView: RecyclerView,
        overlay: OverlayItem,
        adsorptionSet: Set<Number>,
        currentX: Float,
        offsetX: Float,
        edgeLimit: Int,
        isOverlap: Boolean,
        isHapticFeedback: Boolean
    ): Boolean {
        val dragLimit = getDragLimit(overlay, 1, isOverlap)
        if (dragLimit < 0) return false
        // The right-hand trigger compares currentX plus edgeLimit against width - paddingEnd +
        // paddingStart. Reaching it moves the end by a fixed step and scrolls the list right.
        if (currentX + edgeLimit.toFloat() >= recyclerView.width - recyclerView.paddingEnd + recyclerView.paddingStart) {
            // Touch reached the right edge: move by a fixed step and scroll the list
            val offsetTime = (edgeLimit * timeUsPerPixel).toLong()
            if (overlay.endTime + offsetTime >= dragLimit) {
                val latestEndTime = overlay.endTime
                overlay.endTime = dragLimit
                if (overlay.stretchEnd > 0) {
                    overlay.stretchEnd = min(
                        overlay.trimTime, overlay.stretchEnd + overlay.endTime - latestEndTime
                    )
                }
            } else {
                overlay.endTime = overlay.endTime + offsetTime
                if (overlay.stretchEnd > 0) {
                    overlay.stretchEnd = overlay.stretchEnd + offsetTime
                }
                recyclerView.scrollBy(edgeLimit, 0)
            }
        } else {
            val duration = durationOf(overlay)
            // When the overlay is already at most 500000 long, shrinking the end pins the overlay
            // to that minimum length.
            if (duration <= 500000L && offsetX < 0) {
                overlay.endTime = overlay.startTime + 500000L
            } else {
                val offsetTime = (offsetX * timeUsPerPixel).toLong()
                // Rightward moves stop at the limit. Leftward moves skip this check and go
                // straight to snapping.
                if (overlay.endTime + offsetTime >= dragLimit && offsetX > 0) {
                    val latestEndTime = overlay.endTime
                    overlay.endTime = dragLimit
                    if (overlay.stretchEnd > 0) {
                        overlay.stretchEnd = min(
                            overlay.trimTime,
                            overlay.stretchEnd + overlay.endTime - latestEndTime
                        )
                    }
                } else {
                    // The end snaps to the first point within 50000 of the candidate end time.
                    for (point in adsorptionSet) {
                        if (point.toLong() - 50000L <= overlay.endTime + offsetTime
                            && overlay.endTime + offsetTime <= point.toLong() + 50000L
                        ) {
                            if (!isHapticFeedback) {
                                performHapticFeedback(
                                    HapticFeedbackConstants.LONG_PRESS,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                )
                            }
                            val latestEndTime = overlay.endTime
                            overlay.endTime = point.toLong()
                            if (overlay.stretchEnd > 0) {
                                overlay.stretchEnd = min(
                                    overlay.trimTime,
                                    overlay.stretchEnd + overlay.endTime - latestEndTime
                                )
                            }
                            recyclerView.invalidate()
                            return true
                        }
                    }
                    overlay.endTime = overlay.endTime + offsetTime
                    if (overlay.stretchEnd > 0) {
                        overlay.stretchEnd = min(
                            overlay.trimTime,
                            overlay.stretchEnd + offsetTime
                        )
                    }
                }
            }
            recyclerView.invalidate()
        }
        return false
    }

    /**
     * Returns the furthest time the chosen bar may reach; bar type 1 means the right bar and any
     * other value the left bar. A result of -1 means nothing may move.
     */
    fun getDragLimit(overlay: OverlayItem, barType: Int, isOverlap: Boolean): Long {
        var dragLimit = 0L
        // With overlap allowed, the right bar may reach the total duration, reduced to endTime +
        // (trimTime - stretchEnd) when stretchEnd > 0. For example, endTime 5,000,000, trimTime
        // 4,000,000 and stretchEnd 3,000,000 give 6,000,000 if the duration is longer. The left
        // limit is startTime - stretchStart, floored at 0, or 0 when stretchStart is negative.
        if (isOverlap) {
            if (barType == 1) {
                dragLimit = getTimeLinesDuration().toLong()
                // If there is a stretch dimension, it may need to be adjusted
                if (overlay.stretchEnd > 0) {
                    dragLimit =
                        min(dragLimit, overlay.endTime + (overlay.trimTime - overlay.stretchEnd))
                }
            } else {
                if (overlay.stretchStart >= 0) {
                    dragLimit = max(overlay.startTime - overlay.stretchStart, 0L)
                }
            }
            return dragLimit
        }
        val overlays = overlayManager.overlays
        // With overlap off and no overlays, -1 tells the move methods not to move. A single
        // overlay may span from 0 to the full duration.
        if (overlays.isEmpty()) dragLimit = -1
        else if (overlays.size == 1) {
            dragLimit = if (barType == 1) getTimeLinesDuration().toLong() else 0
        } else {
            // Without overlaps a bar stops at the nearest neighbouring overlay
            dragLimit = if (barType == 1) getTimeLinesDuration().toLong() else 0
            var minDeltaTime = Long.MAX_VALUE
            // The right bar stops at the start of the nearest overlay that begins at or after this
            // one's end, and the left bar at the end of the nearest overlay that ends at or before
            // its start. A neighbour that touches exactly ends the search at once. For example,
            // with this overlay at 2M to 3M and others at 3.5M and 5M, the right limit is 3.5M. If
            // no neighbour qualifies, the default of duration or 0 remains.
            for (item in overlays) {
                if (barType == 1) {
                    if (item.startTime >= overlay.endTime) {
                        val deltaTime = item.startTime - overlay.endTime
                        if (deltaTime <= 0) {
                            dragLimit = item.startTime
                            break
                        } else if (deltaTime < minDeltaTime) {
                            dragLimit = item.startTime
                            minDeltaTime = deltaTime
                        }
                    }
                } else {
                    if (item.endTime <= overlay.startTime) {
                        val deltaTime = overlay.startTime - item.endTime
                        if (deltaTime <= 0) {
                            dragLimit = item.endTime
                            break
                        } else if (deltaTime < minDeltaTime) {
                            dragLimit = item.endTime
                            minDeltaTime = deltaTime
                        }
                    }
                }
            }
        }
        return dragLimit
    }

    /**
     * Shifts start and end together so the duration stays the same, within 0 to the total
     * duration. It returns true only when the start snapped to a point, and returns false without
     * moving when the duration is negative.
     */
    fun moveOverlayBody(
        recyclerView: RecyclerView,
        overlay: OverlayItem,
        adsorptionSet: Set<Number>,
        currentX: Float,
        offsetX: Float,
        edgeLimit: Int,
        isHapticFeedback: Boolean
    ): Boolean {
        val timeLinesDuration = getTimeLinesDuration()
        if (timeLinesDuration < 0) return false
        val offsetTime = (offsetX * timeUsPerPixel).toLong()
        // The right-hand trigger is checked before the left-hand one. In either band the overlay
        // moves by a fixed step and the list scrolls, unless the overlay reaches the bound; in
        // that case it is clamped there with its duration kept and nothing scrolls.
        if (currentX + edgeLimit.toFloat() >= recyclerView.width - recyclerView.paddingEnd + recyclerView.paddingStart) {
            val increaseTime = (edgeLimit * timeUsPerPixel).toLong()
            if (overlay.endTime + increaseTime >= timeLinesDuration) {
                val duration = durationOf(overlay)
                overlay.endTime = timeLinesDuration.toLong()
                overlay.startTime = overlay.endTime - duration
            } else {
                overlay.startTime = overlay.startTime + increaseTime
                overlay.endTime = overlay.endTime + increaseTime
                recyclerView.scrollBy(edgeLimit, 0)
            }
        } else if (currentX - edgeLimit.toFloat() <= 0) {
            val decreaseTime = (edgeLimit * timeUsPerPixel).toLong()
            if (overlay.startTime - decreaseTime <= 0) {
                val duration = durationOf(overlay)
                overlay.startTime = 0
                overlay.endTime = overlay.startTime + duration
            } else {
                overlay.startTime = overlay.startTime - decreaseTime
                overlay.endTime = overlay.endTime - decreaseTime
                recyclerView.scrollBy(-edgeLimit, 0)
            }
        } else {
            // Away from the edges, the body is clamped against the total duration first and
            // against 0 second, so an overlay longer than the timeline ends up ending at the
            // duration.
            if (overlay.endTime + offsetTime >= timeLinesDuration) {
                val duration = durationOf(overlay)
                overlay.endTime = timeLinesDuration.toLong()
                overlay.startTime = overlay.endTime - duration
            } else if (overlay.startTime + offsetTime <= 0) {
                val duration = durationOf(overlay)
                overlay.startTime = 0
                overlay.endTime = overlay.startTime + duration
            } else {
                // Only the start time is tested against the snap points, so the end of a moved
                // body never snaps.
                for (point in adsorptionSet) {
                    if (point.toLong() - 50000L <= overlay.startTime + offsetTime
                        && overlay.startTime + offsetTime <= point.toLong() + 50000L
                    ) {
                        if (!isHapticFeedback) {
                            performHapticFeedback(
                                HapticFeedbackConstants.LONG_PRESS,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                            )
                        }
                        val duration = durationOf(overlay)
                        overlay.startTime = point.toLong()
                        overlay.endTime = overlay.startTime + duration
                        recyclerView.invalidate()
                        return true
                    }
                }
                overlay.startTime = overlay.startTime + offsetTime
                overlay.endTime = overlay.endTime + offsetTime
            }
            recyclerView.invalidate()
        }
        return false
    }

    fun removeTimeLineOverlayById(timeLineOverlayId: String) {
        // The listener is notified and the view redrawn only when removeOverlay reports that an
        // overlay was actually removed.
        if (overlayManager.removeOverlay(timeLineOverlayId)) {
            activeTimeLineOverlayListener?.onActiveTimeLineOverlayChanged(overlayManager.currentOverlay())
            timeLineThumbView.invalidate()
        }
    }

    fun resetTimeLineCover() {
        if (timeLineCover != null) {
            // Without a cover this does nothing and does not redraw.
            timeLineCover!!.reset()
            timeLineThumbView.invalidate()
        }
    }

    fun setActiveTimeLineOverlay(timeLineOverlay: OverlayItem?) {
        // Changes the selection and redraws, but does not call activeTimeLineOverlayListener.
        overlayManager.selectOverlay(timeLineOverlay)
        timeLineThumbView.invalidate()
    }

    fun setActiveTimeLineOverlayById(timeLineOverlayId: String) {
        overlayManager.selectOverlayById(timeLineOverlayId)
        timeLineThumbView.invalidate()
    }

    /**
     * Applies the same start rule and clampEnd as addTimeLineOverlay. Rejected items are removed
     * from the caller's list itself before that list is handed to overlayManager. No listener is
     * notified and nothing is redrawn here.
     */
    fun setTimeLineOverlays(list: MutableList<OverlayItem>) {
        val timeLinesDuration = getTimeLinesDuration()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.startTime > timeLinesDuration - 500000L) {
                iterator.remove()
            } else {
                clampEnd(item, timeLinesDuration)
            }
        }
        overlayManager.overlays = list
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The decoration received timeLinePadding at construction, so it is copied again after the
        // base class handles the resize.
        overlayManager.horizontalPadding = timeLinePadding
    }

    override fun setTimeLineThumbViewGravity(timeLineHeight: Float) {
        val marginTop = resources.getDimensionPixelSize(AppDimens.thumbMarginTop)
        // The y returned by setTopPadding is stored so that childViewUnderY reports where the
        // thumb row now sits.
        thumbGravityY = setTopPadding(
            timeLineThumbView,
            timeLineHeight,
            timeLineThumbView.timeLineAdapterWrapper.thumbHeight,
            marginTop
        )
    }

    fun setTouchEnable(enable: Boolean) {
        timeLineThumbView.setTouchEnable(enable)
    }

    companion object
}
