package com.fenvaro.photos.gallery.data.processor.album

import android.content.ContentResolver
import android.content.Context
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.MediaStoreDataSource
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import refresh.MediaRefresher
import sorting.SortManager
import java.io.File

/**
 * Albums over the repository's in-memory image and video lists. A folder album is keyed by its
 * MediaStore bucket id (the hash of the folder's lower-cased path); its media are newest first and
 * come a page at a time. Media types: 1 all, 2 photos, 4 videos.
 */
class AlbumProcessor(
    private val context: Context,
    private val images: List<MediaItem>,
    private val videos: List<MediaItem>,
    private val dao: MediaDao,
    private val resolver: ContentResolver,
    private val refresher: MediaRefresher,
) {
    private fun media(type: Int): List<MediaItem> = (images + videos)
        .filter { MediaStoreDataSource.matchesType(it, type) && !MediaRepository.isExcluded(it) }
        .sortedWith(MediaItem.comparator())

    /** One album per folder, the folder of the newest media first. */
    fun getAllAlbums(type: Int): List<AlbumItem> {
        val albums = LinkedHashMap<Long, AlbumItem>()
        for (item in media(type)) {
            albums.getOrPut(item.getBucketId()) {
                AlbumItem(item.getBucketId(), item.getBucketName(), item.getPath()?.let { File(it).parent }, AlbumItem.TYPE_FOLDER)
            }.add(item)
        }
        return albums.values.toList()
    }

    fun getAlbum(albumKey: Int): AlbumItem? = getAllAlbums(1).firstOrNull { it.getId().toInt() == albumKey }

    fun findAlbum(albumKey: Int): List<MediaItem> = media(1).filter { it.getBucketId().toInt() == albumKey }

    fun count(albumKey: Int): Int = findAlbum(albumKey).size

    /** The album's media: its folder's, or for recent, videos and favourites all of that kind. */
    fun queryAlbum(album: AlbumItem): List<MediaItem> = when (album.getAlbumType()) {
        AlbumItem.TYPE_FOLDER -> findAlbum(album.getId().toInt())
        AlbumItem.TYPE_VIDEO -> media(1).filterIsInstance<VideoItem>()
        AlbumItem.TYPE_FAVORITE -> media(1).filter { it.isFavorite() }
        else -> media(1)
    }

    fun getPage(album: AlbumItem, page: Int): List<MediaItem> = page(queryAlbum(album), page)

    fun getPageByKey(albumKey: Int, page: Int): List<MediaItem> = page(findAlbum(albumKey), page)

    /** The media of the type's albums, album by album in the sort manager's order. */
    fun queryWithFilter(albumMode: Int, mediaType: Int, sortManager: SortManager): List<MediaItem> =
        sortManager.sort(getAllAlbums(mediaType)).flatMap { album -> findAlbum(album.getId().toInt()).filter { MediaStoreDataSource.matchesType(it, mediaType) } }

    private fun page(items: List<MediaItem>, page: Int): List<MediaItem> =
        items.drop(page * PAGE_SIZE).take(PAGE_SIZE)

    companion object {
        const val PAGE_SIZE = 100
    }
}
