/*
 * Answers text queries over the media set by grouping matching items into SearchResultGroupItem
 * entries. The groups come from three searches: display or bucket name, a joined metadata string
 * read from MediaDao, and file path. searchAll concatenates those three group lists.
 * buildSearchResult merges every group for a query into one sorted group with no duplicates, typed
 * -1. resolveSearchResult refreshes an earlier group by rerunning the matching search for its
 * title. If nothing with that title is found, it empties the group passed in.
 */
package media.search

import android.text.TextUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.media2.MediaDao
import app.storage.SearchResultGroupItem
import java.util.Collections
import kotlin.math.abs

class MediaSearcher(mImageItems: List<MediaItem>, mVideoItems: List<MediaItem>, mAppMediaDao: MediaDao) {

    private val appMediaDao: MediaDao = mAppMediaDao

    /**
     * Images and videos from the constructor are merged here and sorted once. The name and path
     * searches scan this list, so each group's mediaList follows sortComparator order.
     */
    private val mediaItems: MutableList<MediaItem> = mutableListOf()

    init {
        mediaItems.addAll(mImageItems)
        mediaItems.addAll(mVideoItems)
        Collections.sort(mediaItems, MediaItem.sortComparator())
    }

    /**
     * Results come in a fixed order: all name groups, then metadata groups, then path groups. The
     * same item can appear in groups from different searches.
     */
    fun searchAll(name: String): List<SearchResultGroupItem> {
        val searchResult = mutableListOf<SearchResultGroupItem>()
        searchResult.addAll(searchByName(name))
        searchResult.addAll(searchByMetadata(name))
        searchResult.addAll(searchByPath(name))
        return searchResult
    }

    fun resolveSearchResult(searchResultItem: SearchResultGroupItem): SearchResultGroupItem {
        val resolveResultName = searchResultItem.title
        var findSearchResultItem: SearchResultGroupItem? = null
        if (resolveResultName != null) {
            //重新搜索一次名字
            val searchResults = if (searchResultItem.type == -1) {
                mutableListOf<SearchResultGroupItem>(buildSearchResult(resolveResultName))
            } else {
                searchAll(resolveResultName)
            }
            if (searchResults.isNotEmpty()) {
                // The loop does not stop at the first equal title. When several groups share the
                // title, the last one in searchAll's order wins, for example a path group over a
                // name group.
                for (result in searchResults) {
                    if (TextUtils.equals(resolveResultName, result.title)) {
                        findSearchResultItem = result
                    }
                }
            }
        }
        //搜索不出来，搜索名为空
        if (findSearchResultItem == null) {
            // The passed item is changed in place: its counts are zeroed and its list cleared, and
            // then that same object is returned.
            searchResultItem.count = 0
            searchResultItem.videoCount = 0
            searchResultItem.imageCount = 0
            searchResultItem.mediaList.clear()
        }
        return findSearchResultItem ?: searchResultItem
    }

    /**
     * 构造搜索结果
     */
    fun buildSearchResult(searchedName: String): SearchResultGroupItem {
        val searchResults = searchAll(searchedName)
        // Type -1 is the marker resolveSearchResult checks to rebuild this group through
        // buildSearchResult.
        val rebuildSearchResultGroupItem = SearchResultGroupItem(title = searchedName, type = -1)
        for (searchResult in searchResults) {
            for (mediaItem in searchResult.mediaList) {
                // The list is kept sorted by sortComparator, so a binary search both finds
                // duplicates and gives the insertion point. An item equal under the comparator to
                // one already present is skipped and counted once.
                val index = Collections.binarySearch(
                    rebuildSearchResultGroupItem.mediaList, mediaItem,
                    MediaItem.sortComparator()
                )
                if (index < 0) {
                    // A miss returns -(insertionPoint)-1, so abs(index)-1 is the insertion point.
                    // For example, -3 inserts at 2.
                    rebuildSearchResultGroupItem.mediaList.add(abs(index) - 1, mediaItem)
                    // count includes every added item, while imageCount and videoCount count only
                    // ImageItem and VideoItem.
                    rebuildSearchResultGroupItem.count++
                    if (mediaItem is ImageItem) {
                        rebuildSearchResultGroupItem.imageCount++
                    } else if (mediaItem is VideoItem) {
                        rebuildSearchResultGroupItem.videoCount++
                    }
                }
            }
        }
        return rebuildSearchResultGroupItem
    }

    private fun searchByName(name: String): List<SearchResultGroupItem> {
        val searchResults = mutableListOf<SearchResultGroupItem>()
        val map = HashMap<String, SearchResultGroupItem>()
        for (i in mediaItems.indices) {
            val mediaItem = mediaItems[i]
            val fileName = mediaItem.displayName
            // The match ignores case, and an empty query matches every non-null name.
            if (fileName != null && fileName.contains(name, true)) {
                // Groups are keyed by the matched string alone, so a display name and a bucket
                // name with the same text feed one group.
                var searchResultGroupItem = map[fileName]
                if (searchResultGroupItem == null) {
                    searchResultGroupItem =
                        SearchResultGroupItem(searchText = name, title = fileName)
                    searchResults.add(searchResultGroupItem)
                    map[fileName] = searchResultGroupItem
                }
                searchResultGroupItem.count++
                if (mediaItem is ImageItem) {
                    searchResultGroupItem.imageCount++
                } else if (mediaItem is VideoItem) {
                    searchResultGroupItem.videoCount++
                }
                searchResultGroupItem.mediaList.add(mediaItem)
            }
            val bucketName = mediaItem.bucketName
            if (bucketName != null && bucketName.contains(name, true)) {
                var searchResultGroupItem = map[bucketName]
                if (searchResultGroupItem == null) {
                    searchResultGroupItem =
                        SearchResultGroupItem(searchText = name, title = bucketName)
                    searchResults.add(searchResultGroupItem)
                    map[bucketName] = searchResultGroupItem
                }
                searchResultGroupItem.count++
                if (mediaItem is ImageItem) {
                    searchResultGroupItem.imageCount++
                } else if (mediaItem is VideoItem) {
                    searchResultGroupItem.videoCount++
                }
                searchResultGroupItem.mediaList.add(mediaItem)
            }
        }
        return searchResults
    }

    private fun searchByPath(name: String): List<SearchResultGroupItem> {
        val map = HashMap<String, SearchResultGroupItem>()
        val searchResults = mutableListOf<SearchResultGroupItem>()
        for (i in mediaItems.indices) {
            val mediaItem = mediaItems[i]
            val path = mediaItem.path
            // Unlike the name and metadata searches, this match is case-sensitive. Each distinct
            // path gets its own group of type 2.
            if (path != null && path.contains(name)) {
                var searchResultGroupItem = map[path]
                if (searchResultGroupItem == null) {
                    searchResultGroupItem = SearchResultGroupItem(searchText = name, title = path, type = 2)
                    map[path] = searchResultGroupItem
                    searchResults.add(searchResultGroupItem)
                }
                searchResultGroupItem.count++
                if (mediaItem is ImageItem) {
                    searchResultGroupItem.imageCount++
                } else if (mediaItem is VideoItem) {
                    searchResultGroupItem.videoCount++
                }
                searchResultGroupItem.mediaList.add(mediaItem)
            }
        }
        return searchResults
    }

    /**
     * 通过metadata 搜索
     */
    private fun searchByMetadata(name: String): List<SearchResultGroupItem> {
        //把ImageItem与VideoItem的meta data拼接起来搜索
        val queryImageItems = appMediaDao.queryImages()
        // Items are read fresh from the DAO on every call rather than taken from the constructor
        // lists, and they are sorted here for the same group ordering.
        val queryVideoItems = appMediaDao.queryVideos()
        val allMediaItems = mutableListOf<MediaItem>()
        allMediaItems.addAll(queryImageItems)
        allMediaItems.addAll(queryVideoItems)
        Collections.sort(allMediaItems, MediaItem.sortComparator())
        val searchResults = mutableListOf<SearchResultGroupItem>()
        val map = HashMap<String, SearchResultGroupItem>()
        for (mediaItem in allMediaItems) {
            // Only items whose metadata is non-null are considered, though the joined string uses
            // album, artist, title and fileName.
            if (mediaItem.metadata == null) continue
            val metadataPlus = StringBuilder()
            val album = mediaItem.album
            if (album != null) {
                metadataPlus.append(album)
            }
            val artist = mediaItem.artist
            if (artist != null) {
                // Each field after album is prefixed with ", " even if album is null. For example,
                // artist "A" and title "T" with no album give ", A, T".
                metadataPlus.append(", ").append(artist)
            }
            val title = mediaItem.title
            if (title != null) {
                metadataPlus.append(", ").append(title)
            }
            val fileName = mediaItem.fileName
            if (fileName != null) {
                metadataPlus.append(", ").append(fileName)
            }
            val metadataStr = metadataPlus.toString()
            // The query is matched case-insensitively against the joined string, so a query
            // containing ", " can span two fields.
            if (metadataStr.contains(name, true)) {
                // The lambda runs only on the first sight of a string, so each group is added to
                // searchResults once.
                val searchResultGroupItem = map.getOrPut(
                    metadataStr,
                    { SearchResultGroupItem(searchText = name, title = metadataStr, type = 1).also {
                        searchResults.add(it)
                    } })
                searchResultGroupItem.count++
                searchResultGroupItem.mediaList.add(mediaItem)
                if (mediaItem is ImageItem) {
                    searchResultGroupItem.imageCount++
                } else if (mediaItem is VideoItem) {
                    searchResultGroupItem.videoCount++
                }
            }
        }
        return searchResults
    }
}
