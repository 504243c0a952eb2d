package callback

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The media of the albums a request named, with the request's code. */
interface MediaPickCallback {
    fun onMediaPicked(mediaList: List<MediaItem>, requestCode: Int)
}
