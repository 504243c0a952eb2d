/*
 * Extends the media cell with a cover image and a duration label. The cover is loaded with a fixed
 * placeholder drawable at construction. bind fills in the duration after the shared binding, when
 * the item is a video and the listener does not hide durations.
 */
package app.gallery.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.callback.MediaHoldListener
import media.util.TimeFormatter
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.DrawableIds
import com.fenvaro.photos.gallery.simple.ViewIds

open class VideoMediaViewHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener,
) :
    MediaViewHolder(itemView, mediaHoldListener) {
    val mediaHoldListener: MediaHoldListener
    var durationText: TextView

    val coverImage: ImageView

    init {
        // Kept as its own field; this is the same listener the base class stores as holdListener.
        this.mediaHoldListener = mediaHoldListener
        durationText = itemView.findViewById(ViewIds.duration)
        coverImage = itemView.findViewById(ViewIds.cover)
        mediaHoldListener.requestManager().load(DrawableIds.coverPlaceholder).into(coverImage)
    }

    override fun bind(mediaItem: MediaItem) {
        super.bind(mediaItem)
        if (mediaItem is VideoItem && !mediaHoldListener.isDurationHidden()) {
            durationText.text = TimeFormatter.formatDuration(mediaItem.getDuration())
        }

    }
}
