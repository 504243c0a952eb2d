/*
 * Draws guide lines over its area: short ticks at the vertical and horizontal center, plus full
 * lines along any of the four edges. Each line has a shadow copy drawn one pixel right and down.
 * Callers switch lines through setIndicators, which replaces all six flags at once, vibrates when
 * a line turns on, requests a redraw, and can schedule hideRunnable to clear everything one second
 * later. Stroke widths and colors come from style attributes and are copied into the four paints
 * during construction. onDraw reads the flags and the view size on every frame.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import com.fenvaro.video.editor.common.ui.StyleableAttrs

class ClipEdgeView : View {
    /**
     * onDraw reads these flags, but only setIndicators also requests a redraw. A direct assignment
     * shows only after the next invalidate.
     */
    var drawCenterVertical: Boolean = false
    var drawCenterHorizontal: Boolean = false
    var drawEdgeLeft: Boolean = false
    var drawEdgeTop: Boolean = false
    var drawEdgeRight: Boolean = false
    var drawEdgeBottom: Boolean = false
    var centerStrokeWidth: Int = 5
    var centerColor: Int = Color.WHITE
    var edgeStrokeWidth: Int = 5
    var edgeColor: Int = Color.WHITE
    /**
     * Color of both shadow paints, read only during construction.
     */
    var defaultColor: Int = 0x40000000

    /**
     * readAttributes copies stroke widths and colors into the paints once. Later changes to those
     * properties do not reach the paints, while onDraw still uses edgeStrokeWidth for positions.
     */
    val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val centerShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val edgeShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Kept in one field so removeCallbacks can cancel a pending hide before a new one is posted.
     */
    private val hideRunnable = Runnable { hideIndicators(this) }

    constructor(context: Context) : super(context) {
        readAttributes(context, null, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        readAttributes(context, attrs, defStyleAttr, -1)
    }

    private fun readAttributes(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        val typedArray = context.obtainStyledAttributes(
            attributeSet, StyleableAttrs.ClipEdgeView, defStyleAttr, defStyleRes
        )
        // A value is replaced only when the style supplies it, so the initializers act as
        // defaults: 5 pixels and white.
        if (typedArray.hasValue(StyleableAttrs.centerStrokeWidth)) {
            centerStrokeWidth = typedArray.getDimensionPixelSize(
                StyleableAttrs.centerStrokeWidth,
                centerStrokeWidth
            )
        }
        if (typedArray.hasValue(StyleableAttrs.centerColor)) {
            centerColor = typedArray.getColor(StyleableAttrs.centerColor, centerColor)
        }
        if (typedArray.hasValue(StyleableAttrs.edgeStrokeWidth)) {
            edgeStrokeWidth =
                typedArray.getDimensionPixelSize(StyleableAttrs.edgeStrokeWidth, edgeStrokeWidth)
        }
        if (typedArray.hasValue(StyleableAttrs.edgeColor)) {
            edgeColor = typedArray.getColor(StyleableAttrs.edgeColor, edgeColor)
        }
        typedArray.recycle()
        centerPaint.strokeWidth = centerStrokeWidth.toFloat()
        centerPaint.color = centerColor
        centerShadowPaint.strokeWidth = centerStrokeWidth.toFloat()
        centerShadowPaint.color = defaultColor
        edgePaint.strokeWidth = edgeStrokeWidth.toFloat()
        edgePaint.color = edgeColor
        edgeShadowPaint.strokeWidth = edgeStrokeWidth.toFloat()
        edgeShadowPaint.color = defaultColor
    }

    fun setIndicators(
        needDrawCenterVertical: Boolean = false,
        needDrawCenterHorizontal: Boolean = false,
        needDrawEdgeLeft: Boolean = false,
        needDrawEdgeTop: Boolean = false,
        needDrawEdgeRight: Boolean = false,
        needDrawEdgeBottom: Boolean = false,
        autoHideView: Boolean = false
    ) {
        var isDiffDraw = false
        // isDiffDraw turns true only when some line goes from off to on. Turning lines off or
        // keeping them gives no haptic feedback. Example: going from left only to left plus top
        // sets it through the top check.
        if (!drawCenterVertical && (needDrawCenterVertical)) {
            isDiffDraw = true
        }
        if (!drawCenterHorizontal && (needDrawCenterHorizontal)) {
            isDiffDraw = true
        }
        if (!drawEdgeLeft && (needDrawEdgeLeft)) {
            isDiffDraw = true
        }
        if (!drawEdgeTop && (needDrawEdgeTop)) {
            isDiffDraw = true
        }
        if (!drawEdgeRight && (needDrawEdgeRight)) {
            isDiffDraw = true
        }
        if (!drawEdgeBottom && (needDrawEdgeBottom)) {
            isDiffDraw = true
        }
        // All six flags are overwritten, so any argument left at its default turns that line off.
        drawCenterVertical = needDrawCenterVertical
        drawCenterHorizontal = needDrawCenterHorizontal
        drawEdgeLeft = needDrawEdgeLeft
        drawEdgeTop = needDrawEdgeTop
        drawEdgeRight = needDrawEdgeRight
        drawEdgeBottom = needDrawEdgeBottom
        if (isDiffDraw) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 2)
        }
        // postInvalidate can be called from a thread other than the UI thread.
        postInvalidate()
        // Hide the indicators automatically after one second when requested.
        handler?.removeCallbacks(hideRunnable)
        // handler is null while the view is detached, so then no pending hide is cancelled and
        // none is scheduled. The runnable calls setIndicators with no arguments, so autoHideView
        // is false and the hide does not post itself again.
        if (autoHideView) handler?.postDelayed(hideRunnable, 1000)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        // Only the top and bottom eighths are drawn. With height 800, the ticks run from 0 to 100
        // and from 700 to 800 at x = width / 2. Each shadow is drawn first so the main line covers
        // most of it.
        if (drawCenterVertical) {
            canvas.drawLine(
                width / 2 + 1,
                1f,
                width / 2 + 1,
                height / 8 + 1,
                centerShadowPaint
            )
            canvas.drawLine(
                width / 2, 0f, width / 2, height / 8, centerPaint
            )
            canvas.drawLine(
                width / 2 + 1,
                7 * height / 8 + 1,
                width / 2 + 1,
                height + 1,
                centerShadowPaint
            )
            canvas.drawLine(
                width / 2, 7 * height / 8, width / 2, height, centerPaint
            )
        }
        // Same pattern across the width: with width 400, the ticks span 0 to 50 and 350 to 400 at
        // mid height.
        if (drawCenterHorizontal) {
            canvas.drawLine(
                1f,
                height / 2 + 1,
                width / 8 + 1,
                height / 2 + 1,
                centerShadowPaint
            )
            canvas.drawLine(
                0f, height / 2, width / 8, height / 2, centerPaint
            )
            canvas.drawLine(
                7 * width / 8 + 1,
                height / 2 + 1,
                width + 1,
                height / 2 + 1,
                centerShadowPaint
            )
            canvas.drawLine(
                7 * width / 8, height / 2, width, height / 2, centerPaint
            )
        }
        // Edge lines sit half a stroke inside the border so the whole stroke stays in view. With
        // edgeStrokeWidth 5, the left line is centered at x 2.5 and covers 0 to 5.
        if (drawEdgeLeft) {
            canvas.drawLine(
                edgeStrokeWidth / 2f + 1,
                1f,
                edgeStrokeWidth / 2f + 1,
                height + 1,
                edgeShadowPaint
            )
            canvas.drawLine(
                edgeStrokeWidth / 2f, 0f, edgeStrokeWidth / 2f, height, edgePaint
            )
        }
        if (drawEdgeTop) {
            canvas.drawLine(
                1f,
                edgeStrokeWidth / 2f + 1,
                width + 1,
                edgeStrokeWidth / 2f + 1,
                edgeShadowPaint
            )
            canvas.drawLine(
                0f, edgeStrokeWidth / 2f, width, edgeStrokeWidth / 2f, edgePaint
            )
        }
        // Right and bottom lines mirror this from the far side. With width 400 and stroke 5, the
        // right line sits at x 397.5.
        if (drawEdgeRight) {
            canvas.drawLine(
                width - edgeStrokeWidth / 2f + 1,
                1f,
                width - edgeStrokeWidth / 2f + 1,
                height + 1,
                edgeShadowPaint
            )
            canvas.drawLine(
                width - edgeStrokeWidth / 2f,
                0f,
                width - edgeStrokeWidth / 2f,
                height,
                edgePaint
            )
        }
        if (drawEdgeBottom) {
            canvas.drawLine(
                1f,
                height - edgeStrokeWidth / 2f + 1,
                width + 1,
                height - edgeStrokeWidth / 2f + 1,
                edgeShadowPaint
            )
            canvas.drawLine(
                0f,
                height - edgeStrokeWidth / 2f,
                width,
                height - edgeStrokeWidth / 2f,
                edgePaint
            )
        }
    }

    companion object {
        /**
         * Called through hideRunnable. For an attached view, setIndicators with all defaults
         * clears the six lines, and a detached view is left unchanged.
         */
        private fun hideIndicators(view: ClipEdgeView) {
            if (view.isAttachedToWindow) {
                view.setIndicators()
            }
        }
    }
}
