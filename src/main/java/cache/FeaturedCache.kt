package cache

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The featured copies (images and videos) the database keeps. */
class FeaturedCache(private val dao: MediaDao) {
    fun load(): List<MediaItem> =
        (dao.getAllFeaturedImages() + dao.getAllFeaturedVideos()).filterIsInstance<MediaItem>()
}
