/*
 * Draws the image plus a stroked progress line that runs clockwise around its border, starting at
 * the top-left corner. progress divided by maxProgress gives a fraction of the perimeter 2 ×
 * (width + height). onDraw walks the top, right, bottom and left edges in turn, using up that
 * length edge by edge. Initial values come from XML attributes, and the setters recompute the
 * fraction and redraw.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.StyleableAttrs

class SquareProgressImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val progressPath = Path()
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progressFraction = 0f
    /**
     * Set in onSizeChanged. It stays zero until then, so onDraw draws only the image.
     */
    private var perimeter = 0
    private var maxProgress = 100

    private var progress = 0

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.SquareProgressImageView)
        val strokeColor = array.getColor(StyleableAttrs.SquareProgressImageView_progressColor, Color.WHITE)
        val strokeWidth = array.getDimension(
            StyleableAttrs.SquareProgressImageView_progressWidth,
            resources.getDimension(DimenRes.square_progress_stroke_width)
        )
        maxProgress = array.getInteger(StyleableAttrs.SquareProgressImageView_progressMax, 100)
        progress = array.getInteger(StyleableAttrs.SquareProgressImageView_progress, 0)
        array.recycle()

        progressPaint.apply {
            style = Paint.Style.STROKE
            color = strokeColor
            this.strokeWidth = strokeWidth
        }
        progressFraction = progress.toFloat() / maxProgress
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        progressFraction = progress.toFloat() / maxProgress
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        progressFraction = progress.toFloat() / maxProgress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (perimeter <= 0) return
        val w = width.toFloat()
        val h = height.toFloat()
        progressPath.reset()
        progressPath.moveTo(0f, 0f)
        // Length to cover along the border. For example, a 100×50 view has perimeter 300; progress
        // 50 of 100 gives 150, which fills the top edge (100) and ends at the bottom of the right
        // edge (50).
        val index = perimeter * progressFraction
        if (index <= w) {
            progressPath.lineTo(index, 0f)
            canvas.drawPath(progressPath, progressPaint)
            return
        } else {
            progressPath.lineTo(w, 0f)
        }

        // Each step subtracts the edge just completed, and the leftover decides whether the line
        // ends partway along the next edge.
        var value = index - w
        if (value <= 0) {
            canvas.drawPath(progressPath, progressPaint)
            return
        }

        if (value <= h) {
            progressPath.lineTo(w, value)
            canvas.drawPath(progressPath, progressPaint)
            return
        } else {
            progressPath.lineTo(w, h)
        }
        value -= h

        if (value <= 0) {
            canvas.drawPath(progressPath, progressPaint)
            return
        }

        if (value <= w) {
            // The bottom edge is walked from right to left to keep the direction clockwise.
            progressPath.lineTo(w - value, h)
            canvas.drawPath(progressPath, progressPaint)
            return
        } else {
            progressPath.lineTo(0f, h)
        }
        value -= w

        if (value <= 0) {
            canvas.drawPath(progressPath, progressPaint)
            return
        }

        if (value < h) {
            // The left edge is walked from bottom to top, back toward the start corner.
            progressPath.lineTo(0f, h - value)
            canvas.drawPath(progressPath, progressPaint)
            return
        } else {
            progressPath.lineTo(0f, 0f)
        }

        // Reached only when the whole perimeter is used; this closes the outline at the starting
        // corner.
        progressPath.close()
        canvas.drawPath(progressPath, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // shl 1 doubles w + h, giving the perimeter in pixels.
        perimeter = (w + h) shl 1
    }
}
