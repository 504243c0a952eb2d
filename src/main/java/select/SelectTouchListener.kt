package select

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag selection over a grid: after startSelect (from a long press), moving the finger selects
 * (or, when the press started on a selected cell, deselects) every selectable cell between the
 * start cell and the cell under the finger; cells the drag leaves again get their old state back.
 */
class SelectTouchListener private constructor(private val listener: SelectListener) :
    RecyclerView.OnItemTouchListener {

    private var active = false
    private var select = true
    private var start = RecyclerView.NO_POSITION
    private var end = RecyclerView.NO_POSITION
    private val original = HashMap<Int, Boolean>()

    /** Starts a drag at [position]; [select] true selects the covered cells, false deselects them. */
    fun startSelect(select: Boolean, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        this.select = select
        active = true
        start = position
        end = position
        original.clear()
        apply(position, position)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!active) return false
        // The release ends the drag and is kept from the cell, so it does not click (toggle) it too.
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) stop()
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        if (!active) return
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION && position != end) {
                    end = position
                    apply(minOf(start, end), maxOf(start, end))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stop()
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun apply(from: Int, to: Int) {
        // Cells left behind by the drag go back to their state before the drag.
        val it = original.entries.iterator()
        while (it.hasNext()) {
            val (pos, was) = it.next()
            if (pos < from || pos > to) {
                if (listener.isSelected(pos) != was) listener.onSelectChanged(pos, was)
                it.remove()
            }
        }
        for (pos in from..to) {
            if (!listener.isSelectable(pos)) continue
            if (!original.containsKey(pos)) original[pos] = listener.isSelected(pos)
            if (listener.isSelected(pos) != select) listener.onSelectChanged(pos, select)
        }
    }

    private fun stop() {
        active = false
        original.clear()
        start = RecyclerView.NO_POSITION
        end = RecyclerView.NO_POSITION
    }

    companion object {
        @JvmStatic
        fun create(context: Context, listener: SelectListener, config: Any?): SelectTouchListener =
            SelectTouchListener(listener)
    }
}
