/*
 * Image-cell holder that adds a disabled state to SelectIndexHolder. When the hold listener
 * reports a cell as neither selectable nor selected, it hides the check box and the index overlay
 * and shows a covering overlay instead. Otherwise it removes that cover and lets the parent draw
 * the selection index.
 */
package gallery.holder

import android.view.View
import app.ui.callback.MediaActionListener
import app.ui.callback.MediaHoldListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ViewIds

class OverlayMediaHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener,
    clickListener: MediaActionListener?
) :
    SelectIndexHolder(itemView, mediaHoldListener, clickListener) {
    private val overlayHoldListener = mediaHoldListener
    private val overlayClickListener = clickListener
    val selectOverlay = itemView.findViewById<View>(ViewIds.selectOverlay)

    override fun bindSelection(mediaItem: MediaItem) {
        val visible = overlayHoldListener.isSelectable(bindingAdapterPosition)
        if (visible || overlayHoldListener.isSelected(bindingAdapterPosition)) {
            // The cover is cleared first because a recycled holder may still show it from a
            // disabled item.
            if (selectOverlay.visibility == View.VISIBLE) selectOverlay.visibility = View.GONE
            super.bindSelection(mediaItem)
        } else {
            // neither selectable nor selected: cover the item with the disabled overlay
            if (checkBox.visibility == View.VISIBLE) checkBox.visibility = View.GONE
            if (selectionOverlay.visibility == View.VISIBLE) selectionOverlay.visibility = View.GONE
            if (selectOverlay.visibility != View.VISIBLE) selectOverlay.visibility = View.VISIBLE
        }
    }

    override fun bindAction() {
        super.bindAction()
        // The action view follows the same rule as the cover: it is enabled only for cells that
        // are selectable or already selected.
        actionView.isEnabled = overlayHoldListener.isSelectable(bindingAdapterPosition) ||
            overlayHoldListener.isSelected(bindingAdapterPosition)
    }
}
