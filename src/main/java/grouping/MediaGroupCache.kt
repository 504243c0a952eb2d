package grouping

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * One grouping of the gallery's media lists (by month, folder, year, place ...), kept for the
 * screens. The repository's image and detail caches hand it each list they load; a language change
 * enables every grouping again so its titles are made anew. While disabled it keeps what it has.
 */
abstract class MediaGroupCache {
    @Volatile
    private var enabled = true

    /** Group key -> its media, in the order the list came. */
    @Volatile
    var groups: Map<String, List<MediaItem>> = emptyMap()
        private set

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** The key an item is grouped by; null leaves the item out. */
    protected abstract fun keyOf(item: MediaItem): String?

    fun update(items: List<MediaItem>) {
        if (!enabled) return
        val result = LinkedHashMap<String, MutableList<MediaItem>>()
        for (item in items) {
            val key = keyOf(item) ?: continue
            result.getOrPut(key) { ArrayList() }.add(item)
        }
        groups = result
    }
}
