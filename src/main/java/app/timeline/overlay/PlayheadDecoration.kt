/*
 * Draws a playhead that stays fixed while the timeline scrolls: a white outlined capsule two
 * handleWidths wide, masked bands on each side, and a vertical line placed by progress. Its
 * position depends only on view width and layout direction. progress is read on every draw.
 */
package app.timeline.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.AppDimens
import resources.ColorIds
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

/**
 * Draws the playhead indicator: a white capsule with masked sides and a progress line.
 */
internal class PlayheadDecoration(
    context: Context,
    private val handleWidth: Int
) : RecyclerView.ItemDecoration() {

    /**
     * This is a fraction of the capsule width, and the line is drawn only when it is strictly
     * between 0 and 1.
     */
    var progress = 0f

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(AppDimens.playheadStrokeWidth)
        color = Color.WHITE
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, ColorIds.playheadMask)
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        strokeWidth = context.resources.getDimension(AppDimens.playheadStrokeWidth)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        val view = parent as TimeLineThumbView

        val save = canvas.save()
        // In RTL, the capsule and right mask, three handles wide, end at the right edge. For
        // example, width 1000 and handleWidth 20 give 940. In LTR, an offset of h puts the left
        // mask's edge at x 0.
        val startOffset = if (view.isRtl) {
            view.width - handleWidth - handleWidth * 2
        } else {
            handleWidth
        }
        // The capsule's stroke is inset by half a stroke vertically to stay inside the canvas. The
        // masks stop half a stroke outside the capsule so the outline stays visible.
        canvas.translate(startOffset.toFloat(), 0f)

        // Outer capsule
        canvas.drawRoundRect(
            /* left   = */ 0f,
            /* top    = */ strokePaint.strokeWidth / 2,
            /* right  = */ handleWidth * 2f,
            /* bottom = */ canvas.height - strokePaint.strokeWidth / 2,
            /* rx     = */ strokePaint.strokeWidth,
            /* ry     = */ strokePaint.strokeWidth,
            strokePaint
        )

        // Left side mask
        canvas.drawRect(
            -handleWidth.toFloat(),
            0f,
            -strokePaint.strokeWidth / 2,
            canvas.height.toFloat(),
            fillPaint
        )

        // Right side mask
        canvas.drawRect(
            handleWidth * 2f + strokePaint.strokeWidth / 2,
            0f,
            handleWidth * 3f,
            canvas.height.toFloat(),
            fillPaint
        )

        // Progress line
        if (progress > 0.0f && progress < 1.0f) {
            // For example, progress 0.25 with handleWidth 20 puts the line at x 10.
            val midX = progress * handleWidth * 2f
            canvas.drawLine(midX, 0f, midX, canvas.height.toFloat(), linePaint)
        }

        canvas.restoreToCount(save)
    }
}
