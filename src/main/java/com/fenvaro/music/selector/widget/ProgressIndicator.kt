/*
 * Draws a rounded dark track with a white thumb a quarter of the track's width that slides along
 * it as the attached RecyclerView scrolls horizontally. The scroll listener turns the list's
 * offset into a 0..1 fraction and passes it to setProgress, which stores it and redraws.
 */
package com.fenvaro.music.selector.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 滑动指示器
 */
class ProgressIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = 6f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.parseColor("#242424")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = 6f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.WHITE
    }
    private var progress = 0f

    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Range is the distance the list can scroll; when all content fits it is 0 or
                // negative and progress is set to 0, so there is no division by zero.
                val range =
                    recyclerView.computeHorizontalScrollRange() - recyclerView.width
                val offset =
                    recyclerView.computeHorizontalScrollOffset().toFloat()
                setProgress(if (range > 0) offset / range else 0f)
            }
        }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        // Adds a listener without removing any earlier one, so several lists can drive the same
        // indicator.
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(
            0f, 0f, width.toFloat(), height.toFloat(), 4f, 4f, backgroundPaint
        )
        // The thumb travels 0.75 of the width, so at progress 1 its right edge meets the track's
        // end. For width 200 the thumb is 50 wide and its left edge lands at 150.
        val progressWidth = width / 4f
        val length = width * (progress * 0.75f)
        canvas.drawRoundRect(
            length,
            0f,
            length + progressWidth,
            height.toFloat(),
            4f,
            4f,
            progressPaint
        )
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        // Only the upper bound is clamped, which keeps the thumb from running past the right edge.
        if (this.progress > 1) this.progress = 1f
        invalidate()
    }

}
