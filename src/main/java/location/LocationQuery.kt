package location

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem

/** Days (type time, titled "yyyy-MM-dd") over the media the database keeps. */
class LocationQuery(private val dao: MediaDao) {
    private fun stored(): List<MediaItem> = (dao.getAllImages() + dao.getAllVideos()).filterIsInstance<MediaItem>()
        .filterNot { MediaRepository.isExcluded(it) }
        .sortedWith(MediaItem.comparator())

    /** One item per day, newest first. */
    fun queryAll(): List<TimeLocationItem> = stored().filter { it.getDayKey() != null }.groupBy { it.getDayKey()!! }
        .map { (day, items) -> TimeLocationItem(TimeLocationItem.TYPE_TIME, day).also { it.mediaList.addAll(items) } }

    /** The media of the item's day. */
    fun query(location: TimeLocationItem): List<MediaItem> = stored().filter { it.getDayKey() == location.title }
}
