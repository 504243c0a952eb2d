package app.ui.gallery

import android.view.LayoutInflater
import androidx.recyclerview.widget.AsyncListDiffer
import app.media.adapter.MediaListAdapter
import app.ui.callback.MediaActionListener
import app.ui.callback.MediaHoldListener
import com.fenvaro.photos.gallery.data.bean.GalleryItem

/**
 * The album picker's media grid (PickerFragment): the album's photo and video cells; the picker's
 * [actionListener] says whether it takes one item at a time.
 */
open class GalleryAdapter(
    layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    holderListener: MediaHoldListener,
    val actionListener: MediaActionListener?,
) : MediaListAdapter(layoutInflater, differListener, holderListener)
