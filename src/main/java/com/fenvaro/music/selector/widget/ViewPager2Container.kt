/*
 * A container that wraps a ViewPager2 and tells its own parent when it may take touches. It does
 * this so a pager nested in another scrolling view hands gestures outward at its first and last
 * pages or across its axis. The pager is found after inflation. onInterceptTouchEvent records the
 * down point and sends each move to the handler for the pager's orientation. It never intercepts
 * beyond the RelativeLayout default and only sets the disallow flag on the parent.
 */
package com.fenvaro.music.selector.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ViewPager2Container @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var viewPager: ViewPager2? = null
    var allowParentIntercept = true
    var downX = 0
    var downY = 0

    /**
     * Takes the first direct child that is a ViewPager2 and throws if there is none, so later code
     * can dereference viewPager.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        for (index in 0 until childCount) {
            if (getChildAt(index) is ViewPager2) {
                viewPager = getChildAt(index) as ViewPager2
                break
            }
        }
        if (viewPager == null) {
            throw IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2")
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With user input disabled on the pager, no parent requests are made.
        if (viewPager!!.isUserInputEnabled) {
            // With zero or one page there is nothing to page between, so the parent keeps its
            // normal interception.
            if (null != viewPager?.adapter && viewPager?.adapter!!.itemCount <= 1) return super.onInterceptTouchEvent(
                ev
            )
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x.toInt()
                    downY = ev.y.toInt()
                    // Blocks the parent from the start of the gesture when allowParentIntercept is
                    // false.
                    parent.requestDisallowInterceptTouchEvent(!allowParentIntercept)
                }

                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                MotionEvent.ACTION_MOVE -> {
                    val endX = ev.x.toInt()
                    val endY = ev.y.toInt()
                    val disX = abs(endX - downX)
                    val disY = abs(endY - downY)
                    if (viewPager!!.orientation == ViewPager2.ORIENTATION_VERTICAL) {
                        handleVerticalMove(endY, disX, disY)
                    } else if (viewPager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                        handleHorizontalMove(endX, disX, disY)
                    }
                }
            }
            return super.onInterceptTouchEvent(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 处理纵向滑动
     */
    fun handleVerticalMove(endY: Int, disX: Int, disY: Int) {
        // Without an adapter this returns before touching the parent flag.
        if (null == viewPager?.adapter) return
        val currentItem = viewPager?.currentItem
        val itemCount = viewPager?.adapter!!.itemCount
        // A mostly vertical drag is released to the parent on the first page when moving down, and
        // on the last page when moving up; otherwise the pager keeps it. A mostly horizontal drag
        // always goes to the parent.
        if (disY > disX) {
            if (null != currentItem && currentItem == 0 && endY - downY > 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                // For example, with 3 pages on page 2 and the finger moved up 30px, every part of
                // the condition is false, so the parent may intercept.
                parent.requestDisallowInterceptTouchEvent(null == currentItem || currentItem != itemCount - 1 || endY - downY >= 0)
            }
        } else if (disX > disY) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    /**
     * 处理横向滑动
     */
    fun handleHorizontalMove(endX: Int, disX: Int, disY: Int) {
        if (null == viewPager?.adapter) return
        if (disX > disY) {
            val currentItem = viewPager?.currentItem
            val itemCount = viewPager?.adapter!!.itemCount
            //当ViewPager2切换到头页的时候需要判断滑动方向了，当手指向右滑动,也就是却换上一页，将滑动事件交由父View来处理
            //当手指向左滑动，也就是切换下一页，事件由ViewPager2自己本身处理
            //当手指处于尾页的时候需要判断滑动方向了，当手指向左滑动,也就是切换下一页，将滑动事件交由父View来处理
            //当手指向右滑动，也就是切换上一页，事件由ViewPager2自己本身处理
            if (null != currentItem && currentItem == 0 && endX - downX > 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                // For example, with 3 pages on page 2 and endX - downX = -30, the condition is
                // false and the parent may take the drag.
                parent.requestDisallowInterceptTouchEvent(null == currentItem || currentItem != itemCount - 1 || endX - downX >= 0)
            }
        } else if (disY > disX) {
            // Vertical-dominant moves are cross-axis for a horizontal pager, so the parent gets
            // them.
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

}
