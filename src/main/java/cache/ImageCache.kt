package cache

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import grouping.MediaGroupCache
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The gallery's images as the database keeps them. Each list it loads or is given also goes to
 * the groupings registered with it (timeline, folders, years) while it is enabled.
 */
class ImageCache(private val dao: MediaDao) {
    private val groupings = CopyOnWriteArrayList<MediaGroupCache>()

    @Volatile
    private var enabled = true

    fun register(cache: MediaGroupCache) {
        groupings.add(cache)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** The stored images that show in the gallery (not in the bin, not private), in list order. */
    fun load(): MutableList<MediaItem> {
        val items = dao.getAllImages().filterIsInstance<ImageItem>()
            .filterNot { MediaRepository.isExcluded(it) }
            .sortedWith(MediaItem.comparator())
            .toMutableList<MediaItem>()
        update(items)
        return items
    }

    /** Hands the items to the groupings; gives back the images among them. */
    fun update(items: List<MediaItem>): List<ImageItem> {
        if (enabled) groupings.forEach { it.update(items) }
        return items.filterIsInstance<ImageItem>()
    }
}
