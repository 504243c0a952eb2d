/*
 * Sits around a ViewPager2 and decides during each gesture whether its own parent may intercept
 * touches. On down it records the start point, and on move it weighs horizontal against vertical
 * distance using the pager's orientation and current page. On up or cancel it lets the parent
 * intercept again, while its own interception is left to the superclass.
 */
package com.fenvaro.template.editor.widget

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
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var downX = 0
    private var downY = 0
    private var viewPager: ViewPager2? = null
    /**
     * Never reassigned here, so down events always let the parent intercept until a move decides
     * otherwise.
     */
    private var parentInterceptEnabled = true

    /**
     * Precondition: the view is inflated from a layout with a ViewPager2 as a direct child; the
     * first one found is used, and the !! calls below depend on it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is ViewPager2) {
                viewPager = childAt
                break
            }
        }
        if (viewPager == null) {
            throw IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2")
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val isUserInputEnabled = viewPager!!.isUserInputEnabled
        val pagerAdapter = viewPager?.adapter
        // When isUserInputEnabled is false or there is at most one page there is nothing to negotiate, so the
        // parent keeps its default behavior.
        if (!isUserInputEnabled || (pagerAdapter != null && pagerAdapter.itemCount <= 1)) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                this.parent.requestDisallowInterceptTouchEvent(!parentInterceptEnabled)

            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                val disX = abs(endX - downX)
                val disY = abs(endY - downY)
                if (viewPager!!.orientation == ViewPager2.ORIENTATION_VERTICAL) {
                    handleVerticalSwipe(endY, disX, disY)
                } else if (viewPager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    handleHorizontalSwipe(endX, disX, disY)
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * A mostly vertical drag keeps touches in the pager unless it pulls past an end: at page 0
     * moving down, or at the last page moving up, the parent may intercept. Example: page 0, downY
     * 100, endY 140 and disX 10 give disY 40 greater than 10 with a downward move, so the parent
     * is allowed. A mostly horizontal drag goes to the parent; equal distances change nothing.
     */
    private fun handleVerticalSwipe(
        endY: Int,
        disX: Int,
        disY: Int
    ) {
        if (this.viewPager?.adapter == null) {
            return
        }
        val currentItem = this.viewPager?.currentItem
        val itemCount = this.viewPager?.adapter!!.itemCount
        if (disY > disX) {
            if (currentItem == 0 && endY - this.downY > 0) {
                this.parent.requestDisallowInterceptTouchEvent(false)
                return
            }
            this.parent.requestDisallowInterceptTouchEvent(
                if (currentItem == itemCount - 1 && endY - this.downY < 0) false else true
            )
        } else if (disX > disY) {
            this.parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    /**
     * Mirrors the vertical case along x: pulling right on the first page, pulling left on the last
     * page, or a mostly vertical drag frees the parent.
     */
    private fun handleHorizontalSwipe(
        endX: Int,
        disX: Int,
        disY: Int
    ) {
        if (this.viewPager?.adapter == null) {
            return
        }
        if (disX > disY) {
            val currentItem = this.viewPager?.currentItem
            val itemCount = this.viewPager?.adapter!!.itemCount
            if (currentItem == 0 && endX - this.downX > 0) {
                this.parent.requestDisallowInterceptTouchEvent(false)
                return
            }
            this.parent.requestDisallowInterceptTouchEvent(
                if (currentItem == itemCount - 1 && endX - this.downX < 0) false else true
            )
        } else if (disY > disX) {
            this.parent.requestDisallowInterceptTouchEvent(false)
        }
    }
}
