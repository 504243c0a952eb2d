package cache

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Which MediaStore images the database already holds: load() reads the stored ids, update() stores
 * the images of a MediaStore read that are new and gives them back.
 */
class AlbumCache(private val dao: MediaDao) {
    @Volatile
    private var storedIds: Set<Long> = emptySet()

    fun load() {
        storedIds = dao.getAllImages().filterIsInstance<MediaItem>().mapTo(HashSet()) { it.getId() }
    }

    fun update(items: List<MediaItem>): List<ImageItem> {
        val added = items.filterIsInstance<ImageItem>().filter { it.getId() !in storedIds }
        if (added.isNotEmpty()) {
            dao.insertAllImages(added)
            storedIds = storedIds + added.map { it.getId() }
        }
        return added
    }
}
