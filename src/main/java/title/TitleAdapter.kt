/*
 * Shows a list of shape groups as 40dp icon cells and tracks one selected index. A tap marks its
 * row selected, redraws only the old and new rows, then tells the listener. updateItems replaces
 * the list as a whole, and the selection index is kept apart from the list, so callers can set it
 * before or after the items arrive.
 */
package title

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import shape.CutoutShape

/** The cutout's shape groups as a row of icons; the selected group is highlighted. */
class TitleAdapter(private val context: Context) : RecyclerView.Adapter<TitleAdapter.TitleHolder>() {

    fun interface TitleListener {
        fun onTitleSelected(index: Int)
    }

    private val items = ArrayList<CutoutShape>()
    private var listener: TitleListener? = null
    private var selectedPosition = 0

    fun setListener(listener: TitleListener?) {
        this.listener = listener
    }

    /** A null list leaves the groups as they are. */
    fun updateItems(groups: List<CutoutShape>?) {
        if (groups == null) return
        items.clear()
        items.addAll(groups)
        notifyDataSetChanged()
    }

    /**
     * An index out of range is stored but not redrawn; for example, moving from 2 to 5 in a
     * four-item list refreshes row 2 only.
     */
    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        if (old in items.indices) notifyItemChanged(old)
        if (position in items.indices) notifyItemChanged(position)
    }

    fun getSelectedPosition(): Int = selectedPosition

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        val size = (40 * context.resources.displayMetrics.density).toInt()
        val view = ImageView(context)
        view.layoutParams = RecyclerView.LayoutParams(size, size)
        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return TitleHolder(view)
    }

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        val view = holder.itemView as ImageView
        view.setImageResource(items[position].iconRes)
        view.isSelected = position == selectedPosition
        view.alpha = if (position == selectedPosition) 1f else 0.5f
        view.setOnClickListener {
            // Reads the holder's current position when the tap happens rather than the position it
            // was bound at, because rows can move after binding; NO_POSITION means the row is
            // being removed.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(at)
            listener?.onTitleSelected(at)
        }
    }

    class TitleHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)
}
