/*
 * Draws one rectangle over the thumbnail row for the span from start to end. Both are turned into
 * x positions by dividing by wrapper.durationPx and adding leftPadding, and the canvas is then
 * shifted by the scroll offset. While end is not greater than start nothing is drawn, so reset
 * hides the band.
 */
package app.timeline.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import app.res.AppDimens
import app.timeline.computeStartOffset
import app.timeline3.TimeLineManager
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

/**
 * Draws a filled band over the thumbnail track between [start] and [end].
 */
internal class RangeHighlightDecoration(
    context: Context,
    private val wrapper: TimeLineManager,
    private val leftPadding: Int,
    bandColor: Int,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        this.color = bandColor
    }
    private val rect = RectF()
    private val bottomInset = context.resources.getDimension(AppDimens.highlightBottomInset)

    var start: Long = 0
    var end: Long = 0

    val duration: Long get() = end - start

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (wrapper.timeLines.isEmpty() || end <= start) return
        // parent must be a TimeLineThumbView; any other RecyclerView makes this cast throw.
        val adapter = parent as TimeLineThumbView
        val offset = adapter.computeStartOffset(leftPadding)
        // When computeStartOffset returns Float.MIN_VALUE, drawing is skipped for this frame.
        if (offset == Float.MIN_VALUE) return
        val saved = canvas.save()
        // The translation lets left and right stay in content coordinates; restoreToCount undoes
        // it.
        canvas.translate(-offset, 0f)
        // Example: start 3000, durationPx 100 and leftPadding 16 give x 46.
        val left = (start / wrapper.durationPx + leftPadding)
        val right = (end / wrapper.durationPx + leftPadding)
        val thumbHeight = adapter.timeLineAdapterWrapper.thumbHeight.toFloat()
        // The band has the thumbnail height and sits bottomInset above the bottom of the canvas.
        val heightTop = canvas.height - thumbHeight - bottomInset
        rect.set(left, heightTop, right, heightTop + thumbHeight)
        canvas.drawRect(rect, paint)
        canvas.restoreToCount(saved)
    }

    fun reset() {
        start = 0
        end = 0
    }
}
