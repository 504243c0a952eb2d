/*
 * Lists filter items with a thumbnail and a label, and keeps a badge in step with an optional
 * shared SelectionTracker. The adapter registers itself as an observer when it is built, and each
 * selection change is mapped back to a position and rebound, where bindItem asks the tracker
 * whether to show the badge. Tapping an item toggles it: tapping the selected item clears the
 * selection, and tapping any other item selects it. The first and last items get outlines that
 * round only their outer corners.
 */
package editor.adapter

import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FrameItemBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.filter.FiltersManager.FilterItem
import editor.selection.SelectionKeyProvider
import editor.selection.SelectionTracker
import editor.selection.SelectionTracker.SelectionObserver
import java.util.UUID
import kotlin.math.ceil

internal class FilterAdapter(
    private val filters: List<FilterItem>,
    private val backgroundRes: Int,
    private val selectionTracker: SelectionTracker<Any>?
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>(), SelectionKeyProvider, SelectionObserver<Any> {
    /**
     * A fresh random key for each adapter instance, which getStableKey returns unchanged to the
     * tracker.
     */
    private val stableKey = UUID.randomUUID().toString()

    override fun getStableKey(): String {
        return stableKey
    }

    init {
        selectionTracker?.addObserver(this)
    }

    override fun getItemCount() = filters.size

    /**
     * The tracker's keys must be FilterItem instances, because any other type fails the cast; a
     * key that is not in the list gives -1.
     */
    override fun getItemPosition(key: Any) = findPosition(key as FilterItem)

    fun findPosition(key: FilterItem): Int {
        return filters.indexOf(key)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bindItem(filters[position], position == 0, position == itemCount - 1)
    }

    override fun onSelectionChanged(key: Any, selected: Boolean) {
        notifyFilterChanged(key as FilterItem, selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val frameItem =
            FrameItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The group's colour resource fills both the badge and the label, and the badge is then
        // drawn at 70% opacity.
        frameItem.badge.setBackgroundResource(backgroundRes)
        frameItem.label.setBackgroundResource(backgroundRes)
        // The name reads on its group's colour: white where that gives 4.5:1, else black.
        val background = androidx.core.content.ContextCompat.getColor(parent.context, backgroundRes)
        frameItem.label.setTextColor(if (androidx.core.graphics.ColorUtils.calculateContrast(android.graphics.Color.WHITE, background) >= 4.5) android.graphics.Color.WHITE else android.graphics.Color.BLACK)
        frameItem.badge.alpha = 0.7f
        return FilterViewHolder(frameItem)
    }

    /**
     * The item is rebound whatever the flag says, and bindItem rereads the selection from the
     * tracker; keys not in the list are ignored.
     */
    fun notifyFilterChanged(key: FilterItem, selected: Boolean) {
        val position = filters.indexOf(key)
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    inner class FilterViewHolder(private val binding: FrameItemBinding) : RecyclerView.ViewHolder(
        binding.root
    ), View.OnClickListener {
        private var currentItem: FilterItem? = null
        private val radius = 16f
        /**
         * A whole-pixel radius used to push the rounded rectangle past the opposite edge; the
         * ceiling of 16f is 16.
         */
        private val radiusPx = ceil(radius.toDouble()).toInt()

        // Extends past the right edge so only the left corners appear rounded
        private val leftOutline = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (outline != null && view != null) {
                    // With a width of 100 and no left padding the rectangle spans 0 to 116, so its
                    // right corners lie 16 px outside the view and are clipped away.
                    outline.setRoundRect(
                        0,
                        0,
                        view.width - view.paddingLeft + radiusPx,
                        view.height - view.paddingTop,
                        radius
                    )
                    // Clipping is switched on inside the provider, so it takes effect wherever
                    // this outline is used.
                    view.clipToOutline = true
                }
            }
        }

        // Starts before the left edge so only the right corners appear rounded
        private val rightOutline = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (outline != null && view != null) {
                    // With a width of 100 the rectangle spans -16 to 100, so its left corners fall
                    // outside the view.
                    outline.setRoundRect(
                        -radiusPx,
                        0,
                        view.width - view.paddingLeft,
                        view.height - view.paddingTop,
                        radius
                    )
                    view.clipToOutline = true
                }
            }
        }

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindItem(info: FilterItem, isFirst: Boolean, isLast: Boolean) {
            currentItem = info
            Glide.with(binding.root)
                .load(info.iconId)
                .into(binding.thumbnail)
            binding.label.setText(info.textId)
            // Without a tracker no item ever shows its badge.
            val isSelected = selectionTracker?.isSelected(info) ?: false
            binding.badge.isVisible = isSelected
            // A one-item list matches isFirst first and gets only left rounding; middle items drop
            // any provider left over from a recycled first or last item.
            if (isFirst) {
                binding.root.outlineProvider = leftOutline
            } else if (isLast) {
                binding.root.outlineProvider = rightOutline
            } else {
                binding.root.outlineProvider = null
            }
        }

        override fun onClick(v: View) {
            if (currentItem == null || selectionTracker == null) return
            // Tapping the selected item clears the whole selection, not just this key.
            if (selectionTracker.isSelected(currentItem!!)) {
                selectionTracker.clearSelection()
            } else {
                selectionTracker.select(currentItem!!)
            }
        }
    }
}
