/*
 * Strokes a frame around the selected clip, drawn over the item views so the thumbnails do not
 * cover it. The frame runs from the summed duration of the clips before it to that sum plus the
 * clip's trimDuration. Both ends are turned into pixels with manager.durationPx and then offset,
 * or mirrored from the right edge in RTL. The canvas is shifted by the start offset before
 * drawing. Any selectedIndex outside timeLines draws nothing.
 */
package app.timeline2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.timeline.computeStartOffset
import app.timeline3.TimeLineManager
import app.res.AppDimens
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

class SelectionDecoration(
    context: Context,
    private val manager: TimeLineManager,
    private val offset: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(color)
        strokeWidth = context.getResources().getDimension(AppDimens.selectionStrokeWidth)
        style = Paint.Style.STROKE
    }

    var selectedIndex = -1
        set(value) {
            // Toggles: setting the current index again clears it, so selecting 2 while 2 is
            // selected gives -1, and then selecting 3 gives 3.
            field = if (value == field) -1 else value
        }

    // Over the cells: drawn under them (onDraw), the frame lay hidden behind the thumbnails.
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // 绘制选中的时间段框
        if (selectedIndex < manager.timeLines.size && selectedIndex >= 0) {

            val thumbView = parent as TimeLineThumbView
            val startOffset =
                thumbView.computeStartOffset(offset)
            // The Float.MIN_VALUE sentinel skips the frame entirely.
            if (startOffset == Float.MIN_VALUE) return

            val timeLine = manager.timeLines[selectedIndex]
            val ratio = manager.durationPx
            // Start of the clip in time, the total of all earlier clips, not the clip's own trim
            // start.
            val start = manager.getDurationBefore(selectedIndex)

            val layer = canvas.save()

            val left: Float
            val right: Float
            if (thumbView.isRtl) {
                left = canvas.width.toFloat() - (start) / ratio - offset
                right = canvas.width.toFloat() - (start + timeLine.trimDuration) / ratio - offset
                canvas.translate(startOffset, 0f)
            } else {
                left = (start / ratio + offset)
                right = (start + timeLine.trimDuration) / ratio + offset
                canvas.translate(-startOffset, 0f)
            }

            // Inset by half the stroke so the top and bottom lines stay fully inside the canvas
            // height.
            val turn = paint.strokeWidth / 2

            canvas.drawRect(left, 0f + turn, right, canvas.height - turn, paint)

            canvas.restoreToCount(layer)
        }
    }
}
