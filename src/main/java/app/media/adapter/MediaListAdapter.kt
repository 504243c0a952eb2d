package app.media.adapter

import android.view.LayoutInflater
import androidx.recyclerview.widget.AsyncListDiffer
import app.gallery.adapter.MediaAdapter
import app.ui.callback.MediaHoldListener
import com.fenvaro.photos.gallery.data.bean.GalleryItem

/** The plain media grid of an album (photo and video cells, no group rows). */
open class MediaListAdapter(
    layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    holderListener: MediaHoldListener
) : MediaAdapter(layoutInflater, differListener, holderListener)
