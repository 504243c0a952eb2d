/*
 * Turns raw MotionEvents into drag, scale, rotate, tap and touch-up callbacks. Each move reports
 * the change since the previous event, not since the gesture began, because the stored pointer
 * positions are overwritten after every move. The listener's onDown answer decides whether
 * single-finger drags are reported and is what onTouchEvent returns. A gesture ends as a tap only
 * if it stayed within touch slop, never used a second pointer and lifted before the long-press
 * timeout.
 */
package sticker.editor

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

class GestureDetector2(context: Context, private val listener: GestureListener) {
    /**
     * Maximum finger travel from the down point that still counts as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout()

    /**
     * Slot 0 is the first pointer and slot 1 the second; both hold positions from the previous
     * event.
     */
    private val downX = floatArrayOf(0f, 0f)
    private val downY = floatArrayOf(0f, 0f)
    private var downTime = 0L
    private var tracking = false
    /**
     * Cleared by travel beyond slop or by a second pointer, and reset on up or cancel.
     */
    private var mayBeTap = false
    private var tapStartX = 0f
    private var tapStartY = 0f

    interface GestureListener {
        fun onDown(x: Float, y: Float): Boolean
        fun onDrag(dx: Float, dy: Float)
        fun onScale(x: Float, y: Float)
        fun onRotate(delta: Float)
        fun onTouchUp(x: Float, y: Float)
        fun onTap(x: Float, y: Float)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = event.eventTime
                tracking = listener.onDown(x, y)
                mayBeTap = true
                tapStartX = x
                tapStartY = y
                downX[0] = x
                downY[0] = y
            }
            MotionEvent.ACTION_MOVE -> {
                // 单指按住的情况下，移动画布上内容的处理
                if (tracking && event.pointerCount == 1) {
                    // Incremental delta: down at x 100 then moves to 105 and 112 give onDrag 5 and
                    // then 7, because slot 0 is updated below.
                    val dx = x - downX[0]
                    val dy = y - downY[0]
                    // Measured against the original down point, so slow drift past slop also
                    // cancels the tap.
                    mayBeTap = mayBeTap && abs(x - tapStartX) < touchSlop && abs(y - tapStartY) < touchSlop
                    listener.onDrag(dx, dy)
                }
                // 多指按下的情况，对画布上内容的缩放、旋转的处理
                else if (event.pointerCount > 1) {
                    mayBeTap = false

                    val currX0 = x
                    val currY0 = y
                    val currX1 = event.getX(1)
                    val currY1 = event.getY(1)
                    val currDist = sqrt((currX1 - currX0) * (currX1 - currX0) + (currY1 - currY0) * (currY1 - currY0))
                    val downDist = sqrt(
                        (downX[1] - downX[0]).pow(2) +
                            (downY[1] - downY[0]).pow(2)
                    )
                    // Ratio of the current pointer distance to the previous event's: 200 px
                    // becoming 220 px gives 1.1, passed to both scale axes.
                    val scale = currDist / downDist

                    val rotation = calcRotation(
                        downX[0], downY[0], downX[1], downY[1],
                        currX0, currY0, currX1, currY1
                    )
                    listener.onScale(scale, scale)
                    listener.onRotate(rotation)

                    // Slot 1 is refreshed here; slot 0 is refreshed just after, for both branches.
                    downX[1] = currX1
                    downY[1] = currY1
                }
                downX[0] = x
                downY[0] = y
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                tracking = false
                // Cancel never taps. Example: an up 150 ms after down, within slop, is a tap when
                // the long-press timeout is longer than 150 ms; otherwise onTouchUp is called.
                if (event.actionMasked == MotionEvent.ACTION_UP && mayBeTap && event.eventTime - downTime < longPressTimeout) {
                    listener.onTap(x, y)
                } else {
                    listener.onTouchUp(x, y)
                }
                mayBeTap = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the first two pointers are recorded; further pointers are ignored.
                if (event.actionIndex >= 0 && event.actionIndex < 2) {
                    downX[event.actionIndex] = event.getX(event.actionIndex)
                    downY[event.actionIndex] = event.getY(event.actionIndex)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When the first pointer lifts, the remaining pointer's position moves into slot 0
                // so the next drag delta starts from it.
                if (event.actionIndex == 0) {
                    downX[0] = event.getX(1)
                    downY[0] = event.getY(1)
                }
            }
        }
        return tracking
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, before and after, in degrees; the difference
     * wraps into -180..180, so 170 becoming -170 gives raw -340, returned as 20.
     */
    private fun calcRotation(
        prevX0: Float, prevY0: Float, prevX1: Float, prevY1: Float,
        currX0: Float, currY0: Float, currX1: Float, currY1: Float
    ): Float {
        val prevRad = atan2(prevY0 - prevY1, prevX0 - prevX1)
        val currRad = atan2(currY0 - currY1, currX0 - currX1)
        var delta = Math.toDegrees(currRad.toDouble()).toFloat() -
                Math.toDegrees(prevRad.toDouble()).toFloat()
        if (delta > 180f) delta -= 360f else if (delta < -180f) delta += 360f
        return delta
    }
}
