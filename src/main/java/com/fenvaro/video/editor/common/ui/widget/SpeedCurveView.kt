/*
 * Draws an editable speed curve for a clip and reports edits through SpeedCurveCallback. Control
 * points sit on a vertical speed axis: the middle height is 1x, the top inner edge is
 * speedRange.maxSpeed and the bottom inner edge is speedRange.minSpeed. Adjacent points are joined
 * by half-period sine segments, which rebuildCurves rebuilds into curvePaths whenever points
 * change. Touch input either drags a point, which the cursor then follows, or drags only the
 * vertical cursor. After each change the cached cursorBetweenPoints and cursorOnPoint flags are
 * recomputed, and the host uses them to decide whether refreshIfInSegment can insert a point or
 * refreshIfOnPoint can remove one. Points are created only once the first onLayout has given the
 * view a size.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.layer.CurveConfig
import app.layer.CurvePoint
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.ext.dpToPx
import com.fenvaro.video.editor.common.ui.utils.CurveUtils
import java.text.DecimalFormat
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Description: 变速曲线
 */
class SpeedCurveView : View {

    /**
     * labelPaint and bubbleTextPaint read this in their initializers, and Kotlin runs property
     * initializers in declaration order, so it must stay declared above them.
     */
    private var textSize: Float = resources.getDimension(DimenRes.D)

    private val pointRadius: Float = resources.getDimension(DimenRes.C) //圆点半径

    /**
     * Solid stroke for the outer frame and the 1x center line.
     */
    private val gridPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(.5f)
        color = Color.parseColor("#555555")
    }

    /**
     * preciseFormat gives the two-decimal bubble text, for example 5.5 becomes "5.50x", while
     * speedFormat gives the one-decimal top label, so setMaxSpeed(8f) shows "8.0x".
     */
    private var preciseFormat: DecimalFormat = DecimalFormat("#0.00")
    private var speedFormat: DecimalFormat = DecimalFormat("#0.0")

    //进度条游标
    private val progressLinePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = dpToPx(2f)
        color = Color.WHITE
    }

    private val topGridPath = Path()

    private val middleGridPath = Path()

    private val baseGridPath = Path()

    /**
     * Dashes are 10 px drawn and 20 px skipped; this paint is used for the two quarter-height
     * reference lines.
     */
    private val dashedPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(10f, 20f), 0f)
        color = Color.parseColor("#555555")
    }

    /**
     * onMeasure makes the view four of these tall plus the top and bottom margins.
     */
    private val panelHeight: Float = dpToPx(45f) //曲线区域的高度

    private val horizontalPadding: Float = resources.getDimension(DimenRes.A) //水平方向的内边距

    private val verticalPadding: Float = pointRadius //垂直方向上下各需要留白的区域，这样任何点都不会画到边界外面

    /**
     * ACTION_MOVE keeps a middle point at least this far from both neighbours on x, so dragging
     * never changes the left-to-right order of points.
     */
    private val minPointGap: Float = verticalPadding + 4 // 保证点与点的间距

    /**
     * The cursor line ends this far below the view's own bottom edge, at height + bottomOffset.
     */
    private val bottomOffset: Float = dpToPx(41f) //游标线向下延伸的长度

    private val labelPaint = Paint().apply {
        color = Color.parseColor("#707070")
        isAntiAlias = true
        textSize = this@SpeedCurveView.textSize
    }

    /**
     * Replaced by setMaxSpeed; its text bounds are measured once, in init.
     */
    private var maxSpeedLabel: String = "10x"

    private val maxLabelBounds = Rect()

    private val minSpeedLabel: String = "0.1x"

    private val minLabelBounds = Rect()

    private val labelPadding: Float = dpToPx(6f)

    private val selectedPointPaint: Paint
    private val pointFillPaint: Paint
    private val curvePaint: Paint
    /**
     * The speed last given to applySpeed; createPoints maps it to one shared y for every new
     * point.
     */
    private var speed: Float = 1f
    /**
     * Number of points createPoints makes, spread evenly across the inner width.
     */
    private var pointCount: Int = 5

    //点
    private val points = mutableListOf<PointF>()

    //选中的点
    private var selectedPoint: PointF? = null

    //曲线
    private val curvePaths = mutableListOf<Path>()

    //变量标志
    private var draggingStart = false
    /**
     * Each ACTION_DOWN sets exactly one of draggingStart, draggingEnd, draggingPoint or
     * draggingCursor, and ACTION_UP or ACTION_CANCEL clears all four.
     */
    private var draggingEnd = false
    private var draggingPoint = false
    private var draggingCursor = false
    /**
     * Set by the first onLayout. Before that, applySpeed and setInitPoints only store data,
     * because createPoints needs the width and height.
     */
    private var laidOut = false

    /**
     * minSpeed and maxSpeed drive both directions of the y-to-speed mapping. width and height are
     * filled in by onLayout, and rebuildCurves reports to the callback only when both are above
     * zero.
     */
    private val speedRange: CurveConfig = CurveConfig(
        0,
        0,
        viewMarginHorizontal = horizontalPadding,
        // One vertical margin serves both the top and the base grid line.
        viewMarginVertical = verticalPadding,
    )

    /**
     * Runs on the main thread. ACTION_UP queues MSG_HIDE_BUBBLE 1000 ms later, and pressing a
     * point removes any pending one.
     */
    private val messageHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_HIDE_BUBBLE) {
            bubbleVisible = false
            invalidate()
        }
        true
    }

    /**
     * Cursor position as a fraction from 0 to 1 of the inner width, that is, width minus both
     * horizontal paddings.
     */
    private var progress: Float = 0f

    /**
     * Pixel x of the cursor. Touch handlers clamp it to [horizontalPadding, width -
     * horizontalPadding]; the start value corresponds to progress 0.
     */
    private var cursorX: Float = horizontalPadding //游标

    private var bubbleVisible = false

    private var bubbleText: String = ""

    /**
     * Re-measured from bubbleText with bubbleTextPaint every time the text changes; onDraw sizes
     * and centres the bubble from it.
     */
    private val bubbleBounds = Rect()

    private val bubbleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        typeface = Typeface.DEFAULT_BOLD
        textSize = this@SpeedCurveView.textSize
    }

    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        // 204 of 255 makes the black bubble background about 80% opaque.
        alpha = 204
    }

    private var callback: SpeedCurveCallback? = null

    /**
     * Cached results of computeCursorBetweenPoints and computeCursorOnPoint. They are compared
     * with fresh values so callbacks fire only when a value flips.
     */
    private var cursorBetweenPoints = false

    private var cursorOnPoint = false

    /**
     * Reused to build each bubble label, so dragging does not create a new builder on every move.
     */
    private val labelBuilder = StringBuilder()

    //选中点外圈的宽度
    private val selectedRingWidth: Float = dpToPx(2f)

    //气泡的水平内边距
    private val bubblePaddingX: Float = dpToPx(6f)

    //气泡的垂直内边距
    private val bubblePaddingY: Float = dpToPx(8f)

    //气泡的圆角
    private val bubbleCornerRadius: Float = dpToPx(24f)

    //气泡文字基线与点上边缘的距离
    private val bubbleOffset: Float = dpToPx(36f)

    /**
     * Runs after all property initializers above, so labelPaint and both label strings already
     * exist here.
     */
    init {
        selectedPointPaint = Paint().apply {
            color = Color.parseColor("#FE6464")
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = dpToPx(2f)
        }

        pointFillPaint = Paint().apply {
            color = Color.parseColor("#FE6464")
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        curvePaint = Paint().apply {
            color = Color.parseColor("#FE6464")
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(2f)
        }

        // Only the height of maxLabelBounds is used, as the baseline offset of the top label in
        // onDraw.
        maxLabelBounds.let {
            labelPaint.getTextBounds(
                maxSpeedLabel,
                0,
                maxSpeedLabel.length,
                it
            )
        }
        minLabelBounds.let {
            labelPaint.getTextBounds(
                minSpeedLabel,
                0,
                minSpeedLabel.length,
                it
            )
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors chain to this one; all setup is done in the property initializers
     * and the init block.
     */
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

    }


    /**
     * 游标位于两点之间时，在游标处插入一个点并刷新
     */
    fun refreshIfInSegment() {
        // Only acts while the cached flag is true. After inserting a point it rebuilds and reports
        // the curves, recomputes the flags and reports progress.
        if (cursorBetweenPoints) {
            adjustPointsForCursor()
            rebuildCurves(true)
            notifyProgressChanged()
            invalidate()
        }
    }

    /**
     * 在游标处插入点
     */
    private fun adjustPointsForCursor() {
        // Hands the live list and the cursor x to CurveUtils; the new point becomes visible only
        // after the rebuildCurves call that follows.
        CurveUtils.insertCurvePoint(points, cursorX)
    }

    /**
     * Reports the cached value, which notifyStateChanged, setProgress and point drags keep up to
     * date.
     */
    fun isCursorBetweenPoints(): Boolean {
        return cursorBetweenPoints
    }

    fun isCursorOnPoint(): Boolean {
        return cursorOnPoint
    }

    /**
     * 重绘曲线路径
     */
    private fun rebuildCurves(notifyNative: Boolean) {
        // Paths are rebuilt from scratch, so curvePaths.size ends up as points.size - 1, or 0 when
        // there are fewer than two points.
        curvePaths.clear()

        for ((index, p1) in points.withIndex()) { //判断两个相邻的点
            val nextIndex = index + 1

            // The last point has no right neighbour, so it starts no segment.
            if (index >= points.size - 1) continue
            val p2 = points[nextIndex]


            val path = Path().also {
                // The list was just cleared and index grows by one each time, so add(index)
                // appends; path i joins points i and i+1.
                curvePaths.add(index, it) //设置曲线
            }

            val startX = p1.x
            val startY = p1.y
            val endX = p2.x
            val endY = p2.y

            // Example: start (20, 55) and end (260, 145) give amplitude 45, width 240, period 120
            // and centerY 100.
            val amplitude = (endY - startY) / 2f //一半的高度
            val segmentWidth = endX - startX //两点之间的宽度
            val period = segmentWidth / 2f //一半的宽度
            val centerY = (startY + endY) / 2f //变速的中间高度

            // At x = startX the sine argument is -π/2, so y = centerY - amplitude = startY; at x =
            // endX it is π/2, so y = endY. The slope is zero at both ends, so segments join
            // smoothly. In the example, x = 140 gives y = 100.
            var x = startX
            //绘制曲线，从左边到右边
            while (x <= endX) {
                //正弦曲线y = A * sin(ωx) + B，在两点之间走过半个周期
                val y = (centerY + amplitude * sin((x - startX - period) * PI / segmentWidth)).toFloat()
                // Sampling steps 1 px at a time, so when the width is not a whole number the last
                // vertex falls short of endX by less than a pixel.
                if (x == startX) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
                x += 1f
            }
        }

        //通知图表区域变化
        if (notifyNative && speedRange.width > 0 && speedRange.height > 0) {
            // Receives the live points list, which later drags keep mutating.
            callback?.onCurvesChanged(
                CurveUtils.buildCurveSegments(speedRange, points),
                points,
                speedRange
            )
        }
    }

    /**
     * 计算游标是否在两个点之间
     */
    private fun computeCursorBetweenPoints(): Boolean {
        for ((index, p1) in points.withIndex()) {
            val nextIndex = index + 1

            if (index >= points.size - 1) continue
            val p2 = points[nextIndex]
            val startX = p1.x
            val endX = p2.x
            // Strict bounds with a pointRadius margin at each end. With points at x 20 and 260 and
            // radius 8, the cursor counts as between them only for x in (28, 252).
            if (cursorX > startX + pointRadius && cursorX < endX - pointRadius) {
                return true
            }
        }
        return false
    }

    fun getProgress(): Float {
        // Recomputed from cursorX rather than read from the progress field.
        return (cursorX - horizontalPadding) / (width - 2 * horizontalPadding)
    }

    /**
     * 计算游标是否在点上（不含首尾两点）
     */
    private fun computeCursorOnPoint(): Boolean {
        for ((index, p1) in points.withIndex()) {
            // The first and last points are skipped, so the cursor is never "on" an endpoint, and
            // endpoints can never be removed.
            if (index <= 0) continue
            if (index >= points.size - 1) continue
            if (cursorX >= p1.x - pointRadius && cursorX <= p1.x + pointRadius) {
                return true
            }
        }
        return false
    }

    /**
     * 游标位于点上时，删除该点并刷新
     */
    fun refreshIfOnPoint() {
        // Mirrors refreshIfInSegment, but removes the point under the cursor instead of inserting
        // one.
        if (cursorOnPoint) {
            removePointAtCursor()
            rebuildCurves(true)
            notifyProgressChanged()
            invalidate()
        }
    }

    /**
     * 在游标上面，删除点
     */
    private fun removePointAtCursor() {
        // Guards on the cached flag, so it does nothing if the cursor moved off a point since the
        // last state update.
        if (!cursorOnPoint) return
        // 记录最后一个点的下标
        val lastIndex = points.size - 1
        // 从第二个点（index=1）到倒数第二个点遍历
        for (i in 1 until lastIndex) {
            val p = points[i]
            // Uses the same inclusive ±pointRadius test as computeCursorOnPoint; only the first
            // matching middle point is removed.
            if (cursorX >= p.x - pointRadius && cursorX <= p.x + pointRadius) {
                // 删除这个点
                points.removeAt(i)
                return
            }
        }
    }

    /**
     * Appends points without clearing the list, so callers clear it first, as applySpeed does.
     * Example: width 1000, horizontalPadding 20 and pointCount 5 place points 240 px apart, at x
     * 20, 260, 500, 740 and 980.
     */
    private fun createPoints(fromReset: Boolean) {
        // 计算绘图区域的高度
        val graphHeight = height
        // 计算两个相邻点的水平距离
        val segmentWidth = (width - 2 * horizontalPadding) / (pointCount - 1)
        //上下两边各留出 verticalPadding
        val usableHeight = graphHeight - 2 * verticalPadding
        // The vertical middle stands for 1x.
        val centerY = graphHeight / 2f
        var yFactor = 0f //y相对于 1/2 * graphHeight 偏离多少

        //倍速大于等于1
        if (speed >= 1f) {
            // 将speed从【1～最大倍率】映射到【graphHeight中间点 ~ graphHeight顶点】
            yFactor = (speed - 1) / (speedRange.maxSpeed - 1)
            // Example: height 200, verticalPadding 10 and maxSpeed 10 give usableHeight 180; speed
            // 5.5 gives factor 4.5 / 9 = 0.5 and y = 100 - 0.5 × 90 = 55.
            yFactor = centerY - yFactor * (usableHeight / 2f)
        } else { //倍速小于1
            //映射到【graphHeight中间点 ~ graphHeight底点】
            yFactor = (1 - speed) / (1 - speedRange.minSpeed)
            // Example: minSpeed 0.1 and speed 0.55 give factor 0.45 / 0.9 = 0.5 and y = 90 × 0.5 +
            // 100 = 145.
            yFactor = usableHeight / 2f * yFactor + centerY
        }
        // 依次生成每个点
        for (i in 0 until pointCount) {
            // 计算当前点的 x 坐标
            val x = horizontalPadding + i * segmentWidth
            // 创建 PointF 对象，设置固定的 y 坐标
            val pointF = PointF(x, yFactor)
            // 将点添加到数组中
            points.add(pointF)
        }
        // A reset builds the curves without sending onCurvesChanged.
        rebuildCurves(!fromReset)
    }

    //设置倍速
    fun applySpeed(speed: Float, fromReset: Boolean) {
        this.speed = speed
        // Without layout only the speed is kept; the first onLayout then builds points from it.
        if (laidOut) {
            points.clear()
            createPoints(fromReset)
            // Existing points are replaced, so the cursor flags are recomputed against the new
            // positions.
            notifyStateChanged()
        }
        invalidate()
    }

    private fun notifyStateChanged() {
        // Each flag is compared and reported separately; a listener gets only the flags that
        // actually changed.
        val betweenPoints = computeCursorBetweenPoints()
        val onPoints = computeCursorOnPoint()
        if (this.cursorBetweenPoints != betweenPoints) {
            cursorBetweenPoints = betweenPoints
            callback?.onCursorBetweenChanged(betweenPoints)
        }
        if (this.cursorOnPoint != onPoints) {
            cursorOnPoint = onPoints
            callback?.onCursorOnPointChanged(onPoints)
        }
    }

    /**
     * Flag callbacks fire before onCurveProgressChanged.
     */
    private fun notifyProgressChanged() {
        notifyStateChanged()
        callback?.onCurveProgressChanged(progress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //外框
        canvas.drawRect(
            horizontalPadding,
            verticalPadding,
            width - horizontalPadding,
            height - verticalPadding,
            gridPaint
        )

        // 绘制左侧的两条刻度标签，例如 0.1x 和 10x
        canvas.drawText(
            maxSpeedLabel,
            horizontalPadding + labelPadding,
            maxLabelBounds.height() + labelPadding + verticalPadding,
            labelPaint
        )

        // The bottom label's baseline sits labelPadding above the inner bottom edge.
        canvas.drawText(
            minSpeedLabel,
            horizontalPadding + labelPadding,
            height - labelPadding - verticalPadding,
            labelPaint
        )

        // 计算水平参考线之间的间距
        val lineSpacing = (height - verticalPadding * 2) / 4f

        // 绘制上方的虚线
        topGridPath.apply {
            reset()
            // The line spacing is a quarter of the inner height, so this line lies halfway between
            // 1x and the top edge: with maxSpeed 10 it marks 1 + 9 / 2 = 5.5x.
            moveTo(horizontalPadding, verticalPadding + lineSpacing)
            lineTo(width - horizontalPadding, verticalPadding + lineSpacing)
        }
        canvas.drawPath(topGridPath, dashedPaint)

        // 绘制下方的虚线
        middleGridPath.apply {
            reset()
            // Halfway between 1x and the bottom edge: with minSpeed 0.1 it marks 1 - 0.9 / 2 =
            // 0.55x.
            moveTo(horizontalPadding, verticalPadding + 3 * lineSpacing)
            lineTo(width - horizontalPadding, verticalPadding + 3 * lineSpacing)
        }
        canvas.drawPath(middleGridPath, dashedPaint)

        // 绘制水平中线
        baseGridPath.apply {
            reset()
            // The center line, the y that createPoints and the touch ratio formulas treat as 1x.
            moveTo(horizontalPadding, verticalPadding + 2 * lineSpacing)
            lineTo(
                width - horizontalPadding,
                verticalPadding + 2 * lineSpacing
            )
        }
        // Drawn solid with gridPaint, unlike the two dashed quarter lines.
        canvas.drawPath(baseGridPath, gridPaint)

        // 绘制所有的曲线路径
        for (i in curvePaths.indices) {
            // Curves are drawn before the cursor line and points, so the points stay on top.
            val path = curvePaths[i] // 获取当前曲线的路径
            canvas.drawPath(path, curvePaint) // 使用指定的画笔绘制路径
        }

        // 绘制游标线
        canvas.drawLine(
            cursorX - 2f,
            verticalPadding,
            cursorX - 2f,
            height + bottomOffset,
            progressLinePaint
        )

        // 绘制点
        var drewSelected = false //是否已经绘制过高亮点
        // At most one point within pointRadius of the cursor gets the ring highlight; drewSelected
        // stops any later point from getting it too.
        for (p in points) {
            // 判断当前点是否与游标的 x 坐标相差不到一个 pointRadius，以及是否已经绘制过高亮点
            if (cursorX >= p.x - pointRadius && cursorX <= p.x + pointRadius && !drewSelected) {
                //存在选中点
                if (selectedPoint != null) {
                    // 当前点不是选中点，按普通点绘制
                    if (selectedPoint != p) {
                        canvas.drawCircle(p.x, p.y, pointRadius, pointFillPaint)
                        // continue skips setting drewSelected, so if the selected point comes
                        // later in the list it can still be highlighted.
                        continue
                    } else {
                        // The ring comes from drawing a larger fill-coloured circle first, then
                        // the accent circle on top of it.
                        canvas.drawCircle(
                            p.x,
                            p.y,
                            pointRadius + selectedRingWidth,
                            pointFillPaint
                        )
                        canvas.drawCircle(p.x, p.y, pointRadius, selectedPointPaint)
                    }
                }

                else{
                    // 没有选中点，高亮游标所在的点
                    canvas.drawCircle(p.x, p.y, pointRadius + selectedRingWidth, pointFillPaint)
                    canvas.drawCircle(p.x, p.y, pointRadius, selectedPointPaint)
                }

                // Set after whichever highlight was drawn in this branch.
                drewSelected = true
            } else {
                //没被选中，按普通点绘制
                canvas.drawCircle(p.x, p.y, pointRadius, pointFillPaint)
            }
        }

        // 绘制气泡
        if (bubbleVisible && selectedPoint != null) {
            // The bubble is centred on the selected point and drawn above it, with bubblePaddingX
            // and bubblePaddingY added around the measured text.
            val point = selectedPoint!!
            // 计算气泡的位置和大小
            val left = point.x - bubbleBounds.width() / 2 - bubblePaddingX
            // The top sits one text height plus padding above the baseline, which is bubbleOffset
            // above the point's upper edge.
            val top =
                point.y - pointRadius - bubbleOffset - bubbleBounds.height() - bubblePaddingY
            val right = point.x + bubbleBounds.width() / 2 + bubblePaddingX
            val bottom = point.y - pointRadius - bubbleOffset + bubblePaddingY

            // 绘制气泡背景
            // 绘制圆角矩形
            canvas.drawRoundRect(
                left,
                top,
                right,
                bottom,
                bubbleCornerRadius,
                bubbleCornerRadius,
                bubblePaint
            )

            // 绘制气泡文字
            canvas.drawText(
                bubbleText,
                point.x - bubbleBounds.width() / 2,
                point.y - pointRadius - bubbleOffset,
                bubbleTextPaint
            )
        }

    }

    /**
     * Points are created or curves rebuilt only on the first layout; later layouts only refresh
     * the size in speedRange.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!laidOut) {
            laidOut = true
            // Points given earlier through setInitPoints are kept; otherwise they are made from
            // the stored speed.
            if (points.isEmpty()) {
                createPoints(false)
            } else {
                // 重建曲线
                rebuildCurves(true)
            }
        }
        // Updated on every layout, so later onCurvesChanged calls carry the current size.
        speedRange.width = width //view的宽度
        speedRange.height = height //view的高度
    }

    /**
     * The width follows the parent's spec; the height is fixed and ignores heightMeasureSpec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度为曲线区域高度的4倍，加上上下留白
        val desiredHeight = 4 * panelHeight + verticalPadding * 2
        // Example: panelHeight 45 dp and verticalPadding 8 px give 180 dp + 16 px, rounded to
        // whole pixels.
        setMeasuredDimension(
            View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            desiredHeight.roundToInt()
        )
    }

    /**
     * Returning true from ACTION_DOWN keeps the rest of the gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> { //按下
                // Called before hit testing, so it fires for both point presses and cursor
                // presses.
                callback?.onTouchBegin()

                for ((index, p) in points.withIndex()) { //同时取得点的下标和值
                    //圆点左右宽度范围
                    val left = p.x - pointRadius
                    val right = p.x + pointRadius
                    //圆点上下高度范围
                    val top = p.y - pointRadius
                    val bottom = p.y + pointRadius
                    //按下的位置 是否处于 圆点圆圈内
                    if (event.x in left..right && event.y in top..bottom) {
                        //按到某个点
                        selectedPoint = p
                        // The point is dragged up or down: the scrolling bottom place mustn't take the finger.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        // Pressing a point moves the cursor to the touch x, not to the point's own
                        // x.
                        cursorX =
                            event.x.coerceIn(horizontalPadding, width - horizontalPadding)
                        progress = (cursorX - horizontalPadding) / (width - 2 * horizontalPadding)
                        // Any pending hide is cancelled so the bubble stays up for the new press.
                        messageHandler.removeMessages(MSG_HIDE_BUBBLE) //取消气泡的延迟隐藏

                        //计算出倍率
                        var ratio: Float
                        // Inverse of createPoints. With height 200, verticalPadding 10 and
                        // maxSpeed 10, y 55 gives 1 + 45 / 90 × 9 = 5.5; with minSpeed 0.1, y 145
                        // gives 1 - 0.5 × 0.9 = 0.55.
                        if (p.y > height / 2f) {
                            ratio =
                                1 - (p.y - height / 2f) / ((height - 2 * verticalPadding) / 2f) * (1 - speedRange.minSpeed)
                        } else {
                            ratio =
                                1 + (height / 2f - p.y) / ((height - 2 * verticalPadding) / 2f) * (speedRange.maxSpeed - 1)
                        }

                        labelBuilder.clear()
                        labelBuilder.append(preciseFormat.format(ratio)).append("x")
                        bubbleText = labelBuilder.toString()

                        bubbleTextPaint.getTextBounds(
                            bubbleText,
                            0,
                            bubbleText.length,
                            bubbleBounds
                        )

                        bubbleVisible = true

                        // The point's index decides whether it is an endpoint, which can only move
                        // vertically, or a middle point, which can move freely.
                        if (index == 0) {
                            draggingStart = true
                        } else if (index == points.size - 1) {
                            draggingEnd = true
                        } else {
                            draggingPoint = true
                        }
                        // Reports flags and progress right away, so the host sees the cursor jump
                        // before any drag.
                        notifyProgressChanged()

                        invalidate()
                        // Points are checked in list order, and the first one whose square hit box
                        // contains the touch wins.
                        return true // 按下 圆点就返回true
                    }
                }

                // 如果没有按下 圆点，走这里
                cursorX = event.x.coerceIn(horizontalPadding, width - horizontalPadding)
                // Cursor presses request no disallow-intercept, so a parent may still take the
                // gesture.
                progress = (cursorX - horizontalPadding) / (width - 2 * horizontalPadding)
                notifyProgressChanged()
                // From here, ACTION_MOVE only moves the cursor.
                draggingCursor = true
                invalidate()
                return true

            } //按下

            //移动
            MotionEvent.ACTION_MOVE -> {
                // Moves that match neither branch fall through to super.onTouchEvent.
                if (draggingStart || draggingEnd || (draggingPoint && selectedPoint != null)) {

                    var xFinal =
                        event.x.coerceIn(horizontalPadding, width - horizontalPadding)

                    // Keeps the point's centre inside the inner frame, matching the ratio
                    // formula's range.
                    val yFinal = event.y.coerceIn(
                        verticalPadding,
                        height - verticalPadding
                    )

                    if (draggingStart || draggingEnd) { //曲线的端点，起始，结束
                        selectedPoint?.y = yFinal
                        // Endpoints stay pinned to the frame edges; only their y follows the
                        // finger.
                        xFinal = if (draggingStart) horizontalPadding else width - horizontalPadding
                    } else {
                        selectedPoint?.let {
                            val currentPointIndex = points.indexOf(it)
                            // Guards against a point that is no longer a middle point of the list;
                            // in that case the point is left unchanged.
                            if (currentPointIndex > 0 && currentPointIndex < points.size - 1) {
                                // Example: neighbours at 260 and 740 with minPointGap 14 limit x
                                // to [274, 726].
                                xFinal = xFinal.coerceIn(
                                    points[currentPointIndex - 1].x + minPointGap,
                                    points[currentPointIndex + 1].x - minPointGap
                                )
                                it.x = xFinal
                                it.y = yFinal
                            }
                        }
                    }


                    // 根据选中点的 y 坐标计算对应的倍率值
                    val pointY = selectedPoint?.y ?: height / 2f
                    // Same mapping as in ACTION_DOWN, recomputed from the point's new y.
                    var ratio = 0f
                    if (pointY > height / 2f) {
                        // 如果点的 y 坐标大于中心点的 y 坐标，
                        // 则将 pointY 转换为相对于中心点的偏移量，并根据比例换算成对应的倍率值
                        ratio = 1 - (pointY - height / 2f) / ((height - 2 * verticalPadding) / 2f) * (1 - speedRange.minSpeed)
                    } else {
                        // 如果点的 y 坐标小于或等于中心点的 y 坐标，
                        // 则将 pointY 转换为相对于中心点的偏移量，并根据比例换算成对应的倍率值
                        ratio = 1 + (height / 2f - pointY) / ((height - 2 * verticalPadding) / 2f) * (speedRange.maxSpeed - 1)
                    }

                    // 清空 labelBuilder 对象
                    labelBuilder.clear()

                    // 将倍率值格式化为字符串，两位小数，并末尾加上 x，例如 12.34x
                    labelBuilder.append(preciseFormat.format(ratio)).append("x")

                    // 将 labelBuilder 对象转换为字符串，并保存
                    bubbleText = labelBuilder.toString()

                    // 获取文本的宽高信息，并保存
                    bubbleTextPaint.getTextBounds(
                        bubbleText,
                        0,
                        bubbleText.length,
                        bubbleBounds
                    )

                    //重新构建曲线
                    rebuildCurves(false)

                    // 更新进度和游标位置
                    progress = (xFinal - horizontalPadding) / (width - 2 * horizontalPadding)
                    // The cursor follows the dragged point; unlike a cursor drag, no
                    // onCurveProgressChanged is sent here.
                    cursorX = xFinal
                    // A middle point under the cursor counts as "on point"; endpoints never do,
                    // consistent with computeCursorOnPoint.
                    val currentCursorOnPoint = !draggingStart && !draggingEnd

                    //拖动点时游标跟随点，不在两点之间
                    if (cursorBetweenPoints) {
                        // Cleared directly, without calling computeCursorBetweenPoints.
                        cursorBetweenPoints = false
                        callback?.onCursorBetweenChanged(false)
                    }

                    if (cursorOnPoint != currentCursorOnPoint) {
                        cursorOnPoint = currentCursorOnPoint
                        callback?.onCursorOnPointChanged(currentCursorOnPoint)
                    }

                    invalidate()
                    return true
                }
                // Plain cursor drag: only the position and flags change, and the curves stay as
                // they are.
                if (draggingCursor) {
                    val xFinal =
                        event.x.coerceIn(horizontalPadding, width - horizontalPadding)
                    progress = (xFinal - horizontalPadding) / (width - 2 * horizontalPadding)
                    cursorX = xFinal
                    // Reports on every move event, including moves that leave the flags unchanged.
                    notifyProgressChanged()

                    invalidate()
                    return true
                }
            }

            //抬起
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // onCurvesChanged is sent once per point drag, on release; the moves themselves
                // only call rebuildCurves(false).
                if (draggingStart || draggingEnd || draggingPoint && selectedPoint != null) {
                    rebuildCurves(true) //通知曲线变化
                }

                draggingStart = false
                draggingEnd = false
                draggingPoint = false
                draggingCursor = false
                // With no selected point, onDraw skips the bubble and highlights whichever point
                // lies under the cursor.
                selectedPoint = null //取消选中状态

                //气泡消失
                if (bubbleVisible) {
                    // The bubble is hidden later by messageHandler, which also invalidates.
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_BUBBLE, 1000L)
                }

                // Sent for every ACTION_UP or ACTION_CANCEL, matching the onTouchBegin sent on
                // ACTION_DOWN.
                callback?.onTouchEnd()

                return true
            }
        }

        // Reached for a null event, other actions, and moves with no drag in progress.
        return super.onTouchEvent(event)
    }



    /**
     * 用给定的点列表初始化速度曲线。
     * 如果视图已经布局，则根据点构建曲线。
     *
     * @param speedPoints 一个 PointF 列表，表示速度曲线的点。
     */
    fun setInitPoints(speedPoints: List<PointF>) {
        points.clear() // 清空当前点列表
        // The caller's PointF objects are stored as they are, so later drags change those same
        // objects.
        points.addAll(speedPoints) // 添加传入的点列表

        // 每两个相邻点之间准备一条路径
        for (i in 0 until points.size) {
            if (i < points.size - 1) {
                // rebuildCurves clears curvePaths before filling it again.
                curvePaths.add(Path()) // 创建一个空的路径用于绘制曲线
            }
        }

        // 如果视图已经布局，则根据点构建曲线
        if (laidOut) {
            // Without layout, onLayout later rebuilds from these points, since the list is no
            // longer empty.
            rebuildCurves(true)
            invalidate()
        }
    }

    //修改最大倍率上限
    fun setMaxSpeed(maxSpeed: Float) {
        // Changes the mapping used by later createPoints calls and touch ratios; points already
        // placed keep their y, so the speed they show changes.
        speedRange.maxSpeed = maxSpeed
        // Example: 8f becomes "8.0x".
        maxSpeedLabel = speedFormat.format(maxSpeed) + "x"
    }

    // 设置进度，范围为 0 到 1
    fun setProgress(progress: Float) {
        // Not clamped. Example: width 1000, padding 20 and progress 0.5 give cursorX 20 + 960 ×
        // 0.5 = 500.
        cursorX =
            horizontalPadding + (width - 2 * horizontalPadding) * progress
        this.progress = progress

        // 刷新视图
        invalidate()

        // Recomputed against the new cursorX before the cached flags are overwritten.
        var currentCursorBetweenPoints = computeCursorBetweenPoints()

        var currentCursorOnPoints = computeCursorOnPoint()

        // Unlike notifyStateChanged, this updates the flags without calling the callback, and it
        // stores the progress without reporting it.
        if (cursorBetweenPoints != currentCursorBetweenPoints) cursorBetweenPoints =
            currentCursorBetweenPoints
        if (cursorOnPoint != currentCursorOnPoints) cursorOnPoint = currentCursorOnPoints
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    fun setSpeedCurveCallback(speedCurveCallback: SpeedCurveCallback) {
        this.callback = speedCurveCallback
    }

    /**
     * The two cursor-state methods have empty default bodies; the other four must be implemented.
     */
    interface SpeedCurveCallback {
        /**
         * 按下SpeedCurveView
         */
        fun onTouchBegin()

        /**
         * 抬起，结束按下SpeedCurveView
         */
        fun onTouchEnd()

        /**
         * 游标进度变化
         */
        fun onCurveProgressChanged(progress: Float)

        /**
         * 曲线变化
         */
        fun onCurvesChanged(
            curves: List<CurvePoint>,
            curvePoints: MutableList<PointF>,
            curveSpeed: CurveConfig,
        )

        /**
         * 游标是否位于点上的状态变化
         */
        fun onCursorOnPointChanged(isCursorOnPoint: Boolean) {}


        /**
         * 游标是否位于两点之间的状态变化
         */
        fun onCursorBetweenChanged(isCursorBetweenPoints: Boolean) {}
    }

    companion object {
        /**
         * Message code messageHandler reacts to; any other code is ignored, though still reported
         * as handled.
         */
        private const val MSG_HIDE_BUBBLE = 100
    }

}
