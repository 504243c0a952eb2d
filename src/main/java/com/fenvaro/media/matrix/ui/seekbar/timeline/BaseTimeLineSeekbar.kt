package com.fenvaro.media.matrix.ui.seekbar.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.overlay.TimeLine
import app.timeline.computeStartOffset
import app.timeline3.TimeLineManager
import app.timeline3.TimelineAdapter
import seekbar.TimeLineProgressListener

/**
 * A horizontal strip of clip thumbnails scrolled under a fixed playhead in the middle of the view.
 * Half the view's width pads each end, so scrolling by x pixels puts the playhead at
 * x * [timeUsPerPixel] µs of timeline time. Dragging the strip reports that time to the
 * [TimeLineProgressListener]; [setTimeLineProgress] scrolls the strip to a playback position.
 */
abstract class BaseTimeLineSeekbar @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attr, defStyleAttr, defStyleRes) {

    private val density = context.resources.displayMetrics.density

    /** Width of one full thumbnail cell, and its height. */
    protected val thumbCellWidth = THUMB_CELL_DP * density
    protected val thumbHeight = THUMB_CELL_DP * density

    val timeLineThumbView: TimeLineThumbView = TimeLineThumbView(context)

    private val manager = TimeLineManager(context, thumbCellWidth, thumbHeight, true, TIME_PER_THUMB_US)

    /** Empty space before the first and after the last thumbnail: half the view's width. */
    var timeLinePadding: Int = 0
        private set

    /**
     * How far the strip stands scrolled (px), read from its cells: an inserted clip (the cells in view keep their
     * place) or a relayout moves them without onScrolled, so a running count of the scrolls went off.
     */
    private val scrolledPx: Float
        get() = timeLineThumbView.computeStartOffset(timeLinePadding).let { if (it == Float.MIN_VALUE) 0f else it }
    private var progressUs = 0L
    private var userScrolling = false
    private var progressListener: TimeLineProgressListener? = null

    /** µs of timeline time per pixel of strip. */
    val timeUsPerPixel: Float
        get() = manager.durationPx

    val timeLines: MutableList<TimeLine>
        get() = manager.timeLines

    /** Sum of the clips' kept lengths (µs). */
    @get:JvmName("timeLinesDurationUs")
    val timeLinesDuration: Long
        get() = timeLines.sumOf { it.trimDuration }

    fun getTimeLinesDuration(): Long = timeLinesDuration

    /** The time (µs) under the playhead. */
    val timeLineProgress: Long
        get() = progressUs

    /** y inside the strip where touches look for the cell under the finger. */
    open val childViewUnderY: Float
        get() = thumbHeight / 2

    /** Style of the thumbnail strip (0 = none). */
    open val timeLineThumbViewStyle: Int
        get() = 0

    init {
        timeLineThumbView.layoutManager = TimeLineSeekbarLayoutManager(context)
        timeLineThumbView.clipToPadding = false
        timeLineThumbView.overScrollMode = OVER_SCROLL_NEVER
        timeLineThumbView.setTimeLineAdapterWrapper(manager)
        addView(
            timeLineThumbView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
        )
        timeLineThumbView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !userScrolling) {
                    userScrolling = true
                    progressListener?.onTimeLineProgressStart()
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && userScrolling) {
                    userScrolling = false
                    progressListener?.onTimeLineProgressEnd()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (userScrolling) {
                    progressUs = (scrolledPx * timeUsPerPixel).toLong().coerceIn(0L, timeLinesDuration)
                    progressListener?.onTimeLineProgressChanged(progressUs)
                }
            }
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        timeLinePadding = w / 2
        timeLineThumbView.setPaddingRelative(timeLinePadding, 0, timeLinePadding, 0)
        // Gives the strip the seekbar's height (room above the thumbnails for the subclasses' decorations):
        // once, as each call adds its item offsets again, and after this layout pass, which would drop them.
        if (oldh == 0) post { setTimeLineThumbViewGravity(h.toFloat()) }
        post { scrollToProgress() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A relayout of the cells (an inserted clip, the subclasses' item offsets) can move the strip off the playhead.
        if (!userScrolling) scrollToProgress()
    }

    fun setOnTimeLineProgressChangeListener(listener: TimeLineProgressListener?) {
        progressListener = listener
    }

    /** Moves the playhead to [timeUs] (ignored while the user drags the strip). */
    fun setTimeLineProgress(timeUs: Long) {
        if (userScrolling) return
        progressUs = timeUs.coerceIn(0L, timeLinesDuration)
        scrollToProgress()
    }

    private fun scrollToProgress() {
        val perPixel = timeUsPerPixel
        if (perPixel <= 0f) return
        val dx = (progressUs / perPixel - scrolledPx).toInt()
        if (dx != 0) timeLineThumbView.scrollBy(if (timeLineThumbView.isRtl) -dx else dx, 0)
    }

    /** Shows [timeLines] (kept as the seekbar's list when it is mutable). */
    open fun setTimeLines(timeLines: List<TimeLine>, update: Boolean = true) {
        val list = (timeLines as? MutableList<TimeLine>) ?: timeLines.toMutableList()
        manager.setTimeLines(list, TimelineAdapter.VIEW_MODE_VIDEO)
        timeLineThumbView.swapAdapter(manager.adapter, true)
        timeLineThumbView.scrollToPosition(0)
        progressUs = progressUs.coerceIn(0L, timeLinesDuration)
        if (update) post { scrollToProgress() }
    }

    /** Inserts a clip at [index] (a negative or too large index appends). */
    open fun insertTimeLine(timeLine: TimeLine, index: Int, update: Boolean) {
        manager.insertTimeLine(timeLine, index, TimelineAdapter.VIEW_MODE_VIDEO)
        if (update) timeLineThumbView.invalidate()
    }

    fun addTimeLine(timeLine: TimeLine, index: Int = -1) {
        insertTimeLine(timeLine, index, true)
    }

    fun removeTimeLine(timeLine: TimeLine): Boolean {
        val index = timeLines.indexOf(timeLine)
        val removed = manager.removeTimeLine(index)
        if (removed) {
            progressUs = progressUs.coerceIn(0L, timeLinesDuration)
            timeLineThumbView.invalidate()
        }
        return removed
    }

    /** Moves the clip at [fromIndex] to [toIndex], the ones between shifting by one. */
    fun moveTimeLine(fromIndex: Int, toIndex: Int) {
        if (fromIndex !in timeLines.indices || toIndex !in timeLines.indices) return
        if (fromIndex < toIndex) {
            for (i in fromIndex until toIndex) manager.swapTimeLines(i, i + 1)
        } else {
            for (i in fromIndex downTo toIndex + 1) manager.swapTimeLines(i, i - 1)
        }
    }

    /** Sets the kept range of the clip at [index] and rebuilds its thumbnails. */
    fun updateTimeLine(index: Int, trimStart: Long, trimEnd: Long) {
        manager.trimTimeLine(index, trimStart, trimEnd)
    }

    /** Index of the clip playing at [timeUs], or -1. */
    fun findIndexByTime(timeUs: Long): Int = manager.getTimeLineIndexAt(timeUs)

    fun refresh() {
        manager.adapter.notifyItemRangeChanged(0, manager.adapter.itemCount)
        invalidate()
    }

    /** Places the strip for a seekbar of the given height; subclasses align their decorations. */
    open fun setTimeLineThumbViewGravity(timeLineHeight: Float) {}

    companion object {
        const val THUMB_CELL_DP = 48f
        /** Timeline time one full thumbnail cell stands for. */
        const val TIME_PER_THUMB_US = 3_000_000L
    }
}
