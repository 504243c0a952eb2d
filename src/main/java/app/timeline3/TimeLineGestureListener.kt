/*
 * Turns raw touches on a RecyclerView into per-item callbacks. Each event seen in
 * onInterceptTouchEvent is fed to a GestureDetectorCompat. Its inner GestureListener hit-tests the
 * event point with findViewHolder and calls the open onItem hooks. Down and up are reported
 * directly from interception. Interception is never claimed, so the RecyclerView and its children
 * keep handling the gesture. Subclasses must implement onItemSingleTap and may override the other
 * hooks.
 */
package app.timeline3

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * Callbacks receive -1 when no child is under the touch; otherwise they get the value from absoluteAdapterPosition
 * clamped to 0 or above.
 */
abstract class TimeLineGestureListener(private val recyclerView: RecyclerView) :
    RecyclerView.OnItemTouchListener {
    /**
     * GestureListener extends SimpleOnGestureListener, which also implements OnDoubleTapListener,
     * so the detector delivers double taps to it as well.
     */
    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(
        recyclerView.context,
        GestureListener()
    )

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        val action = e.actionMasked
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            val holder = findViewHolder(e.x, e.y)
            if (holder != null) {
                onItemDown(e, holder, max(holder.absoluteAdapterPosition, 0))
            } else {
                onItemDown(e, null, -1)
            }
        } else if (action == MotionEvent.ACTION_UP) {
            val holder = findViewHolder(e.x, e.y)
            if (holder != null) {
                onItemUp(e, holder, max(holder.absoluteAdapterPosition, 0))
            } else {
                onItemUp(e, null, -1)
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun findViewHolder(x: Float, y: Float): RecyclerView.ViewHolder? {
        val view = recyclerView.findChildViewUnder(x, y)
        return if (view != null) {
            recyclerView.getChildViewHolder(view)
        } else null
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Fires on each tap's up without waiting to rule out a double tap, so the first tap of a
         * double tap still reaches onItemSingleTap before onItemDoubleTap runs.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val holder = findViewHolder(e.x, e.y)
            if (holder != null) {
                onItemSingleTap(e, holder, max(holder.absoluteAdapterPosition, 0))
            } else {
                onItemSingleTap(e, null, -1)
            }
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val holder = findViewHolder(e.x, e.y)
            if (holder != null) {
                // A double tap away from any child is not reported, yet it is still consumed by
                // returning true.
                onItemDoubleTap(holder, max(holder.absoluteAdapterPosition, 0))
            }
            return true
        }

        override fun onScroll(
            event: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // The item is looked up under the current point e2, not where the scroll began, so a
            // drag across rows reports whichever row is now under the finger.
            val holder = findViewHolder(e2.x, e2.y)
            if (holder != null) {
                // With a null down event the scroll is consumed without any callback.
                if (event != null) {
                    onItemScroll(
                        event,
                        e2,
                        holder,
                        max(holder.absoluteAdapterPosition, 0),
                        distanceX,
                        distanceY
                    )
                }
                return true
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            val holder = findViewHolder(e.x, e.y)
            if (holder != null) {
                onItemLongPress(e, holder, max(holder.absoluteAdapterPosition, 0))
            } else {
                onItemLongPress(e, null, -1)
            }
        }
    }

    open fun onItemLongPress(
        event: MotionEvent,
        viewHolder: RecyclerView.ViewHolder?,
        position: Int
    ) {
    }

    open fun onItemDown(
        event: MotionEvent,
        viewHolder: RecyclerView.ViewHolder?,
        position: Int
    ) {
    }

    open fun onItemUp(event: MotionEvent, viewHolder: RecyclerView.ViewHolder?, position: Int) {}

    open fun onItemDoubleTap(viewHolder: RecyclerView.ViewHolder, position: Int) {}

    open fun onItemScroll(
        downEvent: MotionEvent,
        moveEvent: MotionEvent,
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        distanceX: Float,
        distanceY: Float
    ) {
    }

    /**
     * This is the only required hook. Like onItemDown, onItemUp and onItemLongPress, it also
     * receives taps that miss every child, with a null holder.
     */
    abstract fun onItemSingleTap(event: MotionEvent, viewHolder: RecyclerView.ViewHolder?, position: Int)
}
