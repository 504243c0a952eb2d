package callback

import com.fenvaro.photos.gallery.data.bean.GalleryItem

/** Receives the media of the albums a screen asked for (GalleryViewModel.getAlbumDetail). */
interface AlbumDetailCallback {
    /** The media of all the albums, in album order; mode is the one the caller passed. */
    fun onResult(list: List<GalleryItem>, mode: Int)
}
