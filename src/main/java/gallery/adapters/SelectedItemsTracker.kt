/*
 * Keeps two ordered lists of selected items, pendingItems and displayedItems, in step with the
 * SelectionTracker base. Selection changes add to or remove from both lists at once. Callers may
 * also edit pendingItems and then call sync, which diffs displayedItems against it and replays
 * inserts, removals and moves onto displayedItems. Inserted or removed MaterialModel entries are
 * selected or deselected along the way.
 */
package gallery.adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.materials.data.MaterialModel

class SelectedItemsTracker() : SelectionTracker<ResItemWrapper>() {
    private val displayedItems = mutableListOf<Any>()
    /**
     * Public and mutable; edits here reach displayedItems and the selection only through sync.
     */
    val pendingItems = mutableListOf<Any>()

    private val diffCallback = object : DiffUtil.Callback() {
        override fun getNewListSize(): Int = pendingItems.size

        override fun getOldListSize(): Int = displayedItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = displayedItems[oldItemPosition]
            val new = pendingItems[newItemPosition]

            // MediaItem entries match by mediaId and MaterialModel entries by getId; a pair of
            // different types never matches, so it counts as a removal plus an insertion.
            return if (old is MediaItem && new is MediaItem) {
                old.mediaId() == new.mediaId()
            } else if (old is MaterialModel && new is MaterialModel) {
                old.getId() == new.getId()
            } else {
                false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = displayedItems[oldItemPosition]
            val new = pendingItems[newItemPosition]

            return if (old is MediaItem && new is MediaItem) {
                old.mediaId() == new.mediaId()
            } else if (old is MaterialModel && new is MaterialModel) {
                old.getId() == new.getId()
            } else {
                false
            }
        }
    }

    private var syncing = false

    private val updateCallback = object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            // Each inserted element is copied from pendingItems at the same index; only
            // MaterialModel entries are also selected.
            for (i in position until position + count) {
                val value = pendingItems[i]
                displayedItems.add(i, value)
                (value as? MaterialModel)?.let { select(ResItemWrapper(it)) }
            }
        }

        override fun onRemoved(position: Int, count: Int) {
            // Removes from the highest index down so earlier removals don't shift the rest.
            // Example: position 2, count 3 removes 4, then 3, then 2.
            for (i in position + count - 1 downTo position) {
                (displayedItems.removeAt(i) as? MaterialModel)?.let { deselect(ResItemWrapper(it)) }
            }
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // Skip.
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            val value = displayedItems.removeAt(fromPosition)
            displayedItems.add(toPosition, value)
        }
    }

    val selectionListener = object : SelectionTracker.SelectionObserver<ResItemWrapper> {
        override fun notifySelectionChanged(key: ResItemWrapper, state: SelectionTracker.SelectionState) {
            // Ignored during sync so the select and deselect calls from updateCallback do not edit
            // the lists being reconciled.
            if (syncing) {
                return
            }
            when (state) {
                SelectionTracker.SelectionState.Selected -> {
                    pendingItems.add(key.item())
                    displayedItems.add(key.item())
                }

                SelectionTracker.SelectionState.Deselected -> {
                    pendingItems.remove(key.item())
                    displayedItems.remove(key.item())
                }

                else -> {}
            }
        }

        // Applies the same move to both lists so they stay aligned.
        override fun onItemMoved(from: Int, to: Int) {
            val item = pendingItems.removeAt(from)
            pendingItems.add(to, item)
            displayedItems.removeAt(from)
            displayedItems.add(to, item)
        }
    }

    init {
        addObserver(selectionListener)
    }

    /**
     * The base selection is cleared first, then both lists are emptied, so they end empty whatever
     * callbacks the base sent.
     */
    override fun clearSelection() {
        super.clearSelection()
        displayedItems.clear()
        pendingItems.clear()
    }

    fun sync() {
        syncing = true
        // calculateDiff with default settings detects moves, so reorderings arrive as onMoved.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(updateCallback)
        syncing = false
    }
}
