package cache

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/** The gallery's videos as the database keeps them. */
class VideoCache(private val dao: MediaDao) {
    @Volatile
    private var items: List<MediaItem> = emptyList()

    /** The stored videos that show in the gallery (not in the bin, not private), in list order. */
    fun load(): MutableList<MediaItem> {
        val list = dao.getAllVideos().filterIsInstance<VideoItem>()
            .filterNot { MediaRepository.isExcluded(it) }
            .sortedWith(MediaItem.comparator())
            .toMutableList<MediaItem>()
        items = list
        return list
    }

    /** Appends the videos of the last load to out and returns it. */
    fun fetchAll(out: ArrayList<MediaItem>): List<MediaItem> {
        out.addAll(items)
        return out
    }
}
