/*
 * Declares the operations a media store offers: reads that return media items, albums and places,
 * and writes that change names, paths, favourites, trash state and album membership. Most members
 * are suspend functions, so callers must call them from a coroutine. The plain functions
 * (isInitialized, release, markDeleted and the three cache and notification calls) run on the
 * caller's thread. Albums are addressed either by an AlbumItem or by an Int album key. Write calls
 * that take QueryOptions report their progress through it.
 */
package com.fenvaro.photos.gallery.data.store

import android.net.Uri
import app.storage.SearchResultGroupItem
import com.fenvaro.photos.gallery.data.PhotoDetailFragment as QueryOptions
import com.fenvaro.photos.gallery.data.SaveCallback
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import sorting.SortManager

/**
 * What MediaStoreRepository offers as a data source: the members it overrides. The first commit
 * names its supertype GalleryDataSource, but its members match neither that name's Java form
 * (GalleryDataSource.java, continuation style, stays out) nor the Kotlin interface that
 * MediaRepository and MediaStoreDataSource share. The write calls take a progress listener
 * (QueryOptions). Media types: 1 all, 2 photos, 4 videos.
 */
interface StoreDataSource {
    suspend fun syncData()
    /**
     * Not a suspend call, so code outside a coroutine, such as a view's setup, can check it.
     */
    fun isInitialized(): Boolean
    suspend fun updateMediaItem(item: MediaItem, name: String, saveCallback: SaveCallback?)
    /**
     * The returned list is what callers should use afterwards, not the list they passed in.
     */
    suspend fun saveMediaList(mediaList: List<MediaItem>, options: QueryOptions): List<MediaItem>
    suspend fun getMediaDetail(mediaItem: MediaItem)
    suspend fun renameAlbum(albumItem: AlbumItem, newName: String, options: QueryOptions)
    /**
     * The result is nullable, so callers must handle the case where no item comes back for the new
     * path.
     */
    suspend fun updateMediaPath(mediaItem: MediaItem, sourceDir: String, targetPath: String): MediaItem?
    suspend fun markMediaTrashed(mediaItems: List<MediaItem>)
    suspend fun getMediaByUri(uri: Uri?): MediaItem?
    suspend fun getAlbumCount(albumKey: Int): Int
    suspend fun deleteAlbums(mediaItems: List<MediaItem>)
    suspend fun getMediaList(type: Int): List<MediaItem>
    /**
     * Elements are typed Any?, so the list may mix item kinds and hold nulls; callers must check
     * each element's type before use.
     */
    suspend fun getMediaRange(mediaType: Int, viewMode: Int): List<Any?>
    suspend fun getAlbumMedia(albumItem: AlbumItem)
    suspend fun addMediaToAlbum(albumItem: AlbumItem, mediaList: List<MediaItem>, options: QueryOptions)
    /**
     * Both move calls return a list, one addressing the target album by item and the other by
     * name.
     */
    suspend fun moveMediaToAlbum(targetAlbum: AlbumItem, mediaList: List<MediaItem>, options: QueryOptions): List<MediaItem>
    suspend fun moveMediaToNamedAlbum(albumName: String, mediaList: List<MediaItem>, options: QueryOptions): List<MediaItem>
    /** Reload everything (the MediaStore observer calls it after a change). */
    fun release()
    suspend fun getAllAlbums(type: Int): List<AlbumItem>
    suspend fun insertMediaList(mediaList: List<MediaItem>, options: QueryOptions)
    suspend fun deleteMediaList(mediaList: List<MediaItem>, options: QueryOptions)
    suspend fun getAlbumMediaPage(albumItem: AlbumItem, page: Int): List<MediaItem>
    suspend fun deleteMedia(mediaItems: List<MediaItem>)
    suspend fun findAlbumByName(name: String): List<AlbumItem>
    suspend fun getMediaByName(name: String): List<MediaItem>
    suspend fun queryAlbum(albumKey: AlbumItem): List<MediaItem>
    /**
     * The result is nullable, so callers must handle an album key that matches nothing.
     */
    suspend fun getAlbumById(albumKey: Int): AlbumItem?
    suspend fun getAllMediaFromDatabase(type: Int): List<MediaItem>
    suspend fun getAllPlaces(): List<TimeLocationItem>
    suspend fun getAllLocations(): List<TimeLocationItem>
    suspend fun getAlbumMediaPageByName(albumName: String, page: Int, albumType: Int): List<MediaItem>
    suspend fun updateAlbumName(albumName: String, albumItems: List<MediaItem>, options: QueryOptions)
    /**
     * Both URI calls return an Int paired with the affected media items.
     */
    suspend fun updateMediaUri(uri: Uri, mimeType: String?): Pair<Int, List<MediaItem>>
    suspend fun insertMediaFromUri(uri: Uri?, albumName: String?): Pair<Int, List<MediaItem>>
    suspend fun setMediaFavorite(mediaList: List<MediaItem>, isFavorite: Boolean, options: QueryOptions)
    suspend fun updateMediaDescription(mediaItem: MediaItem, description: String)
    suspend fun queryTimeLocation(location: TimeLocationItem): List<MediaItem>
    /**
     * Not a suspend call, unlike deleteMediaList and deleteMedia, so it runs synchronously on the
     * caller's thread.
     */
    fun markDeleted(mediaList: List<MediaItem>)
    suspend fun saveGeoData(bundle: SearchResultGroupItem): Boolean
    suspend fun queryMediaWithFilter(query: Int, filterId: Int, clipIdFilter: SortManager): List<MediaItem>
    suspend fun queryMediaList(mediaList: List<MediaItem>, options: QueryOptions): List<MediaItem>
    suspend fun updateMediaList(mediaList: List<MediaItem>, options: QueryOptions)
    /**
     * The three cache and notification calls are not suspend functions, so callers on the main
     * thread can use them directly.
     */
    fun removeFromCache(mediaItems: List<MediaItem>)
    fun addToCache(mediaItems: List<MediaItem>)
    fun notifyChangedItems(removeItems: List<MediaItem>, addItems: List<MediaItem>)
}
