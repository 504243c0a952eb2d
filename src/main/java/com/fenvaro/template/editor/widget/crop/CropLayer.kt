/*
 * Draws a crop frame: a white stroked rectangle with the chosen aspect ratio, centered in the
 * view, with the four regions around it covered by fillPaint. setRatio only stores the ratio and
 * redraws. The rectangle itself is computed in onSizeChanged, so the ratio has to be set before
 * the view is laid out or resized for a frame to appear; until then cropRect stays empty. Callers
 * read cropRect to get the frame's position in view pixels.
 */
package com.fenvaro.template.editor.widget.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import android.view.View
import compat.ColorUtils
import com.fenvaro.template.editor.utils.VideoSizeUtils
import dimension.DpUtils
import resources.R

class CropLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = DpUtils.dpToPx(context, 2).toFloat()
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.getColor(context, R.color.color_black_80)
        style = Paint.Style.FILL
    }

    private val horizontalPadding = DpUtils.dpToPx(context, 30)
    private val verticalPadding = DpUtils.dpToPx(context, 40)

    /**
     * Zero means no ratio has been set, and onSizeChanged then leaves cropRect unchanged.
     */
    private var ratioWidth = 0f
    private var ratioHeight = 0f

    var cropRect: RectF = RectF(0f, 0f, 0f, 0f)
        private set

    fun setRatio(widthRatio: Float, heightRatio: Float) {
        this.ratioWidth = widthRatio
        this.ratioHeight = heightRatio
        // invalidate only redraws; cropRect is not recomputed here, so a new ratio takes effect
        // only at the next size change.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(cropRect, strokePaint)
        // The four fills are the full-height strip left of the frame, the band above it, the
        // full-height strip to its right, and the band below it; together they cover everything
        // outside cropRect without overlapping.
        canvas.drawRect(0f, 0f, cropRect.left, height.toFloat(), fillPaint)
        canvas.drawRect(cropRect.left, 0f, cropRect.right, cropRect.top, fillPaint)
        canvas.drawRect(cropRect.right, 0f, width.toFloat(), height.toFloat(), fillPaint)
        canvas.drawRect(cropRect.left, cropRect.bottom, cropRect.right, height.toFloat(), fillPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (ratioWidth == 0f || ratioHeight == 0f) return
        // Fit the ratio into the padded area and center the crop rect in the view
        val parentHeight = h.toFloat() - 2 * verticalPadding
        val parentWidth = w.toFloat() - 2 * horizontalPadding
        // Both sizes are truncated to Int before fitting, and the returned size becomes the
        // frame's width and height.
        val ratio = VideoSizeUtils.getFitSize(
            Size(parentWidth.toInt(), parentHeight.toInt()),
            Size(ratioWidth.toInt(), ratioHeight.toInt())
        )
        // Centering uses the full view size rather than the padded area, e.g. w=1000 with a fitted
        // width of 800 gives leftX=100 and rightX=900.
        val leftX = (w.toFloat() - ratio.width) / 2f
        val topY = (h.toFloat() - ratio.height) / 2f
        val rightX = leftX + ratio.width
        val bottomY = topY + ratio.height
        cropRect = RectF(leftX, topY, rightX, bottomY)
    }
}
