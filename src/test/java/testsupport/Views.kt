package testsupport

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue

/** Measures and lays a view (a tool strip, a list) out at exactly width x height, so that its rows are shown. */
fun layOut(view: View, width: Int = 20000, height: Int = 200) {
    view.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    )
    view.layout(0, 0, width, height)
}

/** The view and all views below it. */
fun allViews(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

/** The panels drop taps closer together than their throttle interval: waits it out, taps, runs the looper. */
fun tapAfterThrottle(view: View) {
    Thread.sleep(350)
    view.performClick()
    idle()
}

/** Taps the row at position in the list (scrolled to it first), then runs the looper. */
fun tapRow(list: RecyclerView, position: Int) {
    list.scrollToPosition(position)
    idle()
    val holder = list.findViewHolderForAdapterPosition(position)
    assertNotNull("row $position not shown", holder)
    holder!!.itemView.performClick()
    idle()
}

/** A finger's tap on the middle of the view as it lies on screen, through its window (whatever lies there takes it). */
fun tapAtPlace(view: View) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val window = view.rootView
    assertTrue("the view measures ${view.width}x${view.height} at ${at[0]},${at[1]}",
        view.isShown && view.width > 0 && view.height > 0 && at[1] + view.height / 2 < window.height)
    tapAtPoint(window, at[0] + view.width / 2f, at[1] + view.height / 2f)
}

/** A finger's tap at x, y of the window (its root view), whatever lies there takes it; runs the looper. */
fun tapAtPoint(window: View, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/**
 * A finger held on the middle of the view as it lies on screen past the long-press time, through its window,
 * then (when [to] is given) moved onto the middle of [to], and lifted there; runs the looper.
 */
fun longPressAtPlace(view: View, to: View? = null) {
    fun middle(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { floatArrayOf(it[0] + v.width / 2f, it[1] + v.height / 2f) }
    val window = view.rootView
    val (x, y) = middle(view)
    val down = SystemClock.uptimeMillis()
    window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        .idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200L))
    var (endX, endY) = floatArrayOf(x, y)
    if (to != null) {
        middle(to).let { endX = it[0]; endY = it[1] }
        for (i in 1..4) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                x + (endX - x) * i / 4, y + (endY - y) * i / 4, 0))
            idle()
        }
    }
    window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, endY, 0))
    idle()
}

/** A finger's drag along the view as it lies on screen, through its window, at its middle height from one fraction of its width to another. */
fun dragAtPlace(view: View, from: Float, to: Float) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val window = view.rootView
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    fun x(f: Float) = at[0] + view.width * f
    window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x(from), y, 0))
    for (i in 1..5) window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20L * i, MotionEvent.ACTION_MOVE, x(from + (to - from) * i / 5), y, 0))
    window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x(to), y, 0))
    idle()
}
