/*
 * Wraps one child view that sits somewhere inside a ViewPager2 and decides, for each gesture,
 * whether the pager may take the touch or must leave it to the child. On every intercept pass it
 * finds the nearest ViewPager2 ancestor and checks whether the child can scroll along that pager's
 * axis. It then calls requestDisallowInterceptTouchEvent on its parent, which passes up the chain,
 * to hold back or free the pager. The down point is stored in lastTouchX and lastTouchY, and each
 * move is measured from it.
 */
package com.fenvaro.video.editor.res.picker.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Set once in init from the system's scaled touch slop. Moves whose scaled distance stays
     * within it lead to no decision.
     */
    private var touchSlop = 0
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private val child: View?
        get() {
            return if (childCount > 0) getChildAt(0) else null
        }

    private val parentViewPager: ViewPager2?
        get() {
            // Walks up past any ancestors that aren't a ViewPager2. With none found it returns
            // null, and touches are left alone.
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // A positive delta (the finger moving right or down) means the content scrolls back, so
        // the check uses direction -1. For example, a delta of 12 asks canScrollHorizontally(-1).
        // Any orientation other than the two ViewPager2 values throws.
        val direction = -sign(delta).toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    fun handleTouchEvent(e: MotionEvent) {
        val parentViewPager = parentViewPager ?: return
        val orientation = parentViewPager.orientation

        // Early return if child can't scroll in same direction as parent
        fun canScroll(delta: Float) = canChildScroll(orientation, delta)
        if (!canScroll(-1f) && !canScroll(1f)) {
            return
        }

        if (e.action == MotionEvent.ACTION_DOWN) {
            lastTouchX = e.x
            lastTouchY = e.y
            // On down, the pager is held back until a move shows which way the gesture goes.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            // Deltas are measured from the down point, not from the previous move, because
            // lastTouchX and lastTouchY change only on down.
            val deltaX = e.x - lastTouchX
            val deltaY = e.y - lastTouchY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // Calculate swipe direction and magnitude
            val scaledDeltaX = abs(deltaX) * if (isVpHorizontal) 0.5f else 1f
            val scaledDeltaY = abs(deltaY) * if (isVpHorizontal) 1f else 0.5f

            if (scaledDeltaX > touchSlop || scaledDeltaY > touchSlop) {
                // Example with a horizontal pager: dx 30 and dy 20 scale to 15 and 20, so the
                // gesture counts as vertical and the parent may intercept. Along the pager's own
                // axis, the finger must travel twice as far to win.
                if (isVpHorizontal == (scaledDeltaY > scaledDeltaX)) {
                    // Gesture runs across the pager's orientation, let the parent intercept
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Check if child can scroll in the direction of the touch
                    if (canChildScroll(orientation, if (isVpHorizontal) deltaX else deltaY)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Only adjusts how the parent intercepts. It returns the FrameLayout default decision
        // rather than intercepting on its own.
        handleTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }
}
