/*
 * Stacks a scrolling strip of video thumbnails under a RangeView selector and caps the selectable
 * window at a maximum length. loadVideo computes the window, then configures the RangeView's
 * limits and selection once the thumbnails report back, and sets loaded. While the strip scrolls,
 * ScrollSyncListener maps the scroll offset to a new window start, moves the RangeView limits, and
 * reports the window and selection to MaxSelectedListener. Scroll updates are ignored until
 * loading finishes, and also when the whole video fits in the default window.
 */
package com.fenvaro.timeline.rangeview

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import timeline.R

open class RangeMaxSelectedThumbView : ConstraintLayout {
    private var videoThumbView: VideoMaxSelectedThumbView? = null
    private var rangeView: RangeView? = null

    /**
     * Stays false between loadVideo and the thumbnail callback, so scroll events cannot move
     * RangeView limits that are not configured yet.
     */
    private var loaded = false
    private var durationMs = 0L
    private var minRangeMs = 1000f
    private var defaultMaxSelectedMs = 60_000L
    /**
     * The current window length: it equals the default for long videos and the whole duration for
     * short ones.
     */
    private var maxSelectedMs = 60_000L
    private var maxSelectedListener: MaxSelectedListener? = null

    constructor(context: Context) : super(context) {
        initViews(context, null, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs, defStyleAttr, -1)
    }

    fun toRangeValue(value: Float) : Float {
        return rangeView?.toRangeValue(value) ?: 0f
    }

    private fun initViews(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Forcing LTR keeps marginStart/marginEnd and the left-to-right time axis on the same
        // sides in right-to-left locales.
        layoutDirection = LAYOUT_DIRECTION_LTR
        val array = context.obtainStyledAttributes(
            attributeSet, R.styleable.RangeThumbView,
            defStyleAttr,
            defStyleRes
        )
        // The attribute is given in whole seconds, so the 60_000 ms default becomes 60 and is
        // multiplied back to 60_000.
        defaultMaxSelectedMs =
            1000 * array.getInt(
                R.styleable.RangeThumbView_maxSelectedSeconds,
                (defaultMaxSelectedMs / 1000).toInt()
            ).toLong()
        maxSelectedMs = defaultMaxSelectedMs

        videoThumbView =
            VideoMaxSelectedThumbView(context, attributeSet, defStyleAttr).apply {
                id = ViewCompat.generateViewId()
            }

        rangeView = RangeView(context, attributeSet, defStyleAttr).apply {
            id = ViewCompat.generateViewId()
            showBg = false
            smallTouch = true
        }

        // -1 is MATCH_PARENT: the thumbnail strip is inset by the margins (defaults 40 and 5 px),
        // while the range view fills the whole layout over it.
        val videoThumbLayoutParams = LayoutParams(-1, -1).apply {
            marginStart = array.getDimensionPixelSize(R.styleable.RangeThumbView_thumbMarginHorizontal, 40)
            marginEnd = marginStart
            topMargin = array.getDimensionPixelSize(R.styleable.RangeThumbView_thumbMarginVertical, 5)
            bottomMargin = topMargin
        }
        val rangeViewLayoutParams = LayoutParams(-1, -1)
        // Recycled after the last attribute read; the layout params below already hold the values
        // they need.
        array.recycle()

        addView(videoThumbView, videoThumbLayoutParams)
        // Added last, so the range view draws above the thumbnail strip and receives touches
        // first.
        addView(rangeView, rangeViewLayoutParams)
    }

    fun loadVideo(
        path: String,
        durationMs: Long,
        startTimeMs: Long,
        endTimeMs: Long,
        success: ((Boolean) -> Unit)?
    ) {
        this.durationMs = durationMs
        var realStartTime = startTimeMs
        // Example: duration 100_000 with start 70_000 gives 130_000 > 100_000, so the window is
        // pulled back to 40_000..100_000. A 30_000 ms video instead gets the window 0..30_000.
        if (durationMs > defaultMaxSelectedMs) {
            maxSelectedMs = defaultMaxSelectedMs
            realStartTime = if (startTimeMs + maxSelectedMs > durationMs)
                durationMs - maxSelectedMs else startTimeMs
        } else {
            realStartTime = 0L
            maxSelectedMs = durationMs
        }
        // Reset before the asynchronous thumbnail load so scroll events wait for the new limits.
        loaded = false
        videoThumbView?.apply {
            // The thumbnail loader receives the caller's start time, not the adjusted
            // realStartTime.
            loadThumbs(
                path,
                durationMs,
                startTimeMs,
                endTimeMs
            ) { firstSuccess ->
                rangeView?.apply {
                    // The limits span the computed window, while the selection keeps the caller's
                    // start and end; the third argument of setRange is true only when the window
                    // begins at zero.
                    setRangeLimits(
                        realStartTime.toFloat(),
                        realStartTime.toFloat() + maxSelectedMs,
                        minRangeMs
                    )
                    setRange(
                        startTimeMs.toFloat(),
                        endTimeMs.toFloat(),
                        realStartTime == 0L
                    )
                    loaded = true
                }
                // The callback runs even when rangeView is null, passing on the thumbnail loader's
                // flag.
                success?.invoke(firstSuccess)
            }
        }
    }

    /**
     * A single instance is kept so that removeOnScrollListener removes exactly the listener that
     * was added.
     */
    private val scrollListener = ScrollSyncListener()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        videoThumbView?.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoThumbView?.removeOnScrollListener(scrollListener)
    }

    private inner class ScrollSyncListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                // Only the idle state reports valueStable true; in-progress scrolling through
                // onScrolled reports false.
                RecyclerView.SCROLL_STATE_IDLE -> {
                    updateFromScroll(recyclerView, true)
                }
                else -> {}
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateFromScroll(recyclerView, false)
        }

        // Maps the horizontal scroll position to a time window of defaultMaxSelectedMs
        private fun updateFromScroll(recyclerView: RecyclerView, valueStable: Boolean) {
            // A video no longer than the default window has a fixed window covering all of it, so
            // scrolling shifts nothing.
            if (durationMs <= defaultMaxSelectedMs) return
            val scrollRange = recyclerView.computeHorizontalScrollRange()
            if (scrollRange == 0) return
            val scrollOffset = recyclerView.computeHorizontalScrollOffset()
            // durationMs is a Long, so the product is computed in Long; e.g. offset 500, range
            // 2000 and duration 120_000 give a start of 30_000 and an end of 90_000.
            val shiftedStartPointMs = scrollOffset * durationMs / scrollRange
            // defaultMaxSelectedMs is used directly because, on this path, loadVideo has set
            // maxSelectedMs to the same value.
            val shiftedEndPointMs = shiftedStartPointMs + defaultMaxSelectedMs
            if (loaded) {
                rangeView?.apply {
                    updateRangeLimits(
                        shiftedStartPointMs.toFloat(),
                        shiftedEndPointMs.toFloat(),
                        minRangeMs
                    )
                    // Reports the shifted window along with RangeView's current left and right
                    // values, truncated to Long.
                    maxSelectedListener?.onRangeChanged(
                        shiftedStartPointMs,
                        shiftedEndPointMs,
                        currentLeftValue.toLong(),
                        currentRightValue.toLong(),
                        valueStable
                    )
                }
            }
        }
    }

    fun setMaxSelectedListener(listener: MaxSelectedListener) {
        maxSelectedListener = listener
    }

    fun setRangeDraggingChangeListener(listener: RangeView.RangeDraggingListener?) {
        rangeView?.setRangeDraggingChangeListener(listener)
    }

    fun setSeekValue(percent: Float) {
        rangeView?.setSeekValue(percent)
    }

    /**
     * Receives the visible window bounds in ms, the selected handle values, and whether the scroll
     * has settled.
     */
    interface MaxSelectedListener {
        fun onRangeChanged(
            shiftedStartMs: Long,
            shiftedEndMs: Long,
            leftValue: Long,
            rightValue: Long,
            valueStable: Boolean
        )
    }
}
