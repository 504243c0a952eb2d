package app.adjust

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * The tree names only this screen's item-touch interface (the video tools' MediaAdapter implements
 * it); the adjust screen itself is not in the first commit.
 */
abstract class AdjustFragment : Fragment() {
    /** A list whose rows are swiped away and dragged to another place. */
    interface ItemTouchCallback {
        /** The row at [position] was swiped away. */
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, position: Int)

        /** A row was dragged from [fromPosition] to [toPosition]. */
        fun onItemMove(fromPosition: Int, toPosition: Int)
    }
}
