package detail

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The favourite media the database keeps. */
class FavoriteCache(private val dao: MediaDao) {
    /** Appends the stored favourites (not in the bin, not private) to out and returns it. */
    fun fetchAll(out: ArrayList<MediaItem>): List<MediaItem> {
        (dao.getAllImages() + dao.getAllVideos()).filterIsInstance<MediaItem>()
            .filter { it.isFavorite && !MediaRepository.isExcluded(it) }
            .sortedWith(MediaItem.comparator())
            .let { out.addAll(it) }
        return out
    }
}
