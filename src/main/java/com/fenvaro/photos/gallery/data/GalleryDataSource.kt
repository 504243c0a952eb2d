/*
 * Declares the gallery's data operations: reads of media, albums, timeline groups and search
 * results, and changes such as rename, move, favourite, trash and delete. Most calls are suspend
 * functions, so callers run them in a coroutine. In MediaStoreDataSource most changes clear its
 * loaded flag and notify the listener, so the next read syncs with MediaStore again. Calls that
 * alter several items take a progress listener that may be null.
 */
package com.fenvaro.photos.gallery.data

import android.net.Uri
import androidx.activity.result.IntentSenderRequest
import app.storage.SearchResultGroupItem
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroup
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import sorting.SortManager

/**
 * The gallery's media data: what MediaRepository offers its callers and hands on to the data
 * source built by MediaDataSourceFactory. (GalleryDataSource.java, the first commit's Java form
 * with continuation parameters, matches neither implementation and stays out of the build.)
 * Media types: 1 all, 2 photos, 4 videos.
 */
interface GalleryDataSource {
    /**
     * MediaStoreDataSource answers with one time group per day, over media of all types, through
     * getMediaRange(2, 1).
     */
    suspend fun getAllMedia(): List<TimeLocationItem>
    suspend fun getAllAlbums(): List<TimeLocationItem>
    /**
     * Returns nothing; MediaStoreDataSource clears its loaded flag first, so this forces a fresh
     * sync with MediaStore.
     */
    suspend fun getAllAlbumsCount()
    suspend fun getAlbumMedia(albumItem: AlbumItem)
    suspend fun getAlbumsByType(mediaType: Int): List<AlbumItem>
    suspend fun getMediaByName(searchText: String): SearchResultGroupItem
    /**
     * Filters by mediaType, a bit set: 6 (2 or 4) keeps photos and videos, while 0 or any value
     * with bit 1 keeps everything.
     */
    suspend fun getMediaByAlbumId(mediaType: Int): List<MediaItem>
    suspend fun getMediaByUri(uri: Uri): MediaItem?
    fun clearMediaList(mediaItems: List<MediaItem>)
    fun removeFromCache(mediaItems: List<MediaItem>)
    suspend fun getMediaDetail(mediaItem: MediaItem)
    suspend fun updateMediaTitle(mediaItem: MediaItem, label: String)
    /**
     * Moves the items into a folder of that name under the public Pictures directory; the result
     * pairs the given items with the moved ones.
     */
    suspend fun addMediaToAlbumByName(newAlbumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<List<MediaItem>>
    suspend fun updateMediaItem(mediaItem: MediaItem, savePath: String?, callback: SaveCallback?)
    fun replaceMediaIds(removeItems: List<MediaItem>, addItems: List<MediaItem>)
    /**
     * Throws IllegalArgumentException when the uri has no media row; when no album has albumPath,
     * the first album, "Recent", is returned.
     */
    suspend fun insertMediaFromUri(uri: Uri, albumPath: String?): Pair<MediaItem, AlbumItem>
    suspend fun queryTimeLocation(item: TimeLocationItem): TimeLocationItem
    suspend fun queryAlbum(albumItem: AlbumItem): List<MediaItem>
    /**
     * Sets MediaStore's display name, and below Android 10 its data path, then renames the file on
     * disk; the returned item is the one passed in, updated in place.
     */
    suspend fun updateMediaPath(mediaItem: MediaItem, newName: String, newPath: String): MediaItem
    suspend fun deleteAlbums(mediaList: List<MediaItem>)
    suspend fun deleteMediaByIds(mediaItems: List<MediaItem>)
    /**
     * Private items only lose their file in the private folder and their index entry; others lose
     * their MediaStore row and their file.
     */
    suspend fun deleteMedia(mediaItems: List<MediaItem>)
    fun markDeleted(mediaList: List<MediaItem>)
    /**
     * In MediaStoreDataSource the request is always null, and the uri is null when no row matches.
     */
    suspend fun updateMediaUri(uri: Uri, mimeType: String): Pair<Uri?, IntentSenderRequest?>
    suspend fun updateAlbumName(newAlbumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?)
    suspend fun renameAlbum(album: AlbumItem, newAlbumName: String, onProgressUpdateListener: PhotoDetailFragment?)
    suspend fun saveMediaList(mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<MediaItem>
    suspend fun saveAlbumList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?)
    suspend fun addMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?)
    suspend fun moveMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<List<MediaItem>>
    suspend fun updateMediaList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?)
    suspend fun insertMediaList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?)
    /**
     * albumMode 9 appends the recycle bin, the private album and a new-album action after the
     * sorted albums.
     */
    suspend fun queryMediaWithFilter(albumMode: Int, mediaType: Int, sortManager: SortManager): List<AlbumItem>
    suspend fun getMediaCount(mediaType: Int): List<MediaItem>
    suspend fun getAlbumCount(mediaType: Int): List<MediaItem>
    suspend fun getAlbumById(mediaType: Int): List<MediaItem>
    suspend fun setMediaFavorite(mUpdatedMediaItems: List<MediaItem>, isAddFavorite: Boolean, onProgressUpdateListener: PhotoDetailFragment?)
    suspend fun getAlbumMediaPage(albumItem: AlbumItem, mediaType: Int): List<MediaItem>
    suspend fun queryMediaPage(albumPath: String, mediaType: Int, fileSourceType: Int): List<MediaItem>
    /** Drops cached media so the next read queries again. */
    fun release() {}
    /** True while the source is (re)loading, when callers skip their load. */
    fun isInitialized(): Boolean
    suspend fun saveGeoData(item: SearchResultGroupItem): SearchResultGroupItem
    suspend fun findAlbumByName(searchText: String): List<SearchResultGroupItem>
    /**
     * timeLineType 0 groups by "yyyy", 1 by "yyyy-MM", any other by "yyyy-MM-dd"; groups keep the
     * order of their first item.
     */
    suspend fun getMediaRange(timeLineType: Int, mediaType: Int): List<TimeLineGroup>
    /**
     * Items whose MediaStore row is gone are dropped, so the result can be shorter than the input.
     */
    suspend fun queryMediaList(mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<MediaItem>
}
