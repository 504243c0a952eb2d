/*
 * Pans a target view inside its parent with one-finger scrolls, keeping the translation within
 * limits that depend on the current scale. panX and panY mirror the view's translation, and the
 * allowed range on each axis runs from -minX to maxX (and from -minY to maxY). onDown captures the
 * view and parent sizes once, and applyScale recomputes the limits whenever the scale changes.
 * panHorizontal and panVertical then clamp each scroll step to those limits. onSingleTapUp turns
 * taps that land on the visible scaled area into clicks on the view.
 */
package app.zoom.gesture

import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.math.abs

class PanGestureListener(
    private val targetView: View,
    private val viewGroup: ViewGroup
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Current translation, kept equal to the view's translationX and translationY by every method
     * that moves it.
     */
    private var panX = 0f
    private var panY = 0f

    private var scaledWidth = 0f
    private var scaledHeight = 0f
    private var lastScaledWidth = 0f
    private var lastScaledHeight = 0f

    /**
     * Set on the first onDown and never cleared here, so the sizes below are captured once.
     */
    private var initialized = false

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Parent size minus the margins on both sides; used to decide whether the scaled view
     * overflows an axis.
     */
    private var boundsWidth = 0
    private var boundsHeight = 0

    private var minX = 0f
    private var minY = 0f
    private var maxX = 0f
    private var maxY = 0f

    var lockPan: Boolean = false

    private var horizontalMargin = 0
    private var verticalMargin = 0

    /**
     * Scale passed to the previous applyScale, compared with the new one to tell growth from
     * shrinking.
     */
    private var scale = 1f

    fun setPosition(x: Float, y: Float) {
        panX = x
        panY = y
        targetView.translationX = x
        targetView.translationY = y
    }

    fun setMargins(horizontalMargin: Int, verticalMargin: Int) {
        this.horizontalMargin = horizontalMargin
        this.verticalMargin = verticalMargin
    }

    // Recomputes the pan limits for the new scale and pulls the view back inside them
    fun applyScale(scale: Float) {
        // Sizes come from onDown; before the first onDown they are all zero.
        scaledWidth = viewWidth * scale
        scaledHeight = viewHeight * scale

        // When the scaled view is narrower than the bounds, the limits are the free space left and
        // right of its scaled edges plus the margin. With parent 1000, left 100, right 900, width
        // 800, scale 1.2 and margin 0, half the growth is 80 and both limits are 20.
        if (scaledWidth < boundsWidth) {
            if (lockPan) {
                panX = 0f
                targetView.translationX = 0f
            }

            minX = targetView.left - (scaledWidth - viewWidth) / 2 + horizontalMargin
            maxX =
                (viewGroup.width - targetView.right) - (scaledWidth - viewWidth) / 2 + horizontalMargin


            // When growing past a limit, the view moves back toward the centre by half of this
            // step's growth.
            if (scale > this.scale && panX < 0 && -panX > minX) {
                val scaleDiffXHalf = (scaledWidth - lastScaledWidth) / 2
                targetView.translationX = targetView.translationX + scaleDiffXHalf
                panX += scaleDiffXHalf
            } else if (scale > this.scale && panX > 0 && panX > maxX) {
                val scaleDiffXHalf = (scaledWidth - lastScaledWidth) / 2
                targetView.translationX = targetView.translationX - scaleDiffXHalf
                panX -= scaleDiffXHalf
            }
        } else {
            // When the scaled view is wider than the bounds, the limits let each scaled edge
            // travel to the matching bounds edge. With the same layout at scale 1.5, half the
            // growth is 200 and both limits are 100; at pan -100 the right edge sits at 1000.
            minX = (scaledWidth - viewWidth) / 2 - (viewGroup.width - targetView.right) + horizontalMargin
            maxX = (scaledWidth - viewWidth) / 2 - targetView.left + horizontalMargin

            // When shrinking past a limit, the view moves back by half of this step's shrink.
            if (scale < this.scale && panX < 0 && -panX > minX) {
                val scaleDiffXHalf = (lastScaledWidth - scaledWidth) / 2
                targetView.translationX = targetView.translationX + scaleDiffXHalf
                panX += scaleDiffXHalf
            } else if (scale < this.scale && panX > 0 && panX > maxX) {
                val scaleDiffXHalf = (lastScaledWidth - scaledWidth) / 2
                targetView.translationX = targetView.translationX - scaleDiffXHalf
                panX -= scaleDiffXHalf
            }
        }
        // The vertical axis repeats the horizontal rules with top, bottom and the vertical margin.
        if (scaledHeight < boundsHeight) {
            minY = targetView.top - (scaledHeight - viewHeight) / 2 + verticalMargin
            maxY = (viewGroup.height - targetView.bottom) - (scaledHeight - viewHeight) / 2 + verticalMargin

            if (lockPan) {
                panY = 0f
                targetView.translationY = 0f
            }

            if (scale > this.scale && panY < 0 && -panY > minY) {
                val scaleDiffYHalf = (scaledHeight - lastScaledHeight) / 2
                targetView.translationY = targetView.translationY + scaleDiffYHalf
                panY += scaleDiffYHalf
            } else if (scale > this.scale && panY > 0 && panY > maxY) {
                val scaleDiffYHalf = (scaledHeight - lastScaledHeight) / 2
                targetView.translationY = targetView.translationY - scaleDiffYHalf
                panY -= scaleDiffYHalf
            }
        } else {
            minY = (scaledHeight - viewHeight) / 2 - (viewGroup.height - targetView.bottom) + verticalMargin
            maxY = (scaledHeight - viewHeight) / 2 - targetView.top + verticalMargin

            if (scale < this.scale && panY < 0 && -panY > minY) {
                val scaleDiffYHalf = (lastScaledHeight - scaledHeight) / 2
                targetView.translationY = targetView.translationY + scaleDiffYHalf
                panY += scaleDiffYHalf
            } else if (scale < this.scale && panY > 0 && panY > maxY) {
                val scaleDiffYHalf = (lastScaledHeight - scaledHeight) / 2
                targetView.translationY = targetView.translationY - scaleDiffYHalf
                panY -= scaleDiffYHalf
            }
        }

        lastScaledWidth = scaledWidth
        lastScaledHeight = scaledHeight

        this.scale = scale
    }

    /**
     * Accepts the step while the result stays strictly inside -minX..maxX, and otherwise pins the
     * view to the limit it would cross. With limits of 100, panX 90 and a step of +30, panX
     * becomes 100.
     */
    fun panHorizontal(distanceX: Float) {
        if (
            (distanceX < 0 && panX + distanceX > -minX)
            || (distanceX > 0 && panX + distanceX < maxX)
        ) {
            panX += distanceX
            targetView.translationX = panX
        } else if (distanceX < 0 && panX + distanceX < -minX) {
            targetView.translationX = -minX
            panX = -minX
        } else if (distanceX > 0 && panX + distanceX > maxX) {
            targetView.translationX = maxX
            panX = maxX
        }
    }

    fun panVertical(distanceY: Float) {
        if (
            (distanceY < 0 && panY + distanceY > -minY)
            || (distanceY > 0 && panY + distanceY < maxY)
        ) {
            panY += distanceY
            targetView.translationY = panY
        } else if (distanceY < 0 && panY + distanceY < -minY) {
            targetView.translationY = -minY
            panY = -minY
        } else if (distanceY > 0 && panY + distanceY > maxY) {
            targetView.translationY = maxY
            panY = maxY
        }
    }

    /**
     * Returning true keeps the detector delivering scroll and tap events for this gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {
        if (!initialized) {
            initialized = true

            // The initial limits are the unscaled gaps between the view and the parent's edges.
            minX = targetView.left.toFloat()
            minY = targetView.top.toFloat()
            maxX = viewGroup.width - targetView.right.toFloat()
            maxY = viewGroup.height - targetView.bottom.toFloat()

            lastScaledWidth = targetView.width.toFloat()
            lastScaledHeight = targetView.height.toFloat()

            viewWidth = targetView.width
            viewHeight = targetView.height

            boundsWidth = viewGroup.width - horizontalMargin * 2
            boundsHeight = viewGroup.height - verticalMargin * 2

            scaledWidth = viewWidth.toFloat()
            scaledHeight = viewHeight.toFloat()
        }
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // The detector reports the previous position minus the current one; negating gives the
        // finger's direction of travel.
        val distanceX = -distanceX
        val distanceY = -distanceY

        // At scale 1 or below with pan unlocked, both axes pan freely within the limits; otherwise
        // only an axis whose scaled size exceeds the bounds pans.
        if (!lockPan && !(scale > 1f)) {
            panHorizontal(distanceX)
            panVertical(distanceY)
        } else {
            if (scaledWidth > boundsWidth) {
                panHorizontal(distanceX)
            }
            if (scaledHeight > boundsHeight) {
                panVertical(distanceY)
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    // Only taps on the visible area of the scaled view count as clicks
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // On an axis that overflows the bounds, the whole bounds count as visible; otherwise the
        // scaled view's rectangle around its translated position does.
        val left = if (scaledWidth > boundsWidth) {
            horizontalMargin.toFloat()
        } else {
            targetView.left - (scaledWidth - viewWidth) / 2f + panX
        }
        val top = if (scaledHeight > boundsHeight) {
            verticalMargin.toFloat()
        } else {
            targetView.top - (scaledHeight - viewHeight) / 2f + panY
        }
        val right = if (scaledWidth > boundsWidth) {
            (viewGroup.width - horizontalMargin).toFloat()
        } else {
            // Before the pan offset, this equals right plus half the growth: right 900, width 800
            // scaled to 960 gives 980.
            viewGroup.width - (viewGroup.width - targetView.right - (scaledWidth - viewWidth) / 2f) + panX
        }
        val bottom = if (scaledHeight > boundsHeight) {
            (viewGroup.height - verticalMargin).toFloat()
        } else {
            viewGroup.height - (viewGroup.height - targetView.bottom - (scaledHeight - viewHeight) / 2f) + panY
        }
        val rect = RectF(left, top, right, bottom)
        if (rect.contains(e.x, e.y)) {
            // performClick runs the view's click listener even though ZoomController marks the
            // view as not clickable.
            targetView.performClick()
        }
        return super.onSingleTapUp(e)
    }
}
