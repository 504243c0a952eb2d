package collections

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Media grouped by a key (the timeline's day, month or year keys), in the order the keys were
 * first seen. get() of an unseen key gives a new empty list that is not stored; put() starts a key.
 */
class Scanner {
    private val groups = LinkedHashMap<String, MutableList<MediaItem>>()

    fun get(key: String): MutableList<MediaItem> = groups[key] ?: mutableListOf()

    /** Adds [item] under [key], starting the key's list when it has none. */
    fun put(key: String, item: MediaItem) {
        groups.getOrPut(key) { mutableListOf() }.add(item)
    }

    fun keys(): Set<String> = groups.keys
    fun clear() = groups.clear()
}
