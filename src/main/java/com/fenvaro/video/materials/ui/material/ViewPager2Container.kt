/*
 * Wraps a ViewPager2 so it can sit inside another scrollable parent, deciding during each gesture
 * whether that parent may take the touch. At inflation it finds the first direct ViewPager2 child
 * and requires one. Interception then records the down point and, on each move, compares the drag
 * along and across the pager's orientation. While the drag runs along the pager and the pager can
 * still move that way, the parent is told not to intercept; outward pushes at the first or last
 * page, across-axis drags, and up or cancel hand control back. Every path returns RelativeLayout's
 * own interception result.
 */
package com.fenvaro.video.materials.ui.material

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ViewPager2Container @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private var viewPager: ViewPager2? = null
    /**
     * Read only on ACTION_DOWN, where false tells the parent not to intercept from the very start
     * of the gesture.
     */
    var userInputEnabled = true
    /**
     * Down coordinates in pixels, kept between events so each move measures distance from the
     * gesture's start.
     */
    private var downX = 0
    private var downY = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ViewPager2) {
                viewPager = child
                break
            }
        }
        // The non-null assertions in the touch handling rely on this check, so the container must
        // be inflated with a ViewPager2 as a direct child.
        if (viewPager == null) {
            throw IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2")
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (!viewPager!!.isUserInputEnabled) {
             super.onInterceptTouchEvent(ev)
        } else {
            // With one page or fewer there is nowhere to swipe, so the parent keeps its normal
            // interception.
            if (viewPager?.adapter != null && viewPager?.adapter!!.itemCount <= 1) {
                return super.onInterceptTouchEvent(ev)
            }
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x.toInt()
                    downY = ev.y.toInt()
                    parent.requestDisallowInterceptTouchEvent(!userInputEnabled)
                }
                MotionEvent.ACTION_MOVE -> {
                    val curX = ev.x.toInt()
                    val curY = ev.y.toInt()
                    val disX = abs(curX - downX)
                    val disY = abs(curY - downY)
                    when {
                        viewPager!!.orientation == ViewPager2.ORIENTATION_VERTICAL -> {
                            handleVerticalScroll(curY, disX, disY)
                        }
                        viewPager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL -> {
                            handleHorizontalScroll(curX, disX, disY)
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            super.onInterceptTouchEvent(ev)
        }
    }

    // The parent may take over only when the pager is at an edge and the drag points past it.
    private fun handleHorizontalScroll(curX: Int, disX: Int, disY: Int) {
        if (viewPager?.adapter == null) {
            return
        }
        val current = viewPager?.currentItem
        val itemCount = viewPager!!.adapter!!.itemCount

        // For example, with current 0, a drag 30 right and 5 down lets the parent intercept; the
        // same drag from page 2 blocks it. Equal distances leave the last request in place.
        if (disX > disY) {
            if (current == 0 && (curX - downX) > 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (current == itemCount - 1 && (curX - downX) < 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }else if (disY > disX) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    /**
     * Mirrors the horizontal rule along Y: on page 0, a drag 40 down and 10 sideways lets the
     * parent take over, while on a middle page it is blocked.
     */
    private fun handleVerticalScroll(curY: Int, disX: Int, disY: Int) {
        if (viewPager?.adapter == null) {
            return
        }
        val current = viewPager?.currentItem
        val itemCount = viewPager!!.adapter!!.itemCount

        if (disY > disX) {
            if (current == 0 && (curY - downY) > 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (current == itemCount - 1 && (curY - downY) < 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }else if (disX > disY) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }
}
