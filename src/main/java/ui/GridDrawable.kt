/*
 * Draws a dashed guide. With lineCount 1 or less it draws one vertical line down the center.
 * Otherwise it draws a vertical line from the top to the center, a horizontal line across the
 * center, and lineCount vertical lines spread across the width from the center down to the bottom.
 * A single Paint, configured at construction, carries the color, width and dash pattern. setAlpha
 * and setColorFilter change that Paint and request a redraw.
 */
package ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class GridDrawable(
    private val color: Int = 0xFFD371A9.toInt(), // #D371A9
    private val strokeWidth: Float = 5f,
    private val dashOn: Float = 32f,
    private val dashOff: Float = 8f,
    private val lineCount: Int = 2
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        this.strokeWidth = strokeWidth
        pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), 0f)
        style = Paint.Style.STROKE
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (lineCount <= 1) {
            // Draw one vertical line from top to bottom
            val x = bounds.centerX().toFloat()
            canvas.drawLine(x, 0f, x, bounds.height().toFloat(), paint)
        } else {
            // Draw vertical line from top to center
            canvas.drawLine(
                bounds.centerX().toFloat(), 0f,
                bounds.centerX().toFloat(), bounds.centerY().toFloat(), paint
            )
            // Horizontal line through the center
            canvas.drawLine(
                0f, bounds.centerY().toFloat(),
                bounds.width().toFloat(), bounds.centerY().toFloat(), paint
            )
            // lineCount is at least 2 here, so there is no division by zero. E.g. width 100,
            // stroke 5 and two lines give spacing (100 - 10) / 1 = 90 and startX (100 - 95) / 2 =
            // 2.5, which puts the lines at 2.5 and 97.5.
            val spacing =
                (bounds.width() - strokeWidth * lineCount) / (lineCount - 1)
            var startX = (bounds.width() - (strokeWidth + spacing) * (lineCount - 1)) / 2f
            for (i in 0 until lineCount) {
                val x = startX
                canvas.drawLine(x, bounds.centerY().toFloat(), x, bounds.height().toFloat(), paint)
                startX += strokeWidth + spacing
            }
        }
    }
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
    /**
     * Reported as translucent because the dashes leave gaps and the alpha can be lowered.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object { }
}
