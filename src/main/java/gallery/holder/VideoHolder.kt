/*
 * Video-cell holder that loads the shared action icon once and hides the check box. A selected
 * cell shows its 1-based order in the overlay unless indices are hidden or no action listener
 * exists. A selectable, unselected cell keeps what the parent bound. A cell that is neither
 * selectable nor selected has its overlay shown. For video items it also writes the formatted
 * duration, unless the hold listener hides durations.
 */
package gallery.holder

import android.view.View
import android.widget.TextView
import app.gallery.holder.MediaViewHolder
import app.ui.callback.MediaActionListener
import app.ui.callback.MediaHoldListener
import media.util.TimeFormatter
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.MusicListState
import com.fenvaro.photos.gallery.simple.ViewIds

open class VideoHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener,
    clickListener: MediaActionListener?
) : MediaViewHolder(itemView, mediaHoldListener) {
    /** The list's action clicks (named apart from the cell's own click listener of MediaViewHolder). */
    protected val actionListener = clickListener
    /**
     * Declared non-null, so a layout without this id fails when the holder is created.
     */
    var durationView: TextView = itemView.findViewById(ViewIds.duration)

    init {
        Glide.with(itemView.context)
            .load(MusicListState.actionIcon)
            .into(actionView)
    }

    override fun bindSelection(mediaItem: MediaItem) {
        super.bindSelection(mediaItem)
        checkBox.visibility = View.GONE
        val visible = holdListener.isSelectable(bindingAdapterPosition)
        val haveSelect = holdListener.isSelected(bindingAdapterPosition)
        if (visible || haveSelect) {
            if (selectionOverlay is TextView) {
                if (haveSelect) {
                    if (actionListener == null || actionListener.hideSelectIndex()) {
                        selectionOverlay.visibility = View.GONE
                    } else {
                        // Visibility is set explicitly so that a recycled holder whose overlay was
                        // hidden shows the index again. A result of -1 gives blank text.
                        val p = holdListener.getSelectedIndex(mediaItem)
                        (selectionOverlay as TextView).text =
                            if (p == -1) "" else "${p + 1}"
                        selectionOverlay.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            if (checkBox.visibility == View.VISIBLE) checkBox.visibility = View.GONE
            if (selectionOverlay.visibility != View.VISIBLE) selectionOverlay.visibility =
                View.VISIBLE
        }

    }

    override fun bindDuration(mediaItem: MediaItem) {
        super.bindDuration(mediaItem)
        // Non-video items, or hidden durations, leave the duration view as the parent bound it.
        if (mediaItem is VideoItem && !holdListener.hideDuration()) {
            durationView.text = TimeFormatter.formatDuration(mediaItem.duration)
        }
    }
}
