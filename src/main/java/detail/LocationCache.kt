package detail

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.store.MediaStoreRepository

/** The media that carry a place: GPS coordinates or a decoded city. */
class LocationCache(dao: MediaDao, repository: MediaStoreRepository) {
    @Volatile
    var items: List<MediaItem> = emptyList()
        private set

    fun update(list: List<MediaItem>) {
        items = list.filter { (it.getLatitude() != 0.0 || it.getLongitude() != 0.0) || !it.getLocality().isNullOrEmpty() }
    }
}
