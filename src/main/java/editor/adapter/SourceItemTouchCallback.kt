/*
 * Turns ItemTouchHelper drag events into three callbacks. onMoveStart gets the start index when a
 * drag begins, onMove fires for each step as the row passes another, and onMoveSuccess gets the
 * start and final index when the drag ends. Only horizontal dragging is enabled, and swiping is
 * off.
 */
package editor.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.covideoeditor.common.util.utils.LogUtils

/**
 * ItemTouchHelper callback for drag-and-drop sorting.
 * Supports selection start, move, success and debug logging.
 */
class SourceItemTouchCallback(
    private val onMoveStart: (Int) -> Unit,
    private val onMove: (Int, Int) -> Unit,
    private val onMoveSuccess: (Int, Int) -> Unit,
) : ItemTouchHelper.Callback() {

    companion object {
        private const val TAG = "SourceItemTouchCallback"
    }

    /**
     * These hold the drag's start index and the last target index between onSelectedChanged and
     * onMove. Both are reset when a drag starts.
     */
    private var fromPosition = 0
    private var toPosition = 0

    // Define allowed drag directions
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ) = makeMovementFlags(
        ItemTouchHelper.START or ItemTouchHelper.END, 0
    )

    // Handle drag and drop sorting
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // This local shadows the field, so the field keeps the drag's start index while toPosition
        // tracks each new target.
        val fromPosition = viewHolder.bindingAdapterPosition
        this.toPosition = target.bindingAdapterPosition
        onMove.invoke(fromPosition, this.toPosition)
        // Returning true tells ItemTouchHelper the item has moved to the target's position.
        return true
    }

    // Called when drag state changes
    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int,
    ) {
        super.onSelectedChanged(viewHolder, actionState)

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG &&
            viewHolder != null
        ) {
            fromPosition = viewHolder.bindingAdapterPosition
            toPosition = fromPosition

            LogUtils.debug(
                TAG,
                " onSelectedChanged start from=$fromPosition, to=$toPosition"
            )
            onMoveStart(fromPosition)
        } else if (actionState ==
            ItemTouchHelper.ACTION_STATE_IDLE
        ) {
            // Any transition to idle reports the stored start and last target. For example, a drag
            // from 1 across 2 and 3 reports (1, 3).
            onMoveSuccess(fromPosition, toPosition)

            LogUtils.debug(
                TAG,
                " onSelectedChanged success from=$fromPosition, to=$toPosition"
            )
        }
    }

    // Swiping is not used
    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int,
    ) {
    }
}
