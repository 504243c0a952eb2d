package testsupport

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNotNull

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
