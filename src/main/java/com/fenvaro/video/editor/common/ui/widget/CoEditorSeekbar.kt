package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenvaro.video.editor.common.ui.EditorColors
import com.fenvaro.video.editor.common.ui.StyleableAttrs
import media.util.DisplayUtil

class CoEditorSeekbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var min = 0
    var max = 100
    var defaultProgress = 0
    /**
     * Every assignment redraws and notifies the listener, including programmatic ones and repeats
     * of the same value.
     */
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
            listener?.onProgressChanged(this, field)
        }
    private var listener: OnSeekBarChangeListener? = null

    // Stroke width for both background and foreground lines
    private var strokeWidth = 0f

    // Radius for the thumb
    private var thumbRadius = 0f
    private var trackColor = 0
    private var progressColor = 0
    private var inactiveColor = 0

    // Paint objects for drawing background and foreground lines
    private val trackPaint = Paint()
    private val progressPaint = Paint()
    private val thumbPaint = Paint()

    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: CoEditorSeekbar?, progress: Int)
        fun onStopTrackingTouch(seekBar: CoEditorSeekbar?)
        fun onStartTrackingTouch(seekBar: CoEditorSeekbar?)
    }

    init {
        // Retrieve attributes from the XML layout
        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableAttrs.CoEditorSeekbar)
        // The default stroke is 4dp, which makes the thumb radius 6dp.
        strokeWidth = typedArray.getDimension(
            StyleableAttrs.strokeWidth, DisplayUtil.dpToPx(context, 4).toFloat()
        )
        trackColor = typedArray.getColor(
            StyleableAttrs.trackColor,
            Color.parseColor("#2F2F2F")
        )
        progressColor = typedArray.getColor(
            StyleableAttrs.progressColor,
            Color.WHITE
        )
        inactiveColor = typedArray.getColor(
            StyleableAttrs.inactiveColor,
            context.getColor(EditorColors.seekbarInactive)
        )
        // Set the thumb radius to 1.5 times the stroke width
        thumbRadius = (strokeWidth * 3) / 2
        typedArray.recycle()
        // Initialize the paint objects
        initPaints()
    }

    fun setOnSeekBarChangeListener(onSeekBarChangeListener: OnSeekBarChangeListener?) {
        listener = onSeekBarChangeListener
    }

    // Initialize paint objects for drawing
    private fun initPaints() {
        trackPaint.apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            strokeWidth = this@CoEditorSeekbar.strokeWidth
            color = trackColor
        }
        progressPaint.apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            strokeWidth = this@CoEditorSeekbar.strokeWidth
            color = progressColor
        }
        thumbPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    // Update progress based on touch event
    private fun updateProgress(event: MotionEvent) {
        // Touch x is clamped to [0, width] so dragging past either end pins the value.
        val touchX = when {
            event.x < 0 -> 0f
            event.x >= width -> width.toFloat()
            else -> event.x
        }
        // The result spans min to max. For example, width 200, touch at 50, min 0 and max 100
        // give 25.
        val touchProgress = min + ((touchX / width) * (max - min)).toInt()
        // Assigning only on change keeps the setter from firing for an unchanged value.
        if (progress != touchProgress) {
            progress = touchProgress
        }
    }

    // Override onDraw to draw the seek bar
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The progress line runs from the default position to the current one, so below
        // defaultProgress it extends leftward. Both line and thumb then use the inactive color.
        // For example, with width 300 and a 0–100 range, default 50 is at x 150 and progress 20 is
        // at x 60.
        progressPaint.color = if (progress < defaultProgress) {
            inactiveColor
        } else {
            progressColor
        }
        thumbPaint.color = if (progress < defaultProgress) {
            inactiveColor
        } else {
            progressColor
        }
        // Draw background line
        canvas.drawLine(
            thumbRadius,
            height / 2f,
            width - thumbRadius,
            height / 2f,
            trackPaint
        )
        // Calculate the X position for the default progress
        val defaultProgressX = ((defaultProgress - min).toFloat() / (max - min)) * width
        // Calculate the X position for the current progress
        val currentProgressX = ((progress - min).toFloat() / (max - min)) * width
        // Keep the default progress position within the track
        val beforeX = when {
            // Positions are clamped by thumbRadius so the thumb circle is not clipped at either
            // end.
            defaultProgressX < thumbRadius -> thumbRadius
            defaultProgressX > width - thumbRadius -> width - thumbRadius
            else -> defaultProgressX
        }
        // Keep the current progress position within the track
        val afterX = when {
            currentProgressX < thumbRadius -> thumbRadius
            currentProgressX > width - thumbRadius -> width - thumbRadius
            else -> currentProgressX
        }

        // Draw progress line
        canvas.drawLine(beforeX, height / 2f, afterX, height / 2f, progressPaint)
        // Draw thumb
        canvas.drawCircle(
            afterX, height / 2f, thumbRadius, thumbPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Handle touch events to update progress
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    listener?.onStartTrackingTouch(this)
                    updateProgress(it)
                }

                MotionEvent.ACTION_MOVE -> {
                    updateProgress(it)
                    // This call comes on top of the setter's own notification. The listener hears
                    // every move, and hears a changed value twice.
                    listener?.onProgressChanged(this, progress)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    listener?.onStopTrackingTouch(this)
                }
            }
        }
        // Returning true for every event keeps MOVE and UP arriving after DOWN.
        return true
    }
}
