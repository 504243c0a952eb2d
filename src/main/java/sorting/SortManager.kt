package sorting

import com.fenvaro.photos.gallery.data.bean.AlbumItem

/**
 * How the album list is ordered: by name, by item count or by newest item, ascending or
 * descending. Special albums (types other than folders) keep their place at the top.
 */
class SortManager(var sortBy: Int = SORT_BY_DATE, var ascending: Boolean = false) {

    fun comparator(): Comparator<AlbumItem> {
        val base: Comparator<AlbumItem> = when (sortBy) {
            SORT_BY_NAME -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name ?: "" }
            SORT_BY_COUNT -> compareBy { it.count }
            else -> compareBy { it.lastModified }
        }
        return if (ascending) base else base.reversed()
    }

    /** Special albums first (in their given order), then folders sorted. */
    fun sort(albums: List<AlbumItem>): List<AlbumItem> {
        val (special, folders) = albums.partition { it.albumType != AlbumItem.TYPE_FOLDER }
        return special + folders.sortedWith(comparator())
    }

    companion object {
        const val SORT_BY_DATE = 0
        const val SORT_BY_NAME = 1
        const val SORT_BY_COUNT = 2
    }
}
