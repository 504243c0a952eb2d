/*
 * Draws a thin vertical bar under the item views at each boundary between clips in the timeline
 * strip. Each clip after the first has its start time converted to pixels by dividing by
 * manager.durationPx. The offset is then added, or the x is mirrored from the right edge in RTL.
 * The canvas is shifted by the start offset from computeStartOffset, and a rect centred on that x
 * is filled from the thumbnail row's top down manager.thumbHeight.
 */
package app.timeline2

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.timeline.computeStartOffset
import app.timeline3.TimeLineManager
import com.fenvaro.media.matrix.ui.seekbar.timeline.BaseTimeLineSeekbar
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

class DividerDecoration(
    private val manager: TimeLineManager,
    private val offset: Int,
    width: Float,
    /*
                offset: 距离左边偏移量
                 */
    private val color: Int
) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        setColor(color)
    }
    /**
     * Half the bar width, so the bar is centred on the boundary x.
     */
    private val turn = width / 2

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // 绘制片段之间的分隔条
        if (manager.timeLines.size <= 1) return

        val thumbView = parent as TimeLineThumbView
        val startOffset = thumbView.computeStartOffset(offset)
        // Float.MIN_VALUE is the sentinel on which drawing is skipped for this frame.
        if (startOffset == Float.MIN_VALUE) return

        // 获取时间轴距离屏幕Y轴上方的长度
        val parentOffset = if (thumbView.parent is BaseTimeLineSeekbar) {
            (thumbView.parent as BaseTimeLineSeekbar).childViewUnderY
        } else 0f
        // 获取分割线在 parent坐标系 中的位置
        val parentX = if (thumbView.isRtl) thumbView.right - offset else offset
        // 获取parentX(分割线在parent中的x轴位置)处，parentOffset(时间轴在parent中的y轴位置)下view对象
        // 获取这个view的top值，就是分割线在parent中的y轴坐标
        val childView = parent.findChildViewUnder(parentX.toFloat(), parentOffset)
        // With no child under that point the bar starts at y 0.
        val parentY = childView?.top ?: 0

        val ratio = manager.durationPx
        manager.timeLines.forEachIndexed { index, timeLine ->
            if (index == 0) return@forEachIndexed
            val start = manager.getStartTime(timeLine)
            val layer = canvas.save()
            val left: Float
            if (thumbView.isRtl) {
                // In RTL x is measured from the right: canvas width 1000, start 2000, ratio 10 and
                // offset 50 give left 1000 - 200 - 50 = 750.
                left = canvas.width.toFloat() - start / ratio - offset
                canvas.translate(startOffset, 0f) // 此处签名是父控件宽度，要加上偏移量
            } else {
                left = start / ratio + offset
                canvas.translate(-startOffset, 0f)
            }

            canvas.drawRect(
                left - turn,
                parentY.toFloat(),
                left + turn,
                parentY + manager.thumbHeight.toFloat(),
                paint
            )

            // Restores the translation so each clip's shift does not stack on the previous one.
            canvas.restoreToCount(layer)
        }
    }
}
