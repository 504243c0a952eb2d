package app.ui.callback

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** Told when a media item changed (renamed, moved), with the item as it is now. */
interface MediaItemListener {
    fun onItemUpdated(mediaItem: MediaItem)
}
