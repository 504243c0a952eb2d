package detail

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem
import grouping.MediaGroupCache
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The media details the database keeps: the featured copies, with their places. What it loads
 * goes to the groupings registered with it (featured images, featured videos, places) while it is
 * enabled.
 */
class DetailCache(private val dao: MediaDao) {
    private val groupings = CopyOnWriteArrayList<MediaGroupCache>()

    @Volatile
    private var enabled = true

    fun register(cache: MediaGroupCache) {
        groupings.add(cache)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun load() {
        val items = (dao.getAllFeaturedImages() + dao.getAllFeaturedVideos()).filterIsInstance<MediaItem>()
            .filterNot { it.isRecycled || it.isPrivate }
        if (enabled) groupings.forEach { it.update(items) }
    }
}
