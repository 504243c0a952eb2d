/*
 * Fronts a single media data source, built once from the content resolver, the app's media
 * database DAO and a listener, behind the GalleryDataSource interface. Nearly every suspend method
 * switches to Dispatchers.IO and forwards to dataSource, so callers may use them from the main
 * thread. The non-suspend methods run the data source call on the caller's own thread. A second
 * set of methods gives the grid view model its own names, mapping them onto the interface calls or
 * onto data source calls the interface lacks. The companion keeps one shared instance; initialize
 * builds it off the main thread and then reads the album counts once.
 */
package com.fenvaro.photos.gallery.data

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.activity.result.IntentSenderRequest
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroup
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import files.getParentPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sorting.SortManager
import app.storage.SearchResultGroupItem
import app.utils.CommonUtils
import app.utils.GridSizeHelper
import app.utils.Logger
import utils.MusicListState

/**
 * The constructor is private, so instances come only from getInstance, which passes the
 * application context; the repository therefore never holds an Activity context for the life of
 * the singleton.
 */
class MediaRepository private constructor(private val context: Context) : GalleryDataSource {
    private val contentResolver: ContentResolver = context.contentResolver
    private val database = AppMediaDatabase.getDatabase(context)
    private val mediaDao = database.getMediaDao()
    private val listener = DataSourceListener()
    /**
     * Kotlin runs property initializers in declaration order, so contentResolver, mediaDao and
     * listener are already set when the factory receives them; moving this property above them
     * would hand the factory uninitialized values. This one object is shared by every method of
     * the repository.
     */
    private val dataSource = MediaDataSourceFactory.create(
        context,
        contentResolver,
        mediaDao,
        listener
    ).build()
    init {
        // Runs after all the property initializers above, so once per repository instance, which
        // in practice means once per process unless clearInstance is used.
        GridSizeHelper.init(context)
    }
    override suspend fun getAllMedia(): List<TimeLocationItem>{
        // Runs on the caller's dispatcher before the switch to IO; only the data source read
        // itself is moved off the calling thread.
        resetState()
        return withContext(Dispatchers.IO) {
            dataSource.getAllMedia()
        }
    }
    override suspend fun getAllAlbums(): List<TimeLocationItem>{
        return withContext(Dispatchers.IO) {
            dataSource.getAllAlbums()
        }
    }
    override suspend fun getAllAlbumsCount() {
        withContext(Dispatchers.IO) {
            dataSource.getAllAlbumsCount()
        }
    }
    override suspend fun getAlbumMedia(albumItem: AlbumItem) {
        withContext(Dispatchers.IO) {
            dataSource.getAlbumMedia(albumItem)
        }
    }
    override suspend fun getAlbumsByType(mediaType: Int): List<AlbumItem>{
        return withContext(Dispatchers.IO) {
            dataSource.getAlbumsByType(mediaType)
        }
    }
    override suspend fun getMediaByName(searchText: String): SearchResultGroupItem {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaByName(searchText)
        }
    }
    override suspend fun getMediaByAlbumId(mediaType: Int): List<MediaItem>{
        return withContext(Dispatchers.IO) {
            dataSource.getMediaByAlbumId(mediaType)
        }
    }
    override suspend fun getMediaByUri(uri: Uri): MediaItem? {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaByUri(uri)
        }
    }
    override fun clearMediaList(mediaItems: List<MediaItem>) {
        // No dispatcher switch: this and the other non-suspend forwards run on whatever thread
        // calls them.
        dataSource.clearMediaList(mediaItems)
    }
    override fun removeFromCache(mediaItems: List<MediaItem>) {
        dataSource.removeFromCache(mediaItems)
    }
    override suspend fun getMediaDetail(mediaItem: MediaItem){
        //如果是截图，不需要加载
        if(mediaItem.path.getParentPath() == CommonUtils.screenshotPath) return
        withContext(Dispatchers.IO) {
            dataSource.getMediaDetail(mediaItem)
        }
    }
    override suspend fun updateMediaTitle(mediaItem: MediaItem, label: String) {
        withContext(Dispatchers.IO) {
            dataSource.updateMediaTitle(mediaItem,label)
        }
    }
    override suspend fun addMediaToAlbumByName(
        newAlbumName: String,
        mediaItems: List<MediaItem>,
        onProgressUpdateListener: PhotoDetailFragment?
    ): List<List<MediaItem>>{
        // The nested list comes straight from the data source; this layer neither builds nor
        // checks it.
        return withContext(Dispatchers.IO) {
            dataSource.addMediaToAlbumByName(newAlbumName,mediaItems,onProgressUpdateListener)
        }
    }
    override suspend fun updateMediaItem(mediaItem: MediaItem, savePath: String?, callback: SaveCallback?) {
        withContext(Dispatchers.IO) {
            dataSource.updateMediaItem(mediaItem, savePath, callback)
        }
    }
    override fun replaceMediaIds(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        // Runs synchronously on the calling thread, unlike the suspend updates around it.
        dataSource.replaceMediaIds(removeItems, addItems)
    }
    override suspend fun insertMediaFromUri(uri: Uri, albumPath: String?): Pair<MediaItem, AlbumItem> {
        return withContext(Dispatchers.IO) {
            dataSource.insertMediaFromUri(uri,albumPath)
        }
    }
    override suspend fun queryTimeLocation(item: TimeLocationItem): TimeLocationItem {
        return withContext(Dispatchers.IO) {
            dataSource.queryTimeLocation(item)
        }
    }
    override suspend fun queryAlbum(albumItem: AlbumItem): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.queryAlbum(albumItem)
        }
    }
    override suspend fun updateMediaPath(mediaItem: MediaItem, newName: String, newPath: String): MediaItem {
        return withContext(Dispatchers.IO) {
            dataSource.updateMediaPath(mediaItem, newName, newPath)
        }
    }
    override suspend fun deleteAlbums(mediaList: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            dataSource.deleteAlbums(mediaList)
        }
    }
    override suspend fun deleteMediaByIds(mediaItems: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            dataSource.deleteMediaByIds(mediaItems)
        }
    }
    override suspend fun deleteMedia(mediaItems: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            dataSource.deleteMedia(mediaItems)
        }
    }
    override fun markDeleted(mediaList: List<MediaItem>) {
        dataSource.markDeleted(mediaList)
    }
    override suspend fun updateMediaUri(uri:Uri,mimeType: String): Pair<Uri?, IntentSenderRequest?> {
        return withContext(Dispatchers.IO) {
            // When the second value of the pair is not null, it is an IntentSenderRequest, which
            // the caller launches through the activity result API; this layer only passes both
            // values through.
            dataSource.updateMediaUri(uri,mimeType)
        }
    }
    override suspend fun updateAlbumName(newAlbumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        withContext(Dispatchers.IO) {
            dataSource.updateAlbumName(newAlbumName, mediaItems, onProgressUpdateListener)
        }
    }
    override suspend fun renameAlbum(album: AlbumItem, newAlbumName: String, onProgressUpdateListener: PhotoDetailFragment?){
        withContext(Dispatchers.IO) {
            dataSource.renameAlbum(album, newAlbumName, onProgressUpdateListener)
        }
    }
    override suspend fun saveMediaList(mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.saveMediaList(mediaItems, onProgressUpdateListener)
        }
    }
    override suspend fun saveAlbumList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        withContext(Dispatchers.IO) {
            dataSource.saveAlbumList(mUpdatedMediaItems, onProgressUpdateListener)
        }
    }
    override suspend fun addMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        withContext(Dispatchers.IO) {
            dataSource.addMediaToAlbum(target, mediaItems, onProgressUpdateListener)
        }
    }
    override suspend fun moveMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<List<MediaItem>> {
        return withContext(Dispatchers.IO) {
            dataSource.moveMediaToAlbum(target, mediaItems, onProgressUpdateListener)
        }
    }
    override suspend fun updateMediaList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        withContext(Dispatchers.IO) {
            dataSource.updateMediaList(mUpdatedMediaItems, onProgressUpdateListener)
        }
    }
    override suspend fun insertMediaList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        withContext(Dispatchers.IO) {
            dataSource.insertMediaList(mUpdatedMediaItems, onProgressUpdateListener)
        }
    }
    override suspend fun queryMediaWithFilter(
        albumMode: Int,
        mediaType: Int,
        sortManager: SortManager
    ): List<AlbumItem> {
        return withContext(Dispatchers.IO) {
            dataSource.queryMediaWithFilter(albumMode, mediaType, sortManager)
        }
    }
    override suspend fun getMediaCount(mediaType: Int): List<MediaItem>{
        return withContext(Dispatchers.IO) {
            dataSource.getMediaCount(mediaType)
        }
    }
    override suspend fun getAlbumCount(mediaType: Int): List<MediaItem>{
        return withContext(Dispatchers.IO) {
            dataSource.getAlbumCount(mediaType)
        }
    }
    override suspend fun getAlbumById(mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getAlbumById(mediaType)
        }
    }
    override suspend fun setMediaFavorite(mUpdatedMediaItems: List<MediaItem>, isAddFavorite: Boolean, onProgressUpdateListener: PhotoDetailFragment?) {
        withContext(Dispatchers.IO) {
            dataSource.setMediaFavorite(mUpdatedMediaItems, isAddFavorite, onProgressUpdateListener)
        }
    }
    /**
     * The return type is inferred from the data source call, so it changes whenever that call's
     * return type changes.
     */
    override suspend fun getAlbumMediaPage(albumItem: AlbumItem,mediaType:Int) = withContext(Dispatchers.IO) {
        dataSource.getAlbumMediaPage(albumItem,mediaType)
    }
    override suspend fun queryMediaPage(albumPath:String,mediaType:Int,fileSourceType:Int):List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.queryMediaPage(albumPath,mediaType,fileSourceType)
        }
    }
    override fun release() {
        // The interface's default release runs first, on the calling thread.
        super.release()
        // The data source release is launched in MusicListState.instance's scope, so this method
        // returns before the release has finished and callers cannot wait for it. The companion
        // still keeps this instance, so a later getInstance returns the same repository.
        MusicListState.instance.launch {
            dataSource.release()
        }
    }
    override fun isInitialized(): Boolean {
        val dataPreloading = dataSource.isInitialized()
        // Logs at warning level on every call, so polling this method adds one log line per poll.
        Logger.logWarning("DataSourceSync", "dataPreloading: $dataPreloading")
        return dataPreloading
    }
    fun resetState() {
    }

    /** A media item that another app hands over (ACTION_VIEW/SEND): its MediaStore row, or null. */
    suspend fun importMedia(uri: Uri, mimeType: String?): MediaItem? = withContext(Dispatchers.IO) {
        try {
            // Any Exception from the query is logged with the uri and turns into a null result, so
            // callers see a failing or unreadable uri the same way as one with no row.
            MediaStoreQuery.queryItem(contentResolver, uri, mimeType)
        } catch (e: Exception) {
            Logger.logWarning("MediaRepository", "importMedia: $uri: $e")
            null
        }
    }

    /** Media of an album (null: all) of a media type, for the pickers. */
    suspend fun getAlbumMediaByType(albumItem: AlbumItem?, mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            (dataSource as MediaStoreDataSource).albumMedia(albumItem, mediaType)
        }
    }

    /**
     * Alias with the view model's name for queryMediaWithFilter; same dispatcher and result.
     */
    suspend fun queryAlbums(albumMode: Int, mediaType: Int, sortManager: SortManager): List<AlbumItem> =
        queryMediaWithFilter(albumMode, mediaType, sortManager)

    /**
     * Alias for getAlbumsByType.
     */
    suspend fun getAlbumsByMediaType(mediaType: Int): List<AlbumItem> = getAlbumsByType(mediaType)

    /** Drops the cached media and reads MediaStore again. */
    suspend fun reload() {
        withContext(Dispatchers.IO) {
            // Unlike release(), both steps run here in sequence inside this coroutine, so the
            // counts are read only after the release has finished, and the caller resumes once
            // both are done.
            dataSource.release()
            dataSource.getAllAlbumsCount()
        }
    }

    /** Moves the items out of the named album into the public Pictures folder. */
    suspend fun removeMediaFromAlbumByName(albumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        // Matches on exact bucketName equality. For example, with three items of which two have
        // bucketName "Trip", a call with "Trip" moves those two and leaves the third where it is.
        val inAlbum = mediaItems.filter { it.bucketName == albumName }
        // Nothing to move: returns without building the target album or touching the data source.
        if (inAlbum.isEmpty()) return
        // The target is an AlbumItem built on the spot with id 0 and the absolute path of the
        // public Pictures folder, typed as a folder; moveMediaToAlbum uses it only as a
        // destination.
        val pictures = AlbumItem(0, null, CommonPaths.picturesDir().absolutePath, AlbumItem.TYPE_FOLDER)
        moveMediaToAlbum(pictures, inAlbum, onProgressUpdateListener)
    }
    override suspend fun saveGeoData(item: SearchResultGroupItem): SearchResultGroupItem {
        return withContext(Dispatchers.IO) {
            dataSource.saveGeoData(item)
        }
    }
    override suspend fun findAlbumByName(searchText: String): List<SearchResultGroupItem> {
        return withContext(Dispatchers.IO) {
            dataSource.findAlbumByName(searchText)
        }
    }
    override suspend fun getMediaRange(timeLineType: Int, mediaType: Int): List<TimeLineGroup> {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaRange(timeLineType, mediaType)
        }
    }
    override suspend fun queryMediaList(
        mediaItems: List<MediaItem>,
        onProgressUpdateListener: PhotoDetailFragment?
    ): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.queryMediaList(mediaItems, onProgressUpdateListener)
        }
    }
    // The grid screens' view model (common/lib GalleryViewModel) asks for these by its own names.

    /** All media of a type (1 all, 2 photos, 4 videos), newest first. */
    suspend fun getAlbumMediaByType(mediaType: Int): List<MediaItem> = getMediaByAlbumId(mediaType)

    /** Same as getAlbumMediaByType, sorted as MediaItem.comparator sorts (the viewer searches it). */
    suspend fun getMediaByType(mediaType: Int): List<MediaItem> = getMediaByAlbumId(mediaType)

    /** The albums of a media type in the order the sort manager gives (by date, newest first, without one). */
    suspend fun querySortedMedia(albumMode: Int, mediaType: Int, sortManager: SortManager?): MutableList<AlbumItem> =
        queryMediaWithFilter(albumMode, mediaType, sortManager ?: SortManager()).toMutableList()

    /**
     * The favorites are read through a synthetic AlbumItem with id -1, no name and no path, marked
     * TYPE_FAVORITE; the album type, not a folder path, selects the media.
     */
    suspend fun getFavoriteMedia(mediaType: Int): List<MediaItem> = withContext(Dispatchers.IO) {
        dataSource.albumMedia(AlbumItem(-1, null, null, AlbumItem.TYPE_FAVORITE), mediaType)
    }

    /** The recycle bin (MediaStore's trash), newest first. */
    suspend fun getRecyclerBinMedia(mediaType: Int): List<MediaItem> = withContext(Dispatchers.IO) {
        // The mediaType value is passed through unchanged to the data source.
        dataSource.trashedMedia(mediaType)
    }

    /** Media grouped by the place they were taken in (MediaStoreDataSource.places). */
    suspend fun getPlaces(): List<TimeLocationItem> = withContext(Dispatchers.IO) {
        (dataSource as MediaStoreDataSource).places()
    }

    /**
     * Passes 1, the all-types value named in the comments above, so photos and videos both come
     * back.
     */
    suspend fun getTrashMedia(): List<MediaItem> = getRecyclerBinMedia(1)

    /**
     * Trashing and restoring share one data source call; only the boolean differs, true here.
     */
    suspend fun moveMediaToTrash(mediaItems: List<MediaItem>, listener: PhotoDetailFragment?) = withContext(Dispatchers.IO) {
        dataSource.setTrashed(mediaItems, true, listener)
    }

    /**
     * The same call as moveMediaToTrash with false, which takes the items out of the trash.
     */
    suspend fun restoreFromRecyclerBin(mediaItems: List<MediaItem>, listener: PhotoDetailFragment?) = withContext(Dispatchers.IO) {
        dataSource.setTrashed(mediaItems, false, listener)
    }

    /**
     * Restores without a progress listener, so no progress is reported.
     */
    suspend fun restoreMedia(mediaItems: List<MediaItem>) = restoreFromRecyclerBin(mediaItems, null)

    /**
     * Returns the list the data source gives back after the move to the private album.
     */
    suspend fun move2Private(mediaItems: List<MediaItem>, listener: PhotoDetailFragment?): List<MediaItem> = withContext(Dispatchers.IO) {
        dataSource.moveToPrivate(mediaItems, listener)
    }

    /**
     * The reverse of move2Private, through the data source's own restore call.
     */
    suspend fun restoreFromPrivate(mediaItems: List<MediaItem>, listener: PhotoDetailFragment?): List<MediaItem> = withContext(Dispatchers.IO) {
        dataSource.restoreFromPrivate(mediaItems, listener)
    }

    /** The private album's media of a type (1 all, 2 photos, 4 videos), newest first. */
    suspend fun getPrivateMedia(mediaType: Int): List<MediaItem> = withContext(Dispatchers.IO) {
        (dataSource as MediaStoreDataSource).privateMedia(mediaType)
    }

    /** Deletes every item of an album for good. */
    suspend fun deleteAlbum(albumItem: AlbumItem) = deleteMedia(queryAlbum(albumItem))

    /**
     * Wraps the single item in a one-element list for deleteMedia.
     */
    suspend fun deleteMediaItem(mediaItem: MediaItem) = deleteMedia(listOf(mediaItem))

    /**
     * Alias for deleteMedia.
     */
    suspend fun deleteMediaItems(mediaItems: List<MediaItem>) = deleteMedia(mediaItems)

    /**
     * Alias for findAlbumByName.
     */
    suspend fun searchAlbums(searchText: String): List<SearchResultGroupItem> = findAlbumByName(searchText)

    /**
     * Alias for getMediaByName.
     */
    suspend fun searchMedia(searchText: String): SearchResultGroupItem = getMediaByName(searchText)

    /** A search result group brought up to date with the media as it is now. */
    suspend fun getItemInfo(item: SearchResultGroupItem): SearchResultGroupItem = saveGeoData(item)

    /** The photos timeline: group cells by year (0), month (1) or day (2), each before its media. */
    suspend fun getTimeLineMedia(timeLineType: Int, mediaType: Int): List<GalleryItem> = withContext(Dispatchers.IO) {
        // timeLineType selects the grouping described above and is passed to the data source
        // unchanged.
        dataSource.timeline(timeLineType, mediaType)
    }

    /** Items changed elsewhere: the lists are read again. */
    suspend fun cacheMedia(mediaItems: List<MediaItem>) {
        // The list that saveMediaList returns is discarded here; callers get only completion.
        saveMediaList(mediaItems, null)
    }

    /**
     * Copying is the interface's addMediaToAlbum under the view model's name.
     */
    suspend fun copyMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, listener: PhotoDetailFragment?) =
        addMediaToAlbum(target, mediaItems, listener)

    /**
     * Alias for updateMediaTitle.
     */
    suspend fun updateMediaLabel(mediaItem: MediaItem, label: String) = updateMediaTitle(mediaItem, label)

    companion object {
        // Not volatile; every read and write goes through the @Synchronized companion methods
        // below, which lock the companion object.
        private var instance: MediaRepository? = null
        // Moves getInstance onto IO, so a first-time construction, which opens the database and
        // builds the data source, does not run on the caller's thread.
        suspend fun load(context: Context): MediaRepository = withContext(Dispatchers.IO) {
            getInstance(context)
        }

        /** The shared repository, built on first use with the application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MediaRepository =
            instance ?: MediaRepository(context.applicationContext).also { instance = it }

        /** Forgets the shared repository (a new application, e.g. in tests). */
        @androidx.annotation.VisibleForTesting
        @JvmStatic
        @Synchronized
        fun clearInstance() {
            // Only drops the reference. release is not called, so the old instance's data source
            // is left as it was.
            instance = null
        }

        /**
         * Whether an item stays off the photos timeline: items in the recycle bin or in the
         * private album are listed only on their own screens.
         */
        @JvmStatic
        fun isExcluded(mediaItem: MediaItem): Boolean = mediaItem.isRecycled || mediaItem.isPrivate

        /** Builds the repository and reads the device's media once (after the permission is granted). */
        suspend fun initialize(context: Context) {
            // Can be called more than once: later calls reuse the existing instance and read the
            // album counts again.
            load(context).getAllAlbumsCount()
        }
    }
}
