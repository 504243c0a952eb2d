/*
 * Wraps a ViewPager2 and decides, move by move, whether the parent may intercept touches. A down
 * event records the start point, a move compares the distances along and across the pager's
 * orientation, and an up or cancel releases the request. The pager must be found when inflation
 * finishes, before any touch arrives.
 */
package com.fenvaro.videotoolbase.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

class ViewPager2Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set in onFinishInflate, which throws if it stays null; onInterceptTouchEvent uses !! on it.
     */
    var viewPager: ViewPager2? = null
    /**
     * Coordinates of the last ACTION_DOWN, truncated to Int; every move distance is measured from
     * them.
     */
    var downX = 0
    var downY = 0
    /**
     * When false, the down event already tells the parent not to intercept, so this container
     * claims the gesture from its first event.
     */
    var allowParentIntercept = true

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Scans direct children only and keeps the first ViewPager2 found.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ViewPager2) {
                viewPager = child
                break
            }
        }

        if (viewPager == null) {
            throw IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2")
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With user input disabled, no requests are sent to the parent at all.
        if (viewPager!!.isUserInputEnabled == false) {
            return super.onInterceptTouchEvent(ev)
        }

        // With exactly one page, nothing is requested, so the parent keeps its default behaviour;
        // with no adapter, the down point is still recorded but the move handlers return early.
        if ((viewPager?.adapter == null || viewPager?.adapter?.itemCount!! > 1)) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x.toInt()
                    downY = ev.y.toInt()
                    parent.requestDisallowInterceptTouchEvent(!allowParentIntercept)
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = ev.x.toInt()
                    val moveY = ev.y.toInt()

                    val disX = abs(moveX - downX)
                    val disY = abs(moveY - downY)

                    // The orientation picks the paging axis; any other value sends no request.
                    if (viewPager?.orientation == ViewPager2.ORIENTATION_VERTICAL) {
                        handleVerticalMove(moveY, disX, disY)
                    } else if (viewPager?.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                        handleHorizontalMove(moveX, disX, disY)
                    }
                }
                // Clears the request when the gesture ends so the next gesture starts unlocked.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // The container never intercepts on its own account; it only steers the parent through
        // requestDisallowInterceptTouchEvent.
        return super.onInterceptTouchEvent(ev)
    }

    fun handleHorizontalMove(moveX: Int, disX: Int, disY: Int) {
        if (viewPager?.adapter == null) {
            return
        }
        // For example, on page 0 a move of 40 px right and 10 px down gives disX 40 > disY 10 and
        // a positive moveX - downX, so the parent may take the swipe; the same move on a middle
        // page keeps it. Equal distances change nothing.
        if (disX > disY) {
            val currentItem = viewPager?.currentItem
            val pageCount = viewPager?.adapter!!.itemCount

            if (currentItem == 0 && moveX - downX > 0) {
                //拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (currentItem == pageCount - 1 && moveX - downX < 0) {
                //拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                //不拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
        } else if (disY > disX) {
            //不拦截父控件事件
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    fun handleVerticalMove(moveY: Int, disX: Int, disY: Int) {
        if (viewPager?.adapter == null) {
            return
        }
        val currentItem = viewPager?.currentItem
        val pageCount = viewPager?.adapter!!.itemCount

        // For example, with 3 pages on page 2, a move 30 px up gives moveY - downY = -30, so the
        // parent may intercept; past the last page the gesture goes to the parent.
        if (disY > disX) {
            if (currentItem == 0 && moveY - downY > 0) {
                //拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (currentItem == pageCount - 1 && moveY - downY < 0) {
                //拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                //不拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
        } else if (disX > disY) {
            //不拦截父控件事件
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

}
