package grouping

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The media by city (their decoded place). */
class PlaceCache : MediaGroupCache() {
    override fun keyOf(item: MediaItem): String? = item.getLocality()?.takeIf { it.isNotEmpty() }
}
