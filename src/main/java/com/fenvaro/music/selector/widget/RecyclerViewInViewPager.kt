/*
 * A RecyclerView that decides, while a finger moves, whether its parent may take the touch stream.
 * Down records the start point. A move that is mostly horizontal blocks the parent only while the
 * list can still scroll in the drag direction. Up and cancel release the block.
 */
package com.fenvaro.music.selector.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerViewInViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    var downX = 0
    var downY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs before the view's own dispatch, so the parent request is in place before the touch
        // is handled.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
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
                // Moves that are mostly vertical, or exactly diagonal, leave the last request
                // unchanged.
                if (disX > disY) {
                    //获取是向左滑动还是向右滑动，如果是向左滑，direction > 0; 如果是向右滑动 direction < 0
                    val direction = downX - endX
                    // direction > 0，向左滑
                    val canScrollHorizontally = canScrollHorizontally(direction)
                    //如果recyclerView还能沿该方向滑动，不允许父类拦截事件
                    //canScrollHorizontally方法里，正数检查能否向右滚动，负数检查能否向左滚动
                    parent.requestDisallowInterceptTouchEvent(canScrollHorizontally)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Only delegates, adding no interception rules of its own.
        return super.onInterceptTouchEvent(e)
    }

}
