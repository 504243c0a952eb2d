/*
 * Serves the gallery's image and video data from three sources: the app database through
 * mAppMediaDao, the platform MediaStore through the ContentResolver, and two in-memory lists
 * (imageItems, videoItems) kept sorted by MediaItem.comparator(). Construction registers a content
 * observer for image and video URIs on a background handler thread, links the caches to one
 * another, and launches a preload that loads all caches under the mutex. Write operations take the
 * mutex and write rows through the DAO or a task helper. They then queue addToCache,
 * removeFromCache or notifyChangedItems, which each take the mutex again in a new coroutine to
 * edit the sorted lists and notify the listener. Read operations copy and sort the lists, or pass
 * them to query helpers. While isPreloading is set, list edits are skipped; release() groups
 * refresh requests together and reruns the preload and then the database sync.
 */
package com.fenvaro.photos.gallery.data.store

import android.content.ContentResolver
import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.Log
import cache.AlbumCache
import cache.FeaturedCache
import cache.ImageCache
import cache.VideoCache
import com.fenvaro.photos.gallery.data.DataListener
import com.fenvaro.photos.gallery.data.PhotoDetailFragment as QueryOptions
import com.fenvaro.photos.gallery.data.SaveCallback
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.processor.album.AlbumMediaLoader
import com.fenvaro.photos.gallery.data.processor.album.AlbumProcessor
import app.gallery.media2.MediaDao
import detail.DetailCache
import detail.FavoriteCache
import detail.LocationCache
import detail.TagCache
import app.storage.SizedEntry as AlbumRecord
import app.storage.SearchResultGroupItem
import sorting.SortManager as ClipIdFilter
import grouping.AlbumsCache
import grouping.FeaturedImageCache
import grouping.FeaturedVideoCache
import grouping.PlaceCache
import grouping.TimelineCache
import grouping.YearCache
import com.fenvaro.photos.gallery.data.MediaStoreQuery
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import media.util.TimeFormatter
import utils.MusicListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import location.LocationQuery
import location.MediaSync
import place.PlaceQuery
import app.preferences.AppPreferences
import refresh.MediaRefresher
import app.gallery.save.MediaSaver
import search.AlbumSearcher
import task.AlbumQuery
import task.AlbumRenameTask
import task.AlbumWriter
import task.FavoriteTask
import task.MediaQuery
import task.MediaRemover
import task.MediaUpdater
import task.MediaWriter
import gallery.timeline.TimelineGrouper
import utils.MusicListState as AppScope
import app.utils.CommonUtils
import app.utils.Logger
import utils.isNumeric
import java.util.Calendar
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.Locale
import kotlin.math.abs

/**
 * Every override below comes from StoreDataSource; listener may be null, so each notification is a
 * safe call.
 */
class MediaStoreRepository(
    private val mApplicationContext: Context,
    private val mContentResolver: ContentResolver,
    private val mAppMediaDao: MediaDao,
    private val listener: DataListener?
) : StoreDataSource {

    /**
     * Only the CoroutineScope.syncData pass clears this flag, and isInitialized reads it.
     */
    private var isSyncing = false
    private var isProcessing = false
    private var isRefreshing = false
    private var isPendingRefresh = false
    /**
     * Set while the public syncData holds the lock, so a second call made during a sync returns at
     * once instead of queueing behind the mutex.
     */
    private var isSyncingDatabase = false
    /**
     * True for the whole locked part of preloadData. While it is set, the cache add, remove and
     * replace methods return without changing the lists, since runParallelTasks replaces both
     * lists anyway.
     */
    private var isPreloading = false
    private var isPrepared = false
    private var isMediaLoaded = false
    /**
     * Filled in asynchronously by the launch in the second init block; until then updatePrepared
     * sees null and returns false.
     */
    private var session: AppPreferences? = null
    /**
     * imageCache and detailCache act as sources; the second init block registers the grouping
     * caches with them.
     */
    private val imageCache = ImageCache(mAppMediaDao)
    private val albumCache = AlbumCache(mAppMediaDao)
    private val featuredCache = FeaturedCache(mAppMediaDao)
    private val videoCache = VideoCache(mAppMediaDao)
    private val timelineCache = TimelineCache()
    private val albumsCache = AlbumsCache()
    private val yearCache = YearCache()
    private val detailCache = DetailCache(mAppMediaDao)
    private val tagCache = TagCache(mAppMediaDao)
    /**
     * Receives this repository, so it can call back into it while construction is still running.
     */
    private val locationCache = LocationCache(mAppMediaDao, this)
    private val favoriteCache = FavoriteCache(mAppMediaDao)
    private val featuredImageCache = FeaturedImageCache()
    private val featuredVideoCache = FeaturedVideoCache()
    private val placeCache = PlaceCache()
    private val mediaWriter = MediaWriter(mAppMediaDao, mContentResolver)
    private val mediaQuery = MediaQuery(mAppMediaDao, mContentResolver)
    private val albumWriter = AlbumWriter(mAppMediaDao, mContentResolver, this)
    private val albumQuery = AlbumQuery(mAppMediaDao, mContentResolver)
    private val mediaUpdater = MediaUpdater(mAppMediaDao, mContentResolver)
    private val mediaRemover = MediaRemover(mAppMediaDao, mContentResolver)
    private val mediaSync = MediaSync(mApplicationContext, mAppMediaDao, mContentResolver, this)
    private val mediaRefresher = MediaRefresher(mAppMediaDao, mContentResolver)
    /**
     * -1 is UriMatcher.NO_MATCH, the code match() returns when no pattern fits; the patterns and
     * their codes 1 and 2 are added in the second init block.
     */
    private val uriMatcher = UriMatcher(-1)

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block runs
     * before mutex, the two lists and the later init block are set up.
     */
    init {
        // The observer's callbacks run on this thread's looper, not on the main thread; the thread
        // is started here and not stopped anywhere in this class.
        val thread = HandlerThread("data-repo")
        thread.start()
        val observer = MediaStoreObserver(this, Handler(thread.looper))
        // notifyForDescendants is true, so changes to single rows such as .../images/media/42 also
        // reach the observer, not only changes to the collection URI.
        mContentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
        mContentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
    }

    /**
     * Guards changes to imageItems and videoItems and the batched DAO writes. A kotlinx Mutex is
     * not reentrant, so code already holding it must not call withLock again directly; it uses the
     * launch-based cache methods instead.
     */
    private val mutex = Mutex()

    @Volatile
    private var imageItems: MutableList<MediaItem> = ArrayList()

    @Volatile
    private var videoItems: MutableList<MediaItem> = ArrayList()

    /**
     * Runs after mutex and both lists exist, so the preload launched here finds them initialized.
     */
    init {
        // Registration links the grouping caches to their source cache; how they use the link is
        // inside those cache classes.
        imageCache.register(timelineCache)
        imageCache.register(albumsCache)
        imageCache.register(yearCache)
        detailCache.register(featuredImageCache)
        detailCache.register(featuredVideoCache)
        detailCache.register(placeCache)
        // The preferences are obtained before preloadData, so updatePrepared inside the preload
        // can read session.
        AppScope.launch {
            session = AppPreferences.obtain(mApplicationContext)
            preloadData()
        }
        uriMatcher.apply {
            addURI("media", "/external/images/media/#", 1)
            addURI("media", "/external_primary/images/media/#", 1)
            addURI("media", "/external/video/media/#", 2)
            addURI("media", "/external_primary/video/media/#", 2)
        }
    }

    /**
     * isPrepared takes the value of session.isLanguageChanged(), or false while session is still
     * null. When it is true, all eight dependent caches are enabled and the current language is
     * saved, so the next call returns false unless isLanguageChanged() reports true again.
     */
    fun updatePrepared(): Boolean {
        isPrepared = session?.isLanguageChanged() ?: false
        if (isPrepared) {
            imageCache.setEnabled(true)
            detailCache.setEnabled(true)
            timelineCache.setEnabled(true)
            albumsCache.setEnabled(true)
            yearCache.setEnabled(true)
            featuredImageCache.setEnabled(true)
            featuredVideoCache.setEnabled(true)
            placeCache.setEnabled(true)
            session?.saveCurrentLanguage()
        }
        return isPrepared
    }

    /**
     * Launches mediaSync.refresh and returns at once; isPrepared is reset before the launched
     * refresh runs.
     */
    fun onLanguageChanged(languageChange: Boolean) {
        AppScope.launch {
            mediaSync.refresh(languageChange)
        }
        isPrepared = false
    }

    /**
     * A second call made during a sync returns without waiting. When session reports a language
     * change, the call hands off to release(), which preloads again and then calls this method
     * once more.
     */
    override suspend fun syncData() {
        if (isSyncingDatabase) return
        val session = session
        if (session != null && session.isLanguageChanged()) {
            release()
            return
        }
        // Waits for any running preload or write to finish before the sync starts.
        with(mutex) {
            withLock {
                isSyncingDatabase = true
                Logger.logWarning("ProcessTimer", "syncData ---> database sync start")
                // isSyncingDatabase is cleared once rebuildSortedMedia returns. That method only
                // launches its own coroutine, so the flag clears before its database checks
                // finish.
                withContext(Dispatchers.IO) {
                    rebuildSortedMedia()
                    isSyncingDatabase = false
                }
            }
        }
    }

    /**
     * Holds the mutex for the whole load, so writes and cache edits queued by other coroutines
     * wait until every cache has been reloaded.
     */
    suspend fun preloadData() {
        Logger.logWarning("ProcessTimer", "preloadData ---> start")
        var languageChanged = false
        with(mutex) {
            withLock {
                isPreloading = true
                val startTime = System.currentTimeMillis()
                withContext(Dispatchers.IO) {
                    // Runs first so the caches are enabled before they load; the returned flag is
                    // passed to the listener afterwards.
                    languageChanged = updatePrepared()
                    // Replaces imageItems and videoItems with freshly loaded lists, which is why
                    // cache edits are skipped while isPreloading is true.
                    runParallelTasks()
                }
                Logger.logWarning("ProcessTimer", "preloadData ---> memory cache loaded")
                isPreloading = false
                // Called while the lock is still held, after isPreloading is cleared, so the
                // listener's reads see the reloaded lists.
                listener?.onDataChanged(languageChanged)
                // Always passes false, so mediaSync.refresh runs and isPrepared is cleared after
                // every preload.
                onLanguageChanged(false)
            }
        }
    }

    override fun isInitialized(): Boolean {
        return !isSyncing || !isProcessing
    }

    override suspend fun updateMediaItem(
        item: MediaItem,
        name: String,
        saveCallback: SaveCallback?,
    ) {
        // A new MediaSaver is built for each call and reports through saveCallback; this path does
        // not take the mutex.
        MediaSaver(mApplicationContext, mContentResolver, saveCallback).saveItem(item, name)
    }

    /**
     * Returns what mediaQuery.save produces; the lock keeps this from running at the same time as
     * other writes.
     */
    override suspend fun saveMediaList(
        mediaList: List<MediaItem>,
        options: QueryOptions,
    ): List<MediaItem> =
        with(mutex) {
            withLock {
                mediaQuery.save(mediaList, options)
            }
        }

    /**
     * Bumps the stored count only for media taken in the current calendar year. With the clock in
     * year Y, an item whose getDateTaken() falls in Y is saved with count + 1; an item from Y − 1
     * is left unchanged. Both years come from Calendar in the default time zone.
     */
    override suspend fun getMediaDetail(mediaItem: MediaItem) {
        with(mutex) {
            withLock {
                val now = Calendar.getInstance()
                now.timeInMillis = System.currentTimeMillis()
                val currentYear = now.get(Calendar.YEAR)
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = mediaItem.getDateTaken()
                val year = calendar.get(Calendar.YEAR)
                // Only ImageItem and VideoItem rows are written back; any other MediaItem gets its
                // count raised in memory only.
                if (year == currentYear) {
                    mediaItem.setCount(mediaItem.getCount() + 1)
                    if (mediaItem is ImageItem) {
                        mAppMediaDao.updateImage(mediaItem)
                    } else if (mediaItem is VideoItem) {
                        mAppMediaDao.updateVideo(mediaItem)
                    }
                }
            }
        }
    }

    override suspend fun renameAlbum(
        albumItem: AlbumItem,
        newName: String,
        options: QueryOptions,
    ) {
        with(mutex) {
            withLock {
                // queryAlbum does not take the mutex, so calling it here while holding the lock
                // does not block.
                val mediaList = queryAlbum(albumItem)
                AlbumRenameTask(
                    albumItem,
                    newName,
                    mContentResolver,
                    this@MediaStoreRepository,
                    mediaList,
                    mAppMediaDao,
                    options
                ).run()
            }
        }
    }

    override suspend fun updateMediaPath(
        mediaItem: MediaItem,
        sourceDir: String,
        targetPath: String,
    ): MediaItem? {
        with(mutex) {
            withLock {
                // A null result means nothing changed, and the cache is left alone.
                val updatedItem = mediaUpdater.update(mediaItem, sourceDir, targetPath)
                if (updatedItem != null) {
                    // The old item leaves the sorted lists and the updated one is inserted in one
                    // locked pass. That pass is launched and waits for this lock to be released.
                    notifyChangedItems(mutableListOf(mediaItem), mutableListOf(updatedItem))
                }
                return updatedItem
            }
        }
    }

    /**
     * Each entry is resolved to its base row and to its featured row. A FeaturedImageItem or
     * FeaturedVideoItem is looked up as its base row by id, and a plain ImageItem or VideoItem is
     * looked up as its featured row. Base rows are trashed through the DAO, featured rows are
     * marked trashed and unfavourited, and the base rows are then removed from the sorted lists.
     */
    override suspend fun markMediaTrashed(mediaItems: List<MediaItem>) {
        with(mutex) {
            withLock {
                val allTrashedItems = mutableListOf<MediaItem>()
                val trashedImages = mutableListOf<ImageItem>()
                val trashedVideos = mutableListOf<VideoItem>()
                val trashedFeaturedImages = mutableListOf<FeaturedImageItem>()
                val trashedFeaturedVideos = mutableListOf<FeaturedVideoItem>()
                try {
                    // Lists are only collected inside the loop; every DAO write happens once,
                    // after it. If the loop stops with a ConcurrentModificationException, the
                    // entries gathered so far are still written.
                    for (mediaItem in mediaItems) {
                        var targetItem: MediaItem? = mediaItem
                        val featuredItem: MediaItem?
                        when (mediaItem) {
                            is FeaturedImageItem -> {
                                targetItem = mAppMediaDao.queryImage(mediaItem.getId())
                                featuredItem = mediaItem
                            }

                            is FeaturedVideoItem -> {
                                targetItem = mAppMediaDao.queryVideo(mediaItem.getId())
                                featuredItem = mediaItem
                            }

                            is ImageItem -> featuredItem = mAppMediaDao.getFeaturedImage(mediaItem.getId())
                            is VideoItem -> featuredItem = mAppMediaDao.getFeaturedVideo(mediaItem.getId())
                            else -> featuredItem = null
                        }
                        // A featured entry whose base row is missing contributes only its featured
                        // row.
                        if (targetItem != null) {
                            if (targetItem is ImageItem) {
                                trashedImages.add(targetItem)
                            } else if (targetItem is VideoItem) {
                                trashedVideos.add(targetItem)
                            }
                            allTrashedItems.add(targetItem)
                        }
                        if (featuredItem != null) {
                            // A trashed featured row is also taken out of favourites.
                            featuredItem.setTrashed(true)
                            featuredItem.setFavorite(false)
                            if (featuredItem is FeaturedImageItem) {
                                trashedFeaturedImages.add(featuredItem)
                            } else if (featuredItem is FeaturedVideoItem) {
                                trashedFeaturedVideos.add(featuredItem)
                            }
                        }
                    }
                } catch (e: ConcurrentModificationException) {
                    Log.e("ProcessTimer", "markMediaTrashed error: $e")
                }
                if (trashedImages.isNotEmpty()) {
                    mAppMediaDao.trashImages(trashedImages)
                }
                if (trashedVideos.isNotEmpty()) {
                    mAppMediaDao.trashVideos(trashedVideos)
                }
                if (trashedFeaturedImages.isNotEmpty()) {
                    mAppMediaDao.updateFeaturedImages(trashedFeaturedImages)
                }
                if (trashedFeaturedVideos.isNotEmpty()) {
                    mAppMediaDao.updateFeaturedVideos(trashedFeaturedVideos)
                }
                // Only base rows leave the sorted lists; featured rows are not held in them.
                removeFromCache(allTrashedItems)
            }
        }
    }

    /**
     * Looks up a single MediaStore row by content URI, trying the app database first. A row found
     * only in MediaStore is inserted into the database, passed to mediaSync and queued for the
     * sorted lists, then returned. It returns null for a null URI, a last segment that is not
     * numeric, an unmatched path or a missing row.
     */
    override suspend fun getMediaByUri(uri: Uri?): MediaItem? {
        val uriSegment = uri?.lastPathSegment ?: return null
        // Keeps toLong from failing on URIs such as .../images/media/abc.
        if (!isNumeric(uriSegment)) return null
        val id = uriSegment.toLong()
        when (uriMatcher.match(uri)) {
            1 -> {
                val cachedImage = mAppMediaDao.getImage(id)
                if (cachedImage != null) return cachedImage
                // On Android 11 and later the selection is_trashed = 0 skips rows in the system
                // trash; older releases have no such column, so no filter is used there.
                val cursor = if (CommonUtils.isAndroid11OrLater()) {
                    mContentResolver.query(uri, ImageItem.CREATOR.projection(), "is_trashed=?", arrayOf("0"), null)
                } else {
                    mContentResolver.query(uri, ImageItem.CREATOR.projection(), null, null, null)
                }
                var newItem: ImageItem? = null
                // Only the first row is read; an empty cursor leaves newItem null.
                if (cursor != null && cursor.moveToFirst()) {
                    val imageItem = ImageItem.CREATOR.fromCursor(cursor, false)
                    if (imageItem != null) {
                        // The database insert, mediaSync.add and the cache insert run in this
                        // order for each newly found row.
                        mAppMediaDao.insertImage(imageItem)
                        mediaSync.add(mutableListOf(imageItem), emptyList())
                        addToCache(mutableListOf(imageItem))
                        newItem = imageItem
                    }
                }
                // The cursor is closed on every path that opened one, including when fromCursor
                // returns null.
                cursor?.close()
                return newItem
            }

            2 -> {
                val cachedVideo = mAppMediaDao.getVideo(id)
                if (cachedVideo != null) return cachedVideo
                val cursor = if (CommonUtils.isAndroid11OrLater()) {
                    mContentResolver.query(uri, VideoItem.CREATOR.projection(), "is_trashed=?", arrayOf("0"), null)
                } else {
                    mContentResolver.query(uri, VideoItem.CREATOR.projection(), null, null, null)
                }
                var newItem: VideoItem? = null
                if (cursor != null && cursor.moveToFirst()) {
                    val videoItem = VideoItem.CREATOR.fromCursor(cursor, false)
                    if (videoItem != null) {
                        mAppMediaDao.insertVideo(videoItem)
                        mediaSync.add(emptyList(), mutableListOf(videoItem))
                        addToCache(mutableListOf(videoItem))
                        newItem = videoItem
                    }
                }
                cursor?.close()
                return newItem
            }

            else -> return null
        }
    }

    /**
     * Each call builds a new AlbumProcessor over the current lists; see createAlbumProcessor.
     */
    override suspend fun getAlbumCount(albumKey: Int): Int =
        createAlbumProcessor().count(albumKey)

    /**
     * For each image or video, looks up its featured row and sets trashed to false, then writes
     * the rows in at most two batches. Entries without a featured row are skipped.
     */
    override suspend fun deleteAlbums(mediaItems: List<MediaItem>) {
        with(mutex) {
            withLock {
                val imageList = mutableListOf<FeaturedImageItem>()
                val videoList = mutableListOf<FeaturedVideoItem>()
                for (item in mediaItems) {
                    val cachedItem: MediaItem? = when (item) {
                        is ImageItem -> mAppMediaDao.getFeaturedImage(item.getId())
                        is VideoItem -> mAppMediaDao.getFeaturedVideo(item.getId())
                        else -> null
                    }
                    if (cachedItem != null) {
                        cachedItem.setTrashed(false)
                        if (cachedItem is FeaturedImageItem) {
                            imageList.add(cachedItem)
                        } else {
                            // getFeaturedVideo is the only other source in the when, so a
                            // non-image featured row here is a FeaturedVideoItem.
                            videoList.add(cachedItem as FeaturedVideoItem)
                        }
                    }
                }
                if (imageList.isNotEmpty()) {
                    mAppMediaDao.updateFeaturedImages(imageList)
                }
                if (videoList.isNotEmpty()) {
                    mAppMediaDao.updateFeaturedVideos(videoList)
                }
            }
        }
    }

    /**
     * Type 1 returns images and videos together, 2 images only, 4 videos only; any other value
     * returns an empty list. The result is a new list, so sorting it leaves the shared lists
     * untouched.
     */
    override suspend fun getMediaList(type: Int): List<MediaItem> {
        val mediaList = mutableListOf<MediaItem>()
        when (type) {
            1 -> {
                mediaList.addAll(imageItems)
                mediaList.addAll(videoItems)
            }

            2 -> mediaList.addAll(imageItems)
            4 -> mediaList.addAll(videoItems)
        }
        // MediaItem.comparator() is the same order the sorted lists keep, so every binary search
        // in this class depends on it.
        Collections.sort(mediaList, MediaItem.comparator())
        return mediaList
    }

    /**
     * viewMode picks the sources with the same codes as getMediaList (1, 2, 4); mediaType is
     * passed on to TimelineGrouper.buildTimeline.
     */
    override suspend fun getMediaRange(mediaType: Int, viewMode: Int): List<Any?> {
        val mediaList = mutableListOf<MediaItem>()
        when (viewMode) {
            1 -> {
                mediaList.addAll(imageItems)
                mediaList.addAll(videoItems)
            }

            2 -> mediaList.addAll(imageItems)
            4 -> mediaList.addAll(videoItems)
        }
        return TimelineGrouper(mediaList).buildTimeline(mediaType)
    }

    /**
     * Brings the stored album record in line with the album's favourite flag. A non-favourite
     * album with no record gets one stamped with the current time. A favourite album that has a
     * record loses it. The other two cases leave the table as it is, and the listener is notified
     * either way.
     */
    override suspend fun getAlbumMedia(albumItem: AlbumItem) {
        with(mutex) {
            withLock {
                val isFavorite = albumItem.isFavorite()
                val albumId = albumItem.getId()
                val existingRecord = mAppMediaDao.getAlbumRecord(albumId)
                if (!isFavorite && existingRecord == null) {
                    mAppMediaDao.insertAlbumRecord(
                        AlbumRecord(albumId, albumItem.getName(), System.currentTimeMillis())
                    )
                } else if (isFavorite && existingRecord != null) {
                    mAppMediaDao.deleteAlbumRecord(existingRecord)
                }
                listener?.onDataChanged()
            }
        }
    }

    /**
     * albumWriter was built with this repository, so the cache updates it triggers go through this
     * object's callbacks.
     */
    override suspend fun addMediaToAlbum(
        albumItem: AlbumItem,
        mediaList: List<MediaItem>,
        options: QueryOptions,
    ) {
        with(mutex) {
            withLock {
                albumWriter.add(mediaList, albumItem, options)
            }
        }
    }

    /**
     * Returns the list produced by albumQuery.move; moveMediaToNamedAlbum does the same by album
     * name.
     */
    override suspend fun moveMediaToAlbum(
        targetAlbum: AlbumItem,
        mediaList: List<MediaItem>,
        options: QueryOptions,
    ): List<MediaItem> =
        with(mutex) {
            withLock {
                albumQuery.move(mediaList, targetAlbum, options)
            }
        }

    override suspend fun moveMediaToNamedAlbum(
        albumName: String,
        mediaList: List<MediaItem>,
        options: QueryOptions,
    ): List<MediaItem> =
        with(mutex) {
            withLock {
                albumQuery.moveByName(mediaList, albumName, options)
            }
        }

    /**
     * Groups refresh requests together. A call made before the launched coroutine has started only
     * sets isPendingRefresh. That coroutine then sees the flag, clears it, calls release() again
     * and returns, so repeated calls lead to one preload followed by one sync.
     */
    override fun release() {
        if (isRefreshing) {
            Logger.logWarning("ProcessTimer", "Now is refreshing media store, ignore it.")
            isPendingRefresh = true
            return
        }
        isRefreshing = true
        AppScope.launch {
            // isRefreshing is cleared as soon as the coroutine starts, so the window for grouping
            // calls lasts only until then.
            isRefreshing = false
            if (isPendingRefresh) {
                isPendingRefresh = false
                Logger.logWarning(
                    "ProcessTimer",
                    "Refresh media store again, because of need to reload."
                )
                release()
                return@launch
            }
            // preloadData comes first, so syncData checks database rows against freshly loaded
            // lists.
            preloadData()
            // With the explicit receiver, this resolves to the public no-argument syncData, not
            // the CoroutineScope extension.
            this@MediaStoreRepository.syncData()
        }
    }

    override suspend fun getAllAlbums(type: Int): List<AlbumItem> =
        createAlbumProcessor().getAllAlbums(type)

    /**
     * Whatever mediaWriter.insert returns is removed from the sorted lists, not added to them.
     */
    override suspend fun insertMediaList(mediaList: List<MediaItem>, options: QueryOptions) {
        with(mutex) {
            withLock {
                val removedItems = mediaWriter.insert(mediaList, options)
                removeFromCache(removedItems)
            }
        }
    }

    /**
     * The items returned by mediaWriter.delete are the ones dropped from the sorted lists.
     */
    override suspend fun deleteMediaList(mediaList: List<MediaItem>, options: QueryOptions) {
        with(mutex) {
            withLock {
                val removedItems = mediaWriter.delete(mediaList, options, mContentResolver)
                removeFromCache(removedItems)
            }
        }
    }

    /**
     * page is passed to AlbumProcessor.getPage unchanged.
     */
    override suspend fun getAlbumMediaPage(albumItem: AlbumItem, page: Int): List<MediaItem> =
        createAlbumProcessor().getPage(albumItem, page)

    /**
     * Sets the deleted flag on each ImageItem or VideoItem and on its featured row, if one exists,
     * then writes them in up to four batches. The sorted lists are not changed here.
     */
    override suspend fun deleteMedia(mediaItems: List<MediaItem>) {
        with(mutex) {
            withLock {
                val featuredImages = mutableListOf<MediaItem>()
                val featuredVideos = mutableListOf<MediaItem>()
                val deletedImages = mutableListOf<MediaItem>()
                val deletedVideos = mutableListOf<MediaItem>()
                for (mediaItem in mediaItems) {
                    // The flag is set on every entry, but only ImageItem and VideoItem entries are
                    // written below.
                    mediaItem.setDeleted(true)
                    if (mediaItem is ImageItem) {
                        val featuredItem = mAppMediaDao.getFeaturedImage(mediaItem.getId())
                        if (featuredItem != null) {
                            featuredItem.setDeleted(true)
                            featuredImages.add(featuredItem)
                        }
                        deletedImages.add(mediaItem)
                    } else if (mediaItem is VideoItem) {
                        val featuredItem = mAppMediaDao.getFeaturedVideo(mediaItem.getId())
                        if (featuredItem != null) {
                            featuredItem.setDeleted(true)
                            featuredVideos.add(featuredItem)
                        }
                        deletedVideos.add(mediaItem)
                    }
                }
                if (deletedImages.isNotEmpty()) {
                    mAppMediaDao.updateImages(deletedImages)
                }
                if (deletedVideos.isNotEmpty()) {
                    mAppMediaDao.updateVideos(deletedVideos)
                }
                if (featuredImages.isNotEmpty()) {
                    mAppMediaDao.updateFeaturedImages(featuredImages)
                }
                if (featuredVideos.isNotEmpty()) {
                    mAppMediaDao.updateFeaturedVideos(featuredVideos)
                }
            }
        }
    }

    /**
     * Loads all six caches at the same time on the IO dispatcher and returns once all have
     * finished. imageItems and videoItems are replaced by the lists the loads return.
     */
    suspend fun runParallelTasks() {
        withContext(Dispatchers.IO) {
            val imageTask = async { imageItems = imageCache.load() }
            val videoTask = async { videoItems = videoCache.load() }
            val albumTask = async { albumCache.load() }
            val featuredTask = async { featuredCache.load() }
            val detailTask = async { detailCache.load() }
            val tagTask = async { tagCache.load() }
            // The awaits run in a fixed order but add no ordering between the loads, which already
            // run in parallel.
            imageTask.await()
            videoTask.await()
            albumTask.await()
            featuredTask.await()
            detailTask.await()
            tagTask.await()
        }
    }

    // Drops memory-cached items that are no longer in the database.
    fun rebuildSortedMedia() {
        // Returns at once; the check runs in a coroutine launched on AppScope.
        AppScope.launch {
            val deletedItems = ArrayList<MediaItem>()
            // Copies are taken under the mutex, so sorted inserts and removals do not change the
            // lists while they are checked.
            val (imageSnapshot, videoSnapshot) = with(mutex) {
                withLock { ArrayList(imageItems) to ArrayList(videoItems) }
            }
            // Images and videos are checked in parallel, one database lookup per item.
            val imageTask = async {
                for (item in imageSnapshot) {
                    if (mAppMediaDao.getImage(item.getId()) == null) {
                        // Both tasks append to the same ArrayList, which is not thread-safe, so
                        // each add is synchronized.
                        synchronized(deletedItems) { deletedItems.add(item) }
                    }
                }
            }
            val videoTask = async {
                for (item in videoSnapshot) {
                    if (mAppMediaDao.getVideo(item.getId()) == null) {
                        synchronized(deletedItems) { deletedItems.add(item) }
                    }
                }
            }
            imageTask.await()
            videoTask.await()
            // When nothing is missing, the mutex is not taken a second time.
            if (deletedItems.isEmpty())
                return@launch
            // removeSortedItems is called directly here because this coroutine is the lock holder.
            with(mutex) {
                withLock {
                    removeFromCache(deletedItems)
                }
            }
        }
    }

    /**
     * The searcher receives the live lists, not copies; getMediaByName and saveGeoData do the
     * same.
     */
    override suspend fun findAlbumByName(name: String): List<AlbumItem> =
        AlbumSearcher(imageItems, videoItems, mAppMediaDao).search(name)

    override suspend fun getMediaByName(name: String): List<MediaItem> =
        AlbumSearcher(imageItems, videoItems, mAppMediaDao).searchByName(name)

    /**
     * Runs without the mutex, which is why renameAlbum can call it while holding the lock.
     */
    override suspend fun queryAlbum(albumKey: AlbumItem): List<MediaItem> {
        val processor = createAlbumProcessor()
        return processor.queryAlbum(albumKey)
    }

    override suspend fun getAlbumById(albumKey: Int): AlbumItem? {
        val processor = createAlbumProcessor()
        // On Android 11 and later the album is looked up without the lock; on older releases the
        // lookup waits for running writes.
        if (CommonUtils.isAndroid11OrLater()) {
            return processor.getAlbum(albumKey)
        }
        return with(mutex) {
            withLock {
                processor.getAlbum(albumKey)
            }
        }
    }

    /**
     * Reads rows directly from the database, not from the sorted lists. Type 4 skips images and
     * type 2 skips videos, so any other value returns both.
     */
    override suspend fun getAllMediaFromDatabase(type: Int): List<MediaItem> {
        val images = if (type != 4) mAppMediaDao.getAllImages() else emptyList()
        val videos = if (type != 2) mAppMediaDao.getAllVideos() else emptyList()
        val mediaList = mutableListOf<MediaItem>()
        mediaList.addAll(images)
        mediaList.addAll(videos)
        mediaList.sortWith(MediaItem.comparator())
        return mediaList
    }

    /**
     * Place entries come from the in-memory lists; getAllLocations reads them through the database
     * instead.
     */
    override suspend fun getAllPlaces(): List<TimeLocationItem> =
        PlaceQuery(imageItems, videoItems).queryAll()

    override suspend fun getAllLocations(): List<TimeLocationItem> =
        LocationQuery(mAppMediaDao).queryAll()

    // Albums are keyed by the hash of their lower-cased name.
    override suspend fun getAlbumMediaPageByName(
        albumName: String,
        page: Int,
        albumType: Int,
    ): List<MediaItem> =
        if (albumType == 1) AlbumMediaLoader(mAppMediaDao).loadAlbumMedia(albumName, page)
        else createAlbumProcessor().getPageByKey(albumName.lowercase(Locale.ROOT).hashCode(), page)

    /**
     * The lock serialises the rename with other writes.
     */
    override suspend fun updateAlbumName(
        albumName: String,
        albumItems: List<MediaItem>,
        options: QueryOptions,
    ) {
        with(mutex) { withLock { albumWriter.rename(albumItems, albumName, options) } }
    }

    /**
     * Returns where the URI's item would sit in all media sorted by the secondary comparator,
     * together with that sorted list. A negative search result, meaning the item is not present,
     * becomes index 0. The item is read from MediaStore and is not added to any cache.
     */
    override suspend fun updateMediaUri(uri: Uri, mimeType: String?): Pair<Int, List<MediaItem>> {
        val updatedItem = loadMediaItemFromUri(uri, mimeType)
        val sortedItems = mutableListOf<MediaItem>()
        sortedItems.addAll(imageItems)
        sortedItems.addAll(videoItems)
        // The sort and the search must use the same comparator, or binarySearch's result is
        // undefined.
        Collections.sort(sortedItems, MediaItem.secondaryComparator())
        val index = Collections.binarySearch(
            sortedItems,
            updatedItem,
            MediaItem.secondaryComparator()
        )
        return (if (index < 0) 0 else index) to sortedItems
    }

    /**
     * Resolves the URI, which caches a new row, then returns its position in either the named
     * album or all sorted media. An unresolved item or one missing from the list gives index 0.
     */
    override suspend fun insertMediaFromUri(uri: Uri?, albumName: String?): Pair<Int, List<MediaItem>> {
        val queryItem = getMediaByUri(uri)
        // The album lookup uses the lower-cased name's hash as key, the same rule as
        // getAlbumMediaPageByName.
        val rangeList = if (albumName != null) {
            loadAlbumByName(albumName)
        } else {
            getAllSortedItems()
        }
        // binarySearch returns -(insertion point) − 1 for a missing item, so any negative value
        // maps to 0 below.
        val index = if (queryItem == null) -1 else Collections.binarySearch(rangeList, queryItem, MediaItem.comparator())
        return (if (index < 0) 0 else index) to rangeList
    }

    /**
     * FavoriteTask receives this repository and can use its cache callbacks; the lock is held
     * while it runs.
     */
    override suspend fun setMediaFavorite(
        mediaList: List<MediaItem>,
        isFavorite: Boolean,
        options: QueryOptions,
    ) {
        with(mutex) {
            withLock {
                FavoriteTask(mAppMediaDao, mediaList, isFavorite, this@MediaStoreRepository, options).run()
            }
        }
    }

    /**
     * Writes the new description to the base row and, if one exists, to the matching featured row.
     * It then swaps the cached instance and notifies the listener.
     */
    override suspend fun updateMediaDescription(mediaItem: MediaItem, description: String) {
        with(mutex) {
            withLock {
                mediaItem.setDescription(description)
                val targetItem: MediaItem?
                val featuredItem: MediaItem?
                when (mediaItem) {
                    is FeaturedImageItem -> {
                        targetItem = mAppMediaDao.queryImage(mediaItem.getId())
                        featuredItem = mediaItem
                    }

                    is FeaturedVideoItem -> {
                        targetItem = mAppMediaDao.queryVideo(mediaItem.getId())
                        featuredItem = mediaItem
                    }

                    else -> {
                        // A plain item is itself the base row, so only its featured counterpart
                        // needs a lookup.
                        featuredItem = when (mediaItem) {
                            is ImageItem -> mAppMediaDao.getFeaturedImage(mediaItem.getId())
                            is VideoItem -> mAppMediaDao.getFeaturedVideo(mediaItem.getId())
                            else -> null
                        }
                        targetItem = mediaItem
                    }
                }
                // For a featured entry whose base row is gone, targetItem is null and only the
                // featured row is written.
                if (targetItem != null) {
                    targetItem.setDescription(description)
                    if (targetItem is ImageItem) {
                        mAppMediaDao.updateImage(targetItem)
                    } else if (targetItem is VideoItem) {
                        mAppMediaDao.updateVideo(targetItem)
                    }
                }
                if (featuredItem != null) {
                    featuredItem.setDescription(description)
                    if (featuredItem is FeaturedImageItem) {
                        mAppMediaDao.updateFeaturedImage(featuredItem)
                    } else if (featuredItem is FeaturedVideoItem) {
                        mAppMediaDao.updateFeaturedVideo(featuredItem)
                    }
                }
                // markDeleted only launches a coroutine, which waits for this lock to be released,
                // so calling it here does not deadlock.
                markDeleted(mutableListOf(mediaItem))
                listener?.onDataChanged()
            }
        }
    }

    override suspend fun queryTimeLocation(location: TimeLocationItem): List<MediaItem> {
        // Type 0 is answered from the in-memory lists; every other type goes through the database.
        return if (location.getType() == 0) {
            PlaceQuery(imageItems, videoItems).query(location)
        } else {
            LocationQuery(mAppMediaDao).query(location)
        }
    }

    /**
     * Replaces the cached instance found equal under MediaItem.comparator() with the passed
     * object, so the sorted lists hold the updated fields. Items not found are ignored. Does
     * nothing while a preload runs.
     */
    override fun markDeleted(mediaList: List<MediaItem>) {
        if (isPreloading) return
        AppScope.launch {
            with(mutex) {
                withLock {
                    for (mediaItem in mediaList) {
                        if (mediaItem is ImageItem) {
                            val index = Collections.binarySearch(
                                imageItems,
                                mediaItem,
                                MediaItem.comparator()
                            )
                            // binarySearch returns a non-negative index only when an element
                            // compares equal; replacing it in place keeps the order unchanged.
                            if (index >= 0) {
                                imageItems[index] = mediaItem
                            }
                        } else if (mediaItem is VideoItem) {
                            val index = Collections.binarySearch(
                                videoItems,
                                mediaItem,
                                MediaItem.comparator()
                            )
                            if (index >= 0) {
                                videoItems[index] = mediaItem
                            }
                        }
                    }
                    listener?.onDataChanged()
                }
            }
        }
    }

    /**
     * Returns the searcher's Boolean from resolve(bundle).
     */
    override suspend fun saveGeoData(bundle: SearchResultGroupItem): Boolean =
        AlbumSearcher(imageItems, videoItems, mAppMediaDao).resolve(bundle)

    /**
     * query, filterId and clipIdFilter are passed to AlbumProcessor.queryWithFilter unchanged.
     */
    override suspend fun queryMediaWithFilter(
        query: Int,
        filterId: Int,
        clipIdFilter: ClipIdFilter,
    ): List<MediaItem> =
        createAlbumProcessor().queryWithFilter(query, filterId, clipIdFilter)

    override suspend fun queryMediaList(
        mediaList: List<MediaItem>,
        options: QueryOptions,
    ): List<MediaItem> =
        with(mutex) {
            withLock {
                val result = mediaQuery.query(mediaList, options)
                // Results are queued for the sorted lists only on releases before Android 11.
                if (!CommonUtils.isAndroid11OrLater()) {
                    addToCache(result)
                }
                return@withLock result
            }
        }

    /**
     * The items returned by mediaWriter.update are queued for insertion into the sorted lists.
     */
    override suspend fun updateMediaList(mediaList: List<MediaItem>, options: QueryOptions) {
        with(mutex) { withLock { addToCache(mediaWriter.update(mediaList, options)) } }
    }

    /**
     * Inserts each item at its sorted position; items already present under the comparator are
     * skipped. Both lists must already be sorted by MediaItem.comparator(). Callers in this class
     * hold the mutex, apart from memoryCache.update.
     */
    fun insertSortedItems(mediaList: List<MediaItem>) {
        if (!isPreloading) {
            for (mediaItem in mediaList) {
                if (mediaItem is ImageItem) {
                    val index = Collections.binarySearch(
                        imageItems,
                        mediaItem,
                        MediaItem.comparator()
                    )
                    if (index < 0) {
                        // binarySearch gives -(insertion point) − 1 for a missing item, so
                        // abs(index) − 1 is the insertion point. Example: -3 → position 2, keeping
                        // the list sorted.
                        imageItems.add(abs(index) - 1, mediaItem)
                    }
                } else if (mediaItem is VideoItem) {
                    val index = Collections.binarySearch(
                        videoItems,
                        mediaItem,
                        MediaItem.comparator()
                    )
                    if (index < 0) {
                        videoItems.add(abs(index) - 1, mediaItem)
                    }
                }
            }
        }
    }

    /**
     * Removes each item that compares equal to one in the matching list; items not present are
     * ignored. The same sorting requirement as insertSortedItems applies.
     */
    fun removeSortedItems(mediaList: List<MediaItem>) {
        if (!isPreloading) {
            for (mediaItem in mediaList) {
                if (mediaItem is ImageItem) {
                    val index = Collections.binarySearch(
                        imageItems,
                        mediaItem,
                        MediaItem.comparator()
                    )
                    if (index >= 0) {
                        imageItems.removeAt(index)
                    }
                } else if (mediaItem is VideoItem) {
                    val index = Collections.binarySearch(
                        videoItems,
                        mediaItem,
                        MediaItem.comparator()
                    )
                    if (index >= 0) {
                        videoItems.removeAt(index)
                    }
                }
            }
        }
    }

    /**
     * The three methods below return before the lists change. Each launches a coroutine that takes
     * the mutex, edits the lists and notifies the listener. Because of this, code that already
     * holds the lock can call them without deadlock. All three do nothing while a preload is
     * running.
     */
    override fun removeFromCache(mediaItems: List<MediaItem>) {
        if (!isPreloading) {
            AppScope.launch {
                with(mutex) {
                    withLock {
                        removeSortedItems(mediaItems)
                        listener?.onDataChanged()
                    }
                }
            }
        }
    }

    override fun addToCache(mediaItems: List<MediaItem>) {
        if (!isPreloading) {
            AppScope.launch {
                with(mutex) {
                    withLock {
                        insertSortedItems(mediaItems)
                        listener?.onDataChanged()
                    }
                }
            }
        }
    }

    override fun notifyChangedItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        if (!isPreloading) {
            AppScope.launch {
                with(mutex) {
                    withLock {
                        // Removing before inserting lets an updated item that compares equal to
                        // its old version replace it. Inserting first would skip it as a
                        // duplicate.
                        removeSortedItems(removeItems)
                        insertSortedItems(addItems)
                        listener?.onDataChanged()
                    }
                }
            }
        }
    }

    /**
     * Returns a new list of all images and videos in comparator order; the shared lists are left
     * as they are.
     */
    fun getAllSortedItems(): List<MediaItem> {
        val allItems = mutableListOf<MediaItem>()
        allItems.addAll(imageItems)
        allItems.addAll(videoItems)
        Collections.sort(allItems, MediaItem.comparator())
        return allItems
    }

    /**
     * With no MIME type, falls back to getMediaByUri, which also stores and caches the row. With a
     * MIME type, reads the row straight from MediaStore without touching the database or the
     * lists, and returns null for a missing row.
     */
    suspend fun loadMediaItemFromUri(uri: Uri, mimeType: String?): MediaItem? {
        if (mimeType == null) return getMediaByUri(uri)
        // Matching ignores case, so "image/jpeg" and "IMAGE/PNG" both take the image branch; every
        // other type, including an empty one, is read as a video.
        val mediaItem = if (mimeType.startsWith("image", true)) {
            val cursor = if (CommonUtils.isAndroid11OrLater()) {
                mContentResolver.query(uri, ImageItem.CREATOR.projection(), "is_trashed=?", arrayOf("0"), null)
            } else {
                mContentResolver.query(uri, ImageItem.CREATOR.projection(), null, null, null)
            }
            val item = if (cursor != null && cursor.moveToFirst()) {
                ImageItem.CREATOR.fromCursor(cursor, false)
            } else null
            cursor?.close()
            item
        } else {
            val cursor = if (CommonUtils.isAndroid11OrLater()) {
                mContentResolver.query(uri, VideoItem.CREATOR.projection(), "is_trashed=?", arrayOf("0"), null)
            } else {
                mContentResolver.query(uri, VideoItem.CREATOR.projection(), null, null, null)
            }
            val item = if (cursor != null && cursor.moveToFirst()) {
                VideoItem.CREATOR.fromCursor(cursor, false)
            } else null
            cursor?.close()
            item
        }
        return mediaItem
    }

    /**
     * Finds an album by the hash of its lower-cased name, as in getAlbumMediaPageByName. "Camera"
     * and "CAMERA" give the same key.
     */
    fun loadAlbumByName(name: String): List<MediaItem> {
        // Locale.ROOT keeps lower-casing independent of the device language, so the key does not
        // change when the language does.
        val lowerCaseName = name.lowercase(Locale.ROOT)
        val hashCode = lowerCaseName.hashCode()
        return createAlbumProcessor().findAlbum(hashCode)
    }

    /**
     * A new processor is built on each call and receives the list references current at that
     * moment. A later reload that replaces imageItems or videoItems is not seen by a processor
     * already built.
     */
    fun createAlbumProcessor(): AlbumProcessor =
        AlbumProcessor(
            mApplicationContext,
            imageItems,
            videoItems,
            mAppMediaDao,
            mContentResolver,
            mediaRefresher
        )


    // State of the alternative sync/preload passes (merged from MediaStoreRepository.kt): the
    // MediaStore rows read by preloadData, whether the first sync ran, and readiness flags.
    private var mImageItem: MutableList<MediaItem> = ArrayList()
    private var mVideoItem: MutableList<MediaItem> = ArrayList()
    private var isLoad = false
    /**
     * preloadData copies this into its BooleanRef before setting it, so the ref holds false on the
     * first pass and true on later ones.
     */
    private var isReady = false
    private var state = false

    /**
     * Alternative database sync and MediaStore preload (merged from MediaStoreRepository.kt,
     * which declared them on an object). They run on a caller's CoroutineScope.
     */
    private suspend fun CoroutineScope.syncData() {
        // Rows older than the window given by TimeFormatter.getWindow(15) are queried and then
        // deleted; the same happens for marked rows below.
        mAppMediaDao.queryStale(TimeFormatter.getWindow(15)).also {
            mAppMediaDao.deleteStale(it)
        }
        mAppMediaDao.queryMarked(TimeFormatter.getWindow(15)).also {
            mAppMediaDao.deleteMarked(it)
        }
        val queryNewMediaJob1: Deferred<Unit>
        val queryNewMediaJob2: Deferred<Unit>
        var insertImageItems: List<ImageItem> = mutableListOf()
        var insertVideoItems: List<VideoItem> = mutableListOf()
        //查询新增的媒体文件
        queryNewMediaJob1 = async {
            // The two update calls run in parallel, one over the MediaStore images and one over
            // the MediaStore videos, and each returns the rows it found to be new.
            insertImageItems = albumCache.update(mImageItem)
        }
        queryNewMediaJob2 = async {
            insertVideoItems = tagCache.update(mVideoItem)
        }
        queryNewMediaJob1.await()
        queryNewMediaJob2.await()
        //更新媒体列表
        refreshMediaList()
        // Tracks whether any cache changed, which decides whether onSyncFinished is sent.
        var isUpdate = false
        //初次进入时更新所有筛选媒体
        if (!isLoad) {
            // The video reload is launched and not awaited, so it may finish after this pass
            // returns.
            MusicListState.launch {
                memoryCache.refresh()
            }
            // On the first pass every MediaStore image goes to imageCache; later passes pass on
            // only the new rows.
            imageCache.update(mImageItem)
            isLoad = true
            isUpdate = true
        } else {
            var updateJob1: Deferred<List<ImageItem>>? = null
            var updateJob2: Deferred<List<VideoItem>>? = null
            //不是初次进入时更新新增媒体
            if (insertImageItems.isNotEmpty()) {
                updateJob1 = async {
                    imageCache.update(insertImageItems)
                }
                isUpdate = true
            }
            if (insertVideoItems.isNotEmpty()) {
                updateJob2 = async {
                    // memoryCache.update inserts the new videos into the sorted list directly,
                    // without taking the mutex.
                    memoryCache.update(insertVideoItems)
                }
                isUpdate = true
            }
            updateJob1?.await()
            updateJob2?.await()
        }
        Logger.logWarning("ProcessTimer", "syncData ---> database sync await success")
        if (isUpdate) listener?.onSyncFinished()
        isSyncing = false
        // The same new rows are handed to mediaSync.add last, after the caches are updated.
        imgCardJob.refresh(insertImageItems, insertVideoItems)
        Logger.logWarning("ProcessTimer", "syncData ---> database sync end")
    }

    /**
     * Reads all MediaStore images and videos in parallel into mImageItem and mVideoItem, then runs
     * three things at the same time: the image rows go to imageCache, the video rows go to
     * locationCache, and every cache is reloaded through runParallelTasks. A null cursor leaves
     * the earlier list in place.
     */
    private suspend fun CoroutineScope.preloadData(isLocaleChanged: BooleanRef, startTime: Long) {
        val preloadJob1: Deferred<Unit> = async {
            val cursor = MediaStoreQuery.queryImages(mApplicationContext)
            if (cursor != null) {
                mImageItem = MediaStoreQuery.queryImage(cursor)
                cursor.close()
            }
        }
        val preloadJob2: Deferred<Unit> = async {
            val cursor = MediaStoreQuery.queryVideos(mApplicationContext)
            if (cursor != null) {
                mVideoItem = MediaStoreQuery.queryVideo(cursor)
                cursor.close()
            }
        }
        preloadJob1.await()
        preloadJob2.await()
        // Written before isReady is set below, so callers learn whether an earlier pass had
        // already completed.
        isLocaleChanged.element = isReady
        Logger.logWarning("ProcessTimer", "preloadData ---> Load media store success  " + (System.currentTimeMillis() - startTime))
        // These updates start before the parallel cache reload is awaited, so the three run
        // concurrently.
        val preloadJob3 = async {
            imgMemoryCache.update(mImageItem)
        }
        val preloadJob4 = async {
            infoMemoryCache.update(mVideoItem)
        }
        awaitParallelTasks()
        preloadJob3.await()
        preloadJob4.await()
        // Both flags are set only after every task here has completed.
        state = true
        isReady = true
        Logger.logWarning("ProcessTimer", "preloadData ---> memory cache await success")
    }

    // The caches the merged passes name, over what this class holds: memoryCache reloads or adds
    // videos, imgCardJob decodes the places of new media, imgMemoryCache feeds the image
    // groupings, infoMemoryCache keeps the media with a place.
    private val memoryCache = object {
        // Replaces videoItems with a fresh database load.
        fun refresh() {
            videoItems = videoCache.load()
        }

        // Returns the same list it received, after inserting its items into the sorted video list.
        fun update(items: List<VideoItem>): List<VideoItem> {
            insertSortedItems(items)
            return items
        }
    }
    /**
     * refresh passes the new rows to mediaSync.add.
     */
    private val imgCardJob = object {
        fun refresh(images: List<ImageItem>, videos: List<VideoItem>) = mediaSync.add(images, videos)
    }
    /**
     * Getters, so each use returns the current imageCache or locationCache field.
     */
    private val imgMemoryCache get() = imageCache
    private val infoMemoryCache get() = locationCache

    /**
     * Runs runParallelTasks, so it also replaces imageItems and videoItems.
     */
    private suspend fun awaitParallelTasks() = runParallelTasks()

    /** Reads the image and video lists again from the database. */
    private fun refreshMediaList() {
        // Each load replaces the list reference, so lists taken earlier, for example by an
        // AlbumProcessor, no longer reflect later changes.
        imageItems = imageCache.load()
        videoItems = videoCache.load()
    }

    /**
     * Each accessor returns the object held at the time of the call. A list obtained here is the
     * shared one, not a copy, until a reload replaces it.
     */
    companion object {
        // Accessors the Reload*Task and CollectRemovedItems* helpers use on a repository.
        @JvmStatic fun getImageItems(repository: MediaStoreRepository): MutableList<MediaItem> = repository.imageItems
        @JvmStatic fun getVideoItems(repository: MediaStoreRepository): MutableList<MediaItem> = repository.videoItems
        @JvmStatic fun getLocationCache(repository: MediaStoreRepository) = repository.locationCache
        @JvmStatic fun getFeaturedVideoCache(repository: MediaStoreRepository) = repository.featuredVideoCache
        @JvmStatic fun getFeaturedImageCache(repository: MediaStoreRepository) = repository.featuredImageCache
        @JvmStatic fun getTimelineCache(repository: MediaStoreRepository) = repository.timelineCache
        @JvmStatic fun getAlbumsCache(repository: MediaStoreRepository) = repository.albumsCache
        @JvmStatic fun getPlaceCache(repository: MediaStoreRepository) = repository.placeCache
        @JvmStatic fun getVideoCache(repository: MediaStoreRepository) = repository.videoCache
        @JvmStatic fun getFavoriteCache(repository: MediaStoreRepository) = repository.favoriteCache
    }
}
