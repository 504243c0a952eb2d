package detail

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * Which MediaStore videos the database already holds: load() reads the stored ids, update() stores
 * the videos of a MediaStore read that are new and gives them back.
 */
class TagCache(private val dao: MediaDao) {
    @Volatile
    private var storedIds: Set<Long> = emptySet()

    fun load() {
        storedIds = dao.getAllVideos().filterIsInstance<MediaItem>().mapTo(HashSet()) { it.getId() }
    }

    fun update(items: List<MediaItem>): List<VideoItem> {
        val added = items.filterIsInstance<VideoItem>().filter { it.getId() !in storedIds }
        if (added.isNotEmpty()) {
            dao.insertAllVideos(added)
            storedIds = storedIds + added.map { it.getId() }
        }
        return added
    }
}
