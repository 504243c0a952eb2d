/*
 * Holder for an image cell. It exposes its ImageView for binding and reports taps, with the
 * adapter position, to the optional click listener.
 */
package gallery.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.MediaActionListener
import app.ui.callback.MediaHoldListener
import com.fenvaro.photos.gallery.simple.ViewIds

class ImageHolder(
    itemView: View,
    private val holdListener: MediaHoldListener,
    private val clickListener: MediaActionListener?
) : RecyclerView.ViewHolder(itemView) {
    val image = itemView.findViewById<ImageView>(ViewIds.image)

    init {
        itemView.setOnClickListener {
            // The position may be NO_POSITION if the cell is tapped while detached.
            clickListener?.onImageClick(bindingAdapterPosition)
        }
    }
}
