package place

import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem

/** Places (type place, titled by city) over the repository's in-memory image and video lists. */
class PlaceQuery(private val images: List<MediaItem>, private val videos: List<MediaItem>) {
    private fun located(): List<MediaItem> = (images + videos)
        .filter { !it.getLocality().isNullOrEmpty() && !MediaRepository.isExcluded(it) }
        .sortedWith(MediaItem.comparator())

    /** One item per city, its media newest first. */
    fun queryAll(): List<TimeLocationItem> = located().groupBy { it.getLocality()!! }
        .map { (city, items) -> TimeLocationItem(TimeLocationItem.TYPE_PLACE, city).also { it.mediaList.addAll(items) } }

    /** The media of the place's city. */
    fun query(location: TimeLocationItem): List<MediaItem> = located().filter { it.getLocality() == location.title }
}
