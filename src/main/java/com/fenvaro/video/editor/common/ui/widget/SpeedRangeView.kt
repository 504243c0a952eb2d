/*
 * Draws a horizontal speed ruler with six labeled major ticks and lets the user drag a round thumb
 * along it to pick a playback speed from 0.1x to 100x. The track between the horizontal paddings
 * is split into five equal segments. Each segment maps linearly onto one entry of speedRanges, so
 * a position is kept as a progress fraction from 0 to 1, with each segment covering 0.2.
 * onSizeChanged must run before positions exist: it lays out the ticks and converts the stored max
 * speed and speed into fractions. Before layout, setSpeed and setMaxSpeed only store their value.
 * Touches set progress, updateSpeedText turns it back into a speed and its label, and the listener
 * gets drag start, live changes and the final value.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import android.view.View
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.ext.dpToPx
import com.fenvaro.video.editor.common.ui.ext.vibrate2
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

class SpeedRangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val horizontalPadding = resources.getDimension(DimenRes.speed_range_horizontal_padding)
    private val tickLength = resources.getDimension(DimenRes.speed_range_tick_length)
    private val minorTickLength = resources.getDimension(DimenRes.speed_range_minor_tick_length)
    private val textSize = resources.getDimension(DimenRes.speed_range_text_size)

    /**
     * Labels line up with the boundaries of speedRanges, index for index. The last one is measured
     * into labelBounds, which sets the line's vertical position and the measured height.
     */
    private val labels = listOf("0.1x", "1x", "2x", "5x", "10x", "100x")

    private val tickPoints = mutableListOf<PointF>()
    private val title = context.getString(StringRes.speed_range_max_speed_label)
    private val decimalFormat = DecimalFormat("#0.00")
    /**
     * Neighbouring ranges share their end points, so a boundary speed such as 2.0 matches two
     * ranges. Both give the same fraction (index 1 plus a full segment, or index 2 plus nothing,
     * times 0.2), so loops that keep the last match land on the same spot.
     */
    private val speedRanges = listOf<Range<Float>>(
        Range(0.1f, 1.0f),
        Range(1.0f, 2.0f),
        Range(2.0f, 5.0f),
        Range(5.0f, 10.0f),
        Range(10.0f, 100.0f)
    )
    private val labelBounds = Rect()
    private val thumbTextBounds = Rect()
    private val titleBounds = Rect()

    /**
     * stepWidth is the track width divided into five gaps, and subStepWidth splits each gap into
     * ten minor intervals. Both stay zero until onSizeChanged.
     */
    private var stepWidth = 0f
    private var subStepWidth = 0f

    private val tickCount = 6

    private val leftCorner = PointF()
    private val rightCorner = PointF()
    private val tip = PointF()
    private val indicatorPath = Path()
    private val indicatorSize = 8f.dpToPx
    private var topPadding = resources.getDimension(DimenRes.speed_range_text_spacing)


    private var labelSpacing = resources.getDimension(DimenRes.speed_range_text_spacing)
    private var strokeWidth = resources.getDimension(DimenRes.speed_range_stroke_width)
    /**
     * Thumb position as a fraction of the track. The default 0.2 is the start of the second
     * segment, which is exactly 1x and matches the default speed.
     */
    private var progress = 0.2f
    private var maxSpeed = 100f

    /**
     * Fraction of the track where the red indicator and title are drawn for maxSpeed; it is
     * recomputed only once the view has a size.
     */
    private var maxPosition = 1f
    private var speed = 1f

    private val tickPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = this@SpeedRangeView.strokeWidth
        color = Color.WHITE
    }

    private val indicatorPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = this@SpeedRangeView.strokeWidth
        color = Color.parseColor("#FE6464")
    }

    private val minorTickPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = this@SpeedRangeView.strokeWidth / 2f
        color = Color.parseColor("#7C7C7C")
    }

    private val labelPaint = Paint().apply {
        color = Color.parseColor("#BABABC")
        isAntiAlias = true
        textSize = this@SpeedRangeView.textSize
    }

    private val speedTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        typeface = Typeface.DEFAULT_BOLD
        textSize = this@SpeedRangeView.textSize
    }

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = this@SpeedRangeView.textSize
        color = Color.parseColor("#FE6464")
    }

    private val thumbStrokePaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = this@SpeedRangeView.strokeWidth
    }

    private val thumbPaint = Paint().apply {
        color = Color.parseColor("#FE6464")
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    init {
        // Measured here so onMeasure can size the view before anything is drawn. The draw loop
        // measures the same label last.
        labelPaint.getTextBounds(labels.last(), 0, labels.last().length, labelBounds)
        titlePaint.getTextBounds(title, 0, title.length, titleBounds)
    }

    private var dragging = false
    private var touchX = 0f

    /**
     * Uses the same mapping as progress. For max 50, range 10..100 (index 4) gives (4 + 40/90) ×
     * stepWidth / trackWidth ≈ 0.889. Values below 0.1 or above 100 match no range and leave
     * maxPosition unchanged. Before layout only maxSpeed is stored, and onSizeChanged applies it.
     */
    fun setMaxSpeed(max: Float) {
        maxSpeed = max
        if (width > 0 && height > 0) {
            for ((index, range) in speedRanges.withIndex()) {
                if (max >= range.lower && max <= range.upper) {
                    maxPosition =
                        (index * stepWidth + (max - range.lower) / (range.upper - range.lower) * stepWidth) / (width - horizontalPadding * 2)
                }
            }
            invalidate()
        }
    }

    private var speedText = "1.00x"

    private var speedListener: OnSpeedChangeListener? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The label-height gap above the line holds the thumb's speed text, which is drawn at a
        // baseline equal to its own height.
        val lineY = topPadding + labelBounds.height()
        tickPoints.forEachIndexed { index, point ->
            labelPaint.getTextBounds(labels[index], 0, labels[index].length, labelBounds)
            val isLast = index == tickCount - 1
            canvas.apply {
                drawLine(point.x, lineY, point.x, lineY + tickLength, tickPaint)
                if (!isLast) {
                    val y = lineY + (tickLength - minorTickLength) / 2f
                    // Ten minor ticks per gap, subStepWidth apart; the tenth lands on the next
                    // major tick. None follow the last major tick.
                    for (i in 0 until 10) {
                        drawLine(
                            point.x + (i + 1) * subStepWidth,
                            y,
                            point.x + (i + 1) * subStepWidth,
                            y + minorTickLength,
                            minorTickPaint
                        )
                    }
                }
                drawText(
                    labels[index],
                    point.x - labelBounds.width() / 2f,
                    lineY + tickLength + labelSpacing + labelBounds.height(),
                    labelPaint
                )
            }
        }

        val maxPosX = (width - horizontalPadding * 2) * maxPosition + horizontalPadding

        // Triangle with its flat side above the line and its tip pointing down. The tip offset
        // sqrt(s² − (s/2)²) is the height of an equilateral triangle with side indicatorSize,
        // about 0.866 × s.
        leftCorner.x = maxPosX - indicatorSize / 2f
        leftCorner.y = lineY - tickLength + 8f

        rightCorner.x = maxPosX + indicatorSize / 2f
        rightCorner.y = lineY - tickLength + 8f

        tip.x = maxPosX
        tip.y = rightCorner.y + sqrt(indicatorSize * indicatorSize - indicatorSize / 2f * indicatorSize / 2f)

        indicatorPath.reset()
        indicatorPath.moveTo(leftCorner.x, leftCorner.y)
        indicatorPath.lineTo(rightCorner.x, rightCorner.y)
        indicatorPath.lineTo(tip.x, tip.y)
        canvas.drawPath(indicatorPath, indicatorPaint)
        // A stem from just above the tip to the bottom of the major ticks marks the maximum on the
        // ruler.
        canvas.drawLine(maxPosX, tip.y - 2, maxPosX, lineY + tickLength - 2, indicatorPaint)

        canvas.drawText(
            title,
            maxPosX - titleBounds.width() / 2,
            lineY + tickLength + titleBounds.height() + 10,
            titlePaint
        )

        // The thumb is centered vertically on the major ticks with radius minorTickLength, filled
        // and then outlined. Its speed text is centered over it at the top.
        val currentPosX = (width - horizontalPadding * 2) * progress + horizontalPadding
        canvas.apply {
            drawCircle(
                currentPosX, lineY + tickLength / 2f, minorTickLength, thumbPaint
            )
            drawCircle(
                currentPosX, lineY + tickLength / 2f, minorTickLength, thumbStrokePaint
            )
            speedTextPaint.getTextBounds(speedText, 0, speedText.length, thumbTextBounds)
            drawText(
                speedText,
                currentPosX - thumbTextBounds.width() / 2f,
                thumbTextBounds.height().toFloat(),
                speedTextPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height comes only from the text, spacing and tick sizes; width follows the parent's
        // spec.
        val height =
            topPadding + labelBounds.height() * 2 + tickLength + labelSpacing + 6
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height.roundToInt()
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        tickPoints.clear()
        // Six ticks leave five gaps. For example, width 600 with padding 50 gives stepWidth 100
        // and subStepWidth 10.
        stepWidth = (w - horizontalPadding * 2) / (tickCount - 1)
        subStepWidth = stepWidth / 10f
        repeat(tickCount) {
            val posX = horizontalPadding + it * stepWidth
            tickPoints.add(PointF(posX, 0f))
        }
        // Re-run now that stepWidth exists, so a max set before layout gets its position.
        setMaxSpeed(maxSpeed)
        // Speed 1 needs no work because the default progress 0.2 already means 1x. Any other
        // stored speed is converted the same way setSpeed does it.
        if (speed != 1f) {
            for ((index, range) in speedRanges.withIndex()) {
                if (speed >= range.lower && speed <= range.upper) {
                    progress =
                        (index * stepWidth + (speed - range.lower) / (range.upper - range.lower) * stepWidth) / (width - horizontalPadding * 2)
                    updateSpeedText()
                    invalidate()
                }
            }
        }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) return false

        when (event?.action) {
            // A drag only continues from a DOWN inside the track. x is clamped to the track ends
            // so progress stays within 0..1.
            MotionEvent.ACTION_MOVE -> if (dragging) {
                var x = event.x
                if (x < horizontalPadding) x = horizontalPadding
                else if (event.x > width - horizontalPadding) x = width - horizontalPadding.toFloat()
                touchX = x
                progress = (x - horizontalPadding) / (width - horizontalPadding * 2)
                // Within 0.005 of 0.2 the thumb snaps to exactly 1x, so normal speed can be hit by
                // hand; updateSpeedText then vibrates.
                if ((abs(0.2 - progress) < 0.005)) {
                    progress = 0.2f
                }
                updateSpeedText()
                speedListener?.onSpeedChanged(speed)
                invalidate()
                return true
            }

            // A DOWN outside the track falls through to the default handling and starts no drag. A
            // DOWN inside moves the thumb but reports only onSpeedDragStart, not a speed.
            MotionEvent.ACTION_DOWN -> if (event.x >= horizontalPadding && event.x <= width - horizontalPadding) {
                speedListener?.onSpeedDragStart()
                dragging = true
                touchX = event.x
                progress = (event.x - horizontalPadding) / (width - horizontalPadding * 2)
                updateSpeedText()
                invalidate()
                return true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (dragging) {
                dragging = false
                // The final speed is reported with anim true when the gesture ends; live changes
                // during MOVE use the default false.
                speedListener?.onSpeedChanged(speed, true)
                return true
            } else if (!isClickable) performClick()
        }

        return super.onTouchEvent(event)
    }

    private fun updateSpeedText() {
        // Each segment covers 0.2 of progress, and the remainder inside it picks the point in its
        // range. For example, progress 0.5 gives index 2, range 2..5, c ≈ 0.5 and speed ≈ 3.5.
        // Progress 1.0 would index past the last range, so it maps straight to 100.
        val index = (progress * 5).toInt()
        speed = if (progress >= 1f) {
            speedRanges.last().upper
        } else {
            val range = speedRanges[index]
            val c = (progress % 0.2f) / 0.2f
            range.lower + c * (range.upper - range.lower)
        }
        val decimalSpeed = "${decimalFormat.format(speed)}x"
        // Vibrates only when the text changes to 1.00x, not on every update that stays there.
        if (!TextUtils.equals(speedText, decimalSpeed)) {
            speedText = decimalSpeed
            if (TextUtils.equals(decimalSpeed, "${decimalFormat.format(1f)}x")) {
                context.vibrate2()
            }
        }
    }

    /**
     * Does not call the listener. Before layout the speed is only stored for onSizeChanged. Speeds
     * outside 0.1..100 leave the thumb where it is. Afterwards updateSpeedText replaces speed with
     * the value computed back from progress.
     */
    fun setSpeed(speed: Float, anim: Boolean = false) {
        this.speed = speed
        if (width > 0 && height > 0) {
            for ((index, range) in speedRanges.withIndex()) {
                if (speed >= range.lower && speed <= range.upper) {
                    val newProgress =
                        (index * stepWidth + (speed - range.lower) / (range.upper - range.lower) * stepWidth) / (width - horizontalPadding * 2)
                    if (anim) {
                        val oldProgress = progress
                        // Animates progress over 250 ms. Each frame recomputes speed and its text
                        // from progress, using the same mapping as dragging.
                        val pvh = ValueAnimator.ofFloat(oldProgress, newProgress)
                        progress = oldProgress
                        pvh.duration = 250L
                        pvh.addUpdateListener {
                            progress = it.animatedValue as Float
                            updateSpeedText()
                            invalidate()
                        }
                        pvh.start()
                    } else {
                        progress = newProgress
                        updateSpeedText()
                        invalidate()
                    }
                }
            }
        }
    }

    fun setSpeedChangeListener(speedChangeListener: OnSpeedChangeListener) {
        speedListener = speedChangeListener
    }

    /**
     * onSpeedDragStart fires on a DOWN inside the track. onSpeedChanged fires on each move with
     * anim false, and once on release or cancel with anim true.
     */
    interface OnSpeedChangeListener {
        fun onSpeedDragStart()
        fun onSpeedChanged(speed: Float, anim: Boolean = false)
    }
}
