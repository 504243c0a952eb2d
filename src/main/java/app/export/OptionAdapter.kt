/*
 * Builds each option row in code as a centred text view and binds it from the owner's callbacks:
 * asLabel gives the text, and isCurrent sets both the selected state, which picks the selected
 * text colour, and the bold typeface. A tap looks up the row's adapter position at that moment and
 * hands that item to applyFormat. Moving the highlight after a choice is left to the owner, since
 * the adapter keeps no record of the current item.
 */
package app.export

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * One option list of [ExportDialog] (formats, resolutions or frame rates): each row shows the item's
 * label, is selected (highlighted) while the item is the current choice, and a tap chooses the item.
 * The dialog rebinds every row after a choice, so the highlight follows [OptionCallbacks.isCurrent].
 */
class OptionAdapter<T : Any>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val callbacks: OptionCallbacks<T>
) : ListAdapter<T, OptionAdapter.OptionViewHolder>(diffCallback) {

    class OptionViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val density = parent.resources.displayMetrics.density
        val label = AppCompatTextView(parent.context).apply {
            // Width wraps the text and height fills the list, so rows differ in width by label
            // length.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            // Padding is given in dp and turned to pixels here, e.g. at density 2 this is 28 px
            // left and right, 16 px top and bottom.
            setPadding((14 * density).toInt(), (8 * density).toInt(), (14 * density).toInt(), (8 * density).toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // ColorStateList takes the first state set that matches, so the selected entry must
            // come before the empty set, which matches every state.
            setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                    intArrayOf(SELECTED_COLOR, NORMAL_COLOR)
                )
            )
        }
        val holder = OptionViewHolder(label)
        label.setOnClickListener {
            // The position is read at click time, not captured at creation, because the holder is
            // reused for other items; NO_POSITION means the row is being removed or the list is
            // not laid out yet, and the tap is ignored.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                callbacks.applyFormat(getItem(position))
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = getItem(position)
        val current = callbacks.isCurrent(item)
        holder.label.text = callbacks.asLabel(item)
        holder.label.isSelected = current
        holder.label.typeface = if (current) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private companion object {
        const val SELECTED_COLOR = 0xFFFF3D6E.toInt()
        const val NORMAL_COLOR = 0xFF5C5C66.toInt()
    }
}
