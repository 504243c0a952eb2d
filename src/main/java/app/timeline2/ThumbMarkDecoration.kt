/*
 * Draws a transition mark at each clip boundary where a clip is linked to a following clip, and
 * keeps clip trims in step with those transitions. onDraw centres each segment's bounds on the
 * linked clip's start x, fills it as a plain or rounded rect, then draws the tinted thumbnail. The
 * thumbnail is stretched to fit if it is too large, otherwise centred at its own size.
 * adjustSegments walks every clip after an edit or drag and moves half of each transition's
 * offsetUs between neighbouring clips' trims. It relinks toTimeLine to the actual next clip, then
 * pushes the final trims of every touched index to the manager.
 */
package app.timeline2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import app.overlay.TimeLine
import app.overlay.TimeLineSegment
import app.timeline.computeStartOffset
import app.timeline.linkTransitions
import app.timeline3.TimeLineManager
import app.res.AppDimens
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

class ThumbMarkDecoration(
    context: Context,
    /**
     * offset: 距离左边缘偏移量
     */
    private val offset: Int,
    /*
                color: mark背景颜色
                 */
    color: Int,
    /*
                     cornerRadius: mark背景角矩形圆角大小
                     */
    private val cornerRadius: Float,
    private val markDrawable: Drawable,
    private val manager: TimeLineManager
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        setColor(color)
    }

    // mark画笔宽高
    private val smallWidth: Float = context.getResources().getDimension(AppDimens.transitionMarkSize)

    // 图片tintList
    var tintList: ColorStateList = ColorStateList.valueOf(Color.BLACK)

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // 绘制片段之间的转场标志
        if (manager.timeLines.size <= 1) return

        val thumbView = parent as TimeLineThumbView
        val startOffset = thumbView.computeStartOffset(offset)
        if (startOffset == Float.MIN_VALUE) return

        val ratio = manager.durationPx
        manager.timeLines.forEachIndexed { index, timeLine ->
            val segment = timeLine.segment
            // Skipped for clips with no linked clip and for the last clip, which has no boundary
            // after it.
            if (segment.toTimeLine == null || index == manager.timeLines.size - 1) return@forEachIndexed

            // The mark sits at the linked clip's start time, which is read from toTimeLine rather
            // than from index + 1.
            val start = manager.getStartTime(segment.toTimeLine!!)
            val layer = canvas.save()
            val stuckLeft: Float
            if (thumbView.isRtl) {
                stuckLeft = canvas.width.toFloat() - start / ratio - offset
                canvas.translate(startOffset, 0f) // 此处签名是父控件宽度，要加上偏移量
            } else {
                stuckLeft = start / ratio + offset
                canvas.translate(-startOffset, 0f)
            }

            // The segment's stored rect is moved in place each frame; offsetTo keeps its width and
            // height.
            val rectF = segment.bounds
            // stuckTop: 距离View底部/2的偏移量
            val stuckTop: Float = (thumbView.measuredHeight - rectF.height()) / 2f
            rectF.offsetTo(stuckLeft - rectF.width() / 2f, stuckTop)
            // 绘制转场背景
            if (cornerRadius == 0f) canvas.drawRect(rectF, paint)
            else canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

            val drawable = segment.thumbnail
            if (drawable != null) {
                drawable.setTintList(tintList)
                // 绘制转场icon
                if (drawable.intrinsicWidth > rectF.width()
                    || drawable.intrinsicHeight > rectF.height()
                ) {
                    // An icon larger than the mark in either dimension is stretched to the mark,
                    // inset by 2 px on each side.
                    drawable.setBounds(
                        (rectF.left + 2f).toInt(),
                        (rectF.top + 2f).toInt(),
                        (rectF.right - 2f).toInt(),
                        (rectF.bottom - 2f).toInt()
                    )
                } else {
                    // Otherwise the icon keeps its intrinsic size: a 24x24 icon in a rect centred
                    // at (100, 50) gets bounds 88, 38, 112, 62.
                    val iconX: Float = rectF.centerX()
                    val iconY: Float = rectF.centerY()
                    val halfWidth: Float = drawable.intrinsicWidth / 2f
                    val halfeight: Float = drawable.intrinsicHeight / 2f
                    drawable.setBounds(
                        (iconX - halfWidth).toInt(),
                        (iconY - halfeight).toInt(),
                        (iconX + halfWidth).toInt(),
                        (iconY + halfeight).toInt()
                    )
                }
                drawable.draw(canvas)
            }
            canvas.restoreToCount(layer)
        }
    }

    /**
     * 确定过渡 标志区域
     */
    fun ensureBounds(segment: TimeLineSegment) {
        if (segment.thumbnail == null) {
            // Only missing values are filled in, so a thumbnail or bounds set earlier are kept.
            segment.thumbnail = markDrawable
        }
        if (segment.bounds.isEmpty) {
            segment.bounds.set(0f, 0f, smallWidth, smallWidth)
        }
    }

    /**
     * 根据过渡 标志区域调整自己的区间
     */
    fun refreshMark(index: Int, timeLine: TimeLine) {
        // Negative indexes, such as indexOf on a clip no longer in the list, are ignored.
        if (index > -1) manager.trimTimeLine(index, timeLine.trimStart, timeLine.trimEnd)
    }

    /**
     * 排版过渡 标志区域
     */
    fun layoutMarks() {
        // Layout is handed to linkTransitions with the fallback drawable and the mark size.
        linkTransitions(manager.timeLines, manager, markDrawable, smallWidth)
    }

    /**
     * 根据编辑动作调整过渡区间
     */
    fun adjustSegments(edit: Int = -1, timeLine: TimeLine? = null) {
        // The clip list, read by index for the rest of the pass.
        val canvas = manager.timeLines
        //拖拽切换过渡时间需要重新计算起止时间点
        timeLine?.run {
            val segment = timeLine.segment
            //既有过渡效果，又被拖拽着，那就是说，之前是这种状态 0 [A]0
            if (segment.hasTransition && segment.toTimeLine != null) {
                // A dragged clip's old next gets its half offset back in the pass below, which
                // relinks it; clearing the link here would also clear hasTransition.
                val next = segment.toTimeLine!!
                // If the old next clip is gone, indexOf gives -1 and its trim refresh is skipped.
                val nextIndex = canvas.indexOf(next)
                if (nextIndex > -1 && nextIndex < canvas.size) refreshMark(
                    nextIndex,
                    next
                )
            }
        }

        // Indexes whose trims changed; a set, so each clip is pushed to the manager once.
        val markAction = mutableSetOf<Int>()
        canvas.forEachIndexed { index, timeLine ->
            val segment = timeLine.segment
            // When the edited clip has a transition, its previous clip's trimEnd drops by half the
            // offset: offsetUs 1000 takes 500 off prev.trimEnd.
            if (edit == index && segment.hasTransition) {
                val prev = segment.fromTimeLine
                prev.trimEnd -= segment.offsetUs / 2
                markAction.add(index)
            }
            // The last clip has no neighbour, so a linked transition is parked. The linked clip's
            // trimStart loses half the offset and the previous clip's trimEnd gains it, and
            // isSelected records this state for a later pass.
            if (index == canvas.size - 1) {
                if (segment.hasTransition) {
                    val timeOffset = segment.offsetUs / 2
                    // [A]0
                    if (segment.toTimeLine != null) {
                        segment.toTimeLine!!.trimStart -= timeOffset
                        markAction.add(canvas.indexOf(segment.toTimeLine!!))
                        // 在变成[A]0前最靠近标志的，自己就是自己前一个的前一个
                        segment.fromTimeLine.trimEnd += timeOffset
                        markAction.add(index)
                    }
                    segment.isSelected = true
                }
                segment.toTimeLine = null
                ensureBounds(segment)
            } else {
                val next = canvas[index + 1]
                if (segment.hasTransition) {
                    val timeOffset = segment.offsetUs / 2
                    if (segment.isSelected) { // A0[A]
                        // A clip parked while it was last now has a neighbour, so the trimEnd gain
                        // from parking is taken back.
                        segment.isSelected = false
                        segment.fromTimeLine.trimEnd -= timeOffset
                        markAction.add(index)
                    }
                    // A[B] <-> C[B]
                    if (segment.toTimeLine != null) {
                        // Linked to a clip other than its current neighbour, half the offset moves
                        // over: with offsetUs 800 the old clip's trimStart loses 400 and next's
                        // trimStart gains 400.
                        if (segment.toTimeLine != next) {
                            // 先还原之前的
                            segment.toTimeLine!!.trimStart -= timeOffset
                            markAction.add(canvas.indexOf(segment.toTimeLine!!))
                            next.trimStart += timeOffset
                            markAction.add(index + 1)
                        }
                    } else {
                        // A[B]
                        next.trimStart += timeOffset
                        markAction.add(index + 1)
                    }
                }
                // Relinks every time, so after the pass each clip but the last points at its real
                // neighbour.
                segment.toTimeLine = next
                ensureBounds(segment)
            }
        }
        // Trims are pushed only after every adjustment, so a clip touched twice is refreshed once
        // with its final values.
        markAction.forEach {
            if (it > -1) refreshMark(it, canvas[it])
        }
    }
}
