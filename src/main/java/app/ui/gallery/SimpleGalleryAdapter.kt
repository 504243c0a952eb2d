package app.ui.gallery

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.AsyncListDiffer
import app.gallery.holder.MediaViewHolder
import app.media.adapter.MediaListAdapter
import app.ui.callback.MediaActionListener
import app.ui.callback.MediaHoldListener
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import gallery.holder.OverlayMediaHolder
import gallery.holder.OverlayVideoHolder

/**
 * The clip-slot picker's media grid (SelectMediaFragment): photo and video cells that show their
 * slot number when picked and are covered while they cannot be picked (e.g. a video shorter than
 * the slot). [onPermissionClick] asks for more media access.
 */
class SimpleGalleryAdapter(
    layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    private val holdListener: MediaHoldListener,
    private val actionListener: MediaActionListener?,
    val onPermissionClick: () -> Unit,
) : MediaListAdapter(layoutInflater, differListener, holdListener) {

    override fun createMediaViewHolder(view: View): MediaViewHolder =
        OverlayMediaHolder(view, holdListener, actionListener)

    override fun createVideoViewHolder(view: View): MediaViewHolder =
        OverlayVideoHolder(view, holdListener, actionListener)
}
