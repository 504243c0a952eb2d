/*
 * Makes a LinearLayoutManager page one item at a time by attaching a PagerSnapHelper when the
 * RecyclerView attaches, and reports paging to a single PageListener. Each scroll call stores its
 * latest delta in scrollOffset. A child-attach listener uses the sign of that delta to report
 * direction whenever a page attaches, and the idle scroll state reports the snapped page and
 * whether it is the last one. Callbacks are skipped until setListener has been called.
 */
package com.fenvaro.template.editor.ui.detail

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

internal class ViewPagerLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
) : LinearLayoutManager(
    context,
    orientation,
    reverseLayout
) {
    private val snapHelper: PagerSnapHelper = PagerSnapHelper()
    private var listener: PageListener? = null
    /**
     * Holds only the most recent dx or dy, not a running total; only its sign is read.
     */
    private var scrollOffset = 0
    private val scrollListener: ScrollListener = ScrollListener()
    /**
     * Assigned in onAttachedToWindow; it must not be read before the manager is attached.
     */
    private lateinit var mRecyclerView: RecyclerView

    interface PageListener {
        fun onPageSelected(position: Int, isFinish: Boolean)
        /**
         * isScrollLeft is true when the last scroll delta was zero or positive.
         */
        fun onPageSettled(isScrollLeft: Boolean, position: Int)
        fun onLayoutCompleted()
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?,
    ): Int {
        this.scrollOffset = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?,
    ): Int {
        this.scrollOffset = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        this.snapHelper.attachToRecyclerView(view)
        this.mRecyclerView = view
        // Removing before adding keeps a single registration if the manager is attached to the
        // same view more than once.
        this.mRecyclerView.removeOnChildAttachStateChangeListener(this.scrollListener)
        this.mRecyclerView.addOnChildAttachStateChangeListener(this.scrollListener)
    }

    fun setListener(pageListener: PageListener) {
        this.listener = pageListener
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        listener?.onLayoutCompleted() // 卡片排布完（高度测算完毕）的回调
    }

    override fun onScrollStateChanged(state: Int) {
        // 判定参数滑动停止
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // If the snap helper finds no view to snap to, nothing is reported.
            val findCenterView: View = snapHelper.findSnapView(this) ?: return
            val position = getPosition(findCenterView)
            if (listener != null) {
                // Page selection is reported only in vertical orientation. isFinish marks the last
                // item; for example, with 5 items it is true for position 4.
                if (orientation == LinearLayoutManager.VERTICAL) {
                    listener?.onPageSelected(
                        position,
                        position == itemCount - 1
                    )
                }
            }
        }
    }

    // Reports each newly attached page together with the direction of the last scroll.
    private inner class ScrollListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Example: after a scroll with dy = -30, a newly attached page reports false; after dy
            // = 12 or 0, it reports true.
            if (scrollOffset >= 0) {
                if (listener != null) {
                    listener!!.onPageSettled(
                        true,
                        getPosition(view)
                    )
                }
            } else if (listener != null) {
                listener!!.onPageSettled(
                    false,
                    getPosition(view)
                )
            }
        }

        /**
         * Detaching a page triggers no callback.
         */
        override fun onChildViewDetachedFromWindow(view: View) {
        }
    }
}
