package search

import app.gallery.media2.MediaDao
import app.storage.SearchResultGroupItem
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import media.search.MediaSearcher
import java.io.File

/**
 * The second data layer's search over its in-memory lists; media are found by the gallery's
 * search (media.search.MediaSearcher: file or folder name, metadata, path).
 */
class AlbumSearcher(
    private val images: List<MediaItem>,
    private val videos: List<MediaItem>,
    private val dao: MediaDao,
) {
    private fun searcher() = MediaSearcher(images, videos, dao)

    /** The folders whose name holds the text (any case), the folder of the newest media first. */
    fun search(name: String): List<AlbumItem> {
        val albums = LinkedHashMap<Long, AlbumItem>()
        (images + videos).filterNot { MediaRepository.isExcluded(it) }.sortedWith(MediaItem.comparator())
            .filter { it.getBucketName()?.contains(name, ignoreCase = true) == true }
            .forEach { item ->
                albums.getOrPut(item.getBucketId()) {
                    AlbumItem(item.getBucketId(), item.getBucketName(), item.getPath()?.let { File(it).parent }, AlbumItem.TYPE_FOLDER)
                }.add(item)
            }
        return albums.values.toList()
    }

    /** Every media the search finds for the text, once each. */
    fun searchByName(name: String): List<MediaItem> =
        searcher().buildSearchResult(name).mediaList.filterIsInstance<MediaItem>()

    /**
     * Brings a stored search result up to date with the media as they are now (in place); false
     * when nothing matches it any more.
     */
    fun resolve(bundle: SearchResultGroupItem): Boolean {
        val found = searcher().resolveSearchResult(bundle)
        if (found !== bundle) {
            bundle.count = found.count
            bundle.imageCount = found.imageCount
            bundle.videoCount = found.videoCount
            bundle.mediaList.clear()
            bundle.mediaList.addAll(found.mediaList)
        }
        return bundle.count > 0
    }
}
