/*
 * Media-cell holder that loads the shared action icon into the action view once, when the holder
 * is created, and replaces the check box with a numbered overlay. For a selected cell, the overlay
 * shows the cell's 1-based order in the selection. The overlay is hidden instead when no action
 * listener is set or when the listener asks to hide indices.
 */
package gallery.holder

import android.view.View
import android.widget.TextView
import app.gallery.holder.MediaViewHolder
import app.ui.callback.MediaActionListener
import app.ui.callback.MediaHoldListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.MusicListState

open class SelectIndexHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener,
    clickListener: MediaActionListener?
) : MediaViewHolder(itemView, mediaHoldListener) {
    /** The list's action clicks (named apart from the cell's own click listener of MediaViewHolder). */
    protected val actionListener = clickListener

    init {
        Glide.with(itemView.context).load(MusicListState.actionIcon).into(actionView)
    }

    override fun bindSelection(mediaItem: MediaItem) {
        super.bindSelection(mediaItem)
        checkBox.visibility = View.GONE
        if (selectionOverlay is TextView && holdListener.isSelected(bindingAdapterPosition)) {
            if (actionListener != null && !actionListener.hideSelectIndex()) {
                // A result of -1 means the item was not found in the selection and gives blank
                // text; index 2 shows "3".
                val p = holdListener.getSelectedIndex(mediaItem)
                (selectionOverlay as TextView).text = if (p == -1) "" else "${p + 1}"
            } else selectionOverlay.visibility = View.GONE
        }
    }
}
