package com.fenvaro.timeline.rangeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import timeline.R

/**
 * Range selector drawn over a thumbnail strip (RangeSingleThumbView, RangeMaxSelectedThumbView):
 * a left and a right handle bound the kept range [currentLeftValue, currentRightValue] inside the
 * limits [minValue, maxValue], never closer than minRange; a seek line marks currentSeekValue
 * inside the range. Values are in the caller's unit (ms). The track runs between the two handle
 * widths (attribute thumbMarginHorizontal), where the thumbnails are laid out.
 *
 * A drag reports DRAGGING_LEFT_TOGGLE / DRAGGING_RIGHT_TOGGLE / DRAGGING_SEEK_TOGGLE while it moves
 * and DRAGGING_RANGE_END / DRAGGING_SEEK_END when the finger lifts, then NO_DRAGGING.
 */
class RangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface RangeDraggingListener {
        fun onDraggingChanged(
            draggingState: DragMode?,
            maxValue: Float,
            minValue: Float,
            leftValue: Float,
            rightValue: Float,
            seekValue: Float,
            seekPosition: Float
        )
    }

    /** Fills the track behind the thumbnails. */
    var showBg = true
        set(value) { field = value; invalidate() }

    /** Handles take touches only on their own width instead of twice it. */
    var smallTouch = false

    var minValue = 0f
        private set
    var maxValue = 1f
        private set
    var minRange = 0f
        private set
    var currentLeftValue = 0f
        private set
    var currentRightValue = 1f
        private set
    var currentSeekValue = 0f
        private set

    private var cuttable = true
    private var listener: RangeDraggingListener? = null
    private var dragState: DragState = DragState.noDrag()

    private val handleWidth: Float
    private val frameHeight: Float
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RangeThumbView, defStyleAttr, 0)
        handleWidth = array.getDimensionPixelSize(R.styleable.RangeThumbView_thumbMarginHorizontal, 40).toFloat()
        frameHeight = array.getDimensionPixelSize(R.styleable.RangeThumbView_thumbMarginVertical, 5).toFloat()
        array.recycle()
    }

    /** New limits; the range becomes the whole of them and the seek line goes to the start. */
    fun setRangeLimits(minValue: Float, maxValue: Float, minRange: Float) {
        applyLimits(minValue, maxValue, minRange)
        currentLeftValue = this.minValue
        currentRightValue = this.maxValue
        currentSeekValue = this.minValue
        invalidate()
    }

    /** New limits (a scrolled window); the handles stay where they are, pulled inside the limits. */
    fun updateRangeLimits(minValue: Float, maxValue: Float, minRange: Float) {
        applyLimits(minValue, maxValue, minRange)
        setRange(currentLeftValue, currentRightValue, false)
    }

    private fun applyLimits(minValue: Float, maxValue: Float, minRange: Float) {
        this.minValue = minValue
        this.maxValue = maxOf(minValue, maxValue)
        this.minRange = minRange.coerceIn(0f, this.maxValue - this.minValue)
    }

    /**
     * Sets the handles, kept inside the limits and at least minRange apart; with resetSeek the
     * seek line moves to the left handle, else it is only kept inside the range.
     */
    fun setRange(leftValue: Float, rightValue: Float, resetSeek: Boolean) {
        currentLeftValue = leftValue.coerceIn(minValue, maxValue - minRange)
        currentRightValue = rightValue.coerceIn(currentLeftValue + minRange, maxValue)
        currentSeekValue = if (resetSeek) currentLeftValue else currentSeekValue.coerceIn(currentLeftValue, currentRightValue)
        invalidate()
    }

    /** Moves the seek line to value, kept inside the range. */
    fun setSeekValue(value: Float) {
        currentSeekValue = value.coerceIn(currentLeftValue, currentRightValue)
        invalidate()
    }

    /** Whether the handles may be dragged (the range cut); the seek line always may. */
    fun setCuttable(cuttable: Boolean) {
        this.cuttable = cuttable
    }

    fun setRangeDraggingChangeListener(listener: RangeDraggingListener?) {
        this.listener = listener
    }

    private val trackLeft get() = paddingLeft + handleWidth
    private val trackWidth get() = (width - paddingRight - handleWidth - trackLeft).coerceAtLeast(1f)

    /** The x position (px) of a value on the track. */
    fun toRangeValue(value: Float): Float = valueToPosition(value)

    fun valueToPosition(value: Float): Float {
        val span = maxValue - minValue
        return if (span <= 0f) trackLeft else trackLeft + (value - minValue) / span * trackWidth
    }

    private fun positionToValue(x: Float): Float =
        (minValue + (x - trackLeft) / trackWidth * (maxValue - minValue)).coerceIn(minValue, maxValue)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val x = event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val mode = pickMode(x) ?: return false
                parent?.requestDisallowInterceptTouchEvent(true)
                dragState = DragState.fromEvent(mode, event)
                moveTo(mode, x)
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragState.mode == DragMode.NO_DRAGGING) return false
                moveTo(dragState.mode, x)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val mode = dragState.mode
                if (mode == DragMode.NO_DRAGGING) return false
                dragState = DragState.noDrag()
                parent?.requestDisallowInterceptTouchEvent(false)
                notifyListener(if (mode == DragMode.DRAGGING_SEEK_TOGGLE) DragMode.DRAGGING_SEEK_END else DragMode.DRAGGING_RANGE_END)
                notifyListener(DragMode.NO_DRAGGING)
            }
        }
        return true
    }

    private fun pickMode(x: Float): DragMode? {
        val leftX = valueToPosition(currentLeftValue)
        val rightX = valueToPosition(currentRightValue)
        val reach = if (smallTouch) handleWidth / 2 else handleWidth
        return when {
            cuttable && x >= leftX - handleWidth - reach / 2 && x <= leftX + reach / 2 && x < (leftX + rightX) / 2 -> DragMode.DRAGGING_LEFT_TOGGLE
            cuttable && x >= rightX - reach / 2 && x <= rightX + handleWidth + reach / 2 -> DragMode.DRAGGING_RIGHT_TOGGLE
            x in leftX..rightX -> DragMode.DRAGGING_SEEK_TOGGLE
            else -> null
        }
    }

    private fun moveTo(mode: DragMode, x: Float) {
        val value = positionToValue(x)
        when (mode) {
            // A dragged handle stops minRange before the other one, which stays where it is.
            DragMode.DRAGGING_LEFT_TOGGLE -> setRange(value.coerceAtMost(currentRightValue - minRange), currentRightValue, false)
            DragMode.DRAGGING_RIGHT_TOGGLE -> setRange(currentLeftValue, value.coerceAtLeast(currentLeftValue + minRange), false)
            DragMode.DRAGGING_SEEK_TOGGLE -> setSeekValue(value)
            else -> return
        }
        notifyListener(mode)
    }

    private fun notifyListener(mode: DragMode) {
        listener?.onDraggingChanged(
            mode, maxValue, minValue, currentLeftValue, currentRightValue,
            currentSeekValue, valueToPosition(currentSeekValue)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val leftX = valueToPosition(currentLeftValue)
        val rightX = valueToPosition(currentRightValue)
        if (showBg) {
            paint.color = Color.DKGRAY
            canvas.drawRect(trackLeft, 0f, trackLeft + trackWidth, h, paint)
        }
        // Outside the range is dimmed.
        paint.color = 0x99000000.toInt()
        canvas.drawRect(trackLeft, frameHeight, leftX, h - frameHeight, paint)
        canvas.drawRect(rightX, frameHeight, trackLeft + trackWidth, h - frameHeight, paint)
        // Frame and handles.
        paint.color = if (cuttable) Color.WHITE else Color.LTGRAY
        canvas.drawRect(leftX, 0f, rightX, frameHeight, paint)
        canvas.drawRect(leftX, h - frameHeight, rightX, h, paint)
        rect.set(leftX - handleWidth, 0f, leftX, h)
        canvas.drawRoundRect(rect, handleWidth / 4, handleWidth / 4, paint)
        rect.set(rightX, 0f, rightX + handleWidth, h)
        canvas.drawRoundRect(rect, handleWidth / 4, handleWidth / 4, paint)
        // Seek line.
        paint.color = Color.YELLOW
        val seekX = valueToPosition(currentSeekValue)
        canvas.drawRect(seekX - 2f, 0f, seekX + 2f, h, paint)
    }
}
