package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.data.bean.GalleryItem
import gallery.timeline.TimelineGrouper
import com.fenvaro.photos.gallery.data.store.MediaStoreRepository
import kotlinx.coroutines.runBlocking
import location.MediaSync
import task.MediaTransfer

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import app.gallery.media2.MediaDao
import app.storage.SearchResultGroupItem
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroup
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.save.MediaSaver
import media.search.MediaSearcher
import sorting.SortManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The gallery's data source as MediaRepository calls it, over MediaStoreRepository (the first
 * commit's data source, built with the same arguments): the media are the repository's sorted
 * lists, which it keeps in the database in step with MediaStore; albums are the MediaStore buckets
 * plus "recent" (all media). The repository's own jobs (item by uri, detail count, favourite,
 * copy and move to an album, its cache) are handed to it; the jobs it has not (MediaStore's trash,
 * the private album, delete, rename in place) go through the content resolver here, then the
 * lists are brought up to MediaStore again on the next read.
 */
class MediaStoreDataSource(
    private val context: Context,
    private val resolver: ContentResolver,
    private val mediaDao: MediaDao,
    private val listener: DataListener?,
    private val store: MediaStoreRepository,
) : GalleryDataSource {

    /** Set once the lists are in step with MediaStore; cleared by a change or a release. */
    @Volatile
    private var loaded = false

    /**
     * All images and videos, newest first: the repository's lists. The first read (and the first
     * after a change) stores MediaStore's new rows, drops the gone ones and reloads the lists
     * from the database (the repository then tells the screens).
     */
    @Synchronized
    fun allMedia(): List<MediaItem> {
        if (!loaded) {
            // Set before reading: a change while MediaStore is read clears it again.
            loaded = true
            MediaSync(context, mediaDao, resolver, store).refresh(false)
            runBlocking { store.preloadData() }
        }
        return store.getAllSortedItems()
    }

    private fun ofType(mediaType: Int): List<MediaItem> = allMedia().filter { matchesType(it, mediaType) }

    /** Media changed: the next read brings the lists up to MediaStore again; the screens are told. */
    private fun changed() {
        loaded = false
        listener?.onDataChanged(false)
    }

    /** The media of an album (null or "recent" means all), limited to a media type. */
    fun albumMedia(albumItem: AlbumItem?, mediaType: Int): List<MediaItem> {
        val items = ofType(mediaType)
        if (albumItem == null) return items
        return when (albumItem.albumType) {
            AlbumItem.TYPE_FOLDER -> items.filter { it.bucketId == albumItem.id }
            AlbumItem.TYPE_VIDEO -> items.filterIsInstance<VideoItem>()
            AlbumItem.TYPE_FAVORITE -> items.filter { it.isFavorite }
            else -> items
        }
    }

    /** "Recent" (all media of the type) first, then one album per MediaStore bucket, newest first. */
    fun albums(mediaType: Int): List<AlbumItem> {
        val items = ofType(mediaType)
        val recent = AlbumItem(-1, null, null, AlbumItem.TYPE_RECENT)
        val buckets = LinkedHashMap<Long, AlbumItem>()
        for (item in items) {
            recent.add(item)
            val album = buckets.getOrPut(item.bucketId) {
                AlbumItem(item.bucketId, item.bucketName, item.path?.let { File(it).parent }, AlbumItem.TYPE_FOLDER)
            }
            album.add(item)
        }
        recent.name = RECENT_NAME
        return listOf(recent) + buckets.values
    }

    override suspend fun getAllMedia(): List<TimeLocationItem> = getMediaRange(2, 1).map { group ->
        TimeLocationItem(TimeLocationItem.TYPE_TIME, group.key).also { it.mediaList.addAll(group.items) }
    }

    /** Media with a known place, grouped by it (type place; queryTimeLocation matches the same locality). */
    suspend fun places(): List<TimeLocationItem> = located().filter { !it.locality.isNullOrEmpty() }
        .groupBy { it.locality!! }
        .map { (place, items) -> TimeLocationItem(TimeLocationItem.TYPE_PLACE, place).also { it.mediaList.addAll(items) } }

    /** All media with their places filled in (MediaLocations: the files' GPS, geocoded once). */
    private fun located(): List<MediaItem> = allMedia().also { MediaLocations(context).locate(it) }

    override suspend fun getAllAlbums(): List<TimeLocationItem> = albums(1).map { album ->
        TimeLocationItem(TimeLocationItem.TYPE_PLACE, album.name).also { it.mediaList.addAll(albumMedia(album, 1)) }
    }

    override suspend fun getAllAlbumsCount() {
        loaded = false
        allMedia()
    }

    override suspend fun getAlbumMedia(albumItem: AlbumItem) {
        albumMedia(albumItem, 1)
    }

    override suspend fun getAlbumsByType(mediaType: Int): List<AlbumItem> = albums(mediaType)

    private fun searcher(): MediaSearcher {
        val (videos, images) = allMedia().partition { it is VideoItem }
        return MediaSearcher(images, videos, mediaDao)
    }

    /** One result holding every item whose name, folder, metadata or path contains the text. */
    override suspend fun getMediaByName(searchText: String): SearchResultGroupItem =
        searcher().buildSearchResult(searchText)

    override suspend fun getMediaByAlbumId(mediaType: Int): List<MediaItem> = ofType(mediaType)

    override suspend fun getMediaByUri(uri: Uri): MediaItem? = store.getMediaByUri(uri)

    override fun clearMediaList(mediaItems: List<MediaItem>) = store.removeFromCache(mediaItems)

    override fun removeFromCache(mediaItems: List<MediaItem>) = store.removeFromCache(mediaItems)

    override suspend fun getMediaDetail(mediaItem: MediaItem) = store.getMediaDetail(mediaItem)

    override suspend fun updateMediaTitle(mediaItem: MediaItem, label: String) {
        mediaItem.label = label
        listener?.onDataChanged(false)
    }

    override suspend fun addMediaToAlbumByName(newAlbumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<List<MediaItem>> {
        val dir = File(CommonPaths.picturesDir(), newAlbumName)
        val moved = moveInto(dir, mediaItems, onProgressUpdateListener)
        return listOf(mediaItems, moved)
    }

    /** Saves an edited copy into the gallery (DCIM/Gallery when no folder is given). */
    override suspend fun updateMediaItem(mediaItem: MediaItem, savePath: String?, callback: SaveCallback?) {
        MediaSaver(context, resolver, callback).saveItem(mediaItem, savePath)
        changed()
    }

    override fun replaceMediaIds(removeItems: List<MediaItem>, addItems: List<MediaItem>) =
        store.notifyChangedItems(removeItems, addItems)

    override suspend fun insertMediaFromUri(uri: Uri, albumPath: String?): Pair<MediaItem, AlbumItem> {
        val item = MediaStoreQuery.queryItem(resolver, uri) ?: throw IllegalArgumentException("no media at $uri")
        // Only an item the lists lack yet (just taken) has them read again: each read tells the
        // screens, whose answer is this call again.
        if (allMedia().none { it.id == item.id }) loaded = false
        val album = albums(1).firstOrNull { it.path == albumPath } ?: albums(1).first()
        return item to album
    }

    /** Type 0 (place) matches the locality, type 1 (time) the day "yyyy-MM-dd" of the title. */
    override suspend fun queryTimeLocation(item: TimeLocationItem): TimeLocationItem {
        val result = TimeLocationItem(item.type, item.title)
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val items = if (item.type == TimeLocationItem.TYPE_PLACE) located() else allMedia()
        result.mediaList.addAll(items.filter {
            if (item.type == TimeLocationItem.TYPE_PLACE) it.locality == item.title
            else day.format(Date(it.timestamp)) == item.title
        })
        return result
    }

    override suspend fun queryAlbum(albumItem: AlbumItem): List<MediaItem> = albumMedia(albumItem, 1)

    /** Renames the file: MediaStore's display name (and on old devices the file itself). */
    override suspend fun updateMediaPath(mediaItem: MediaItem, newName: String, newPath: String): MediaItem {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, newName)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) put(MediaStore.MediaColumns.DATA, newPath)
        }
        resolver.update(mediaItem.uri, values, null, null)
        mediaItem.path?.let { old -> if (File(old).exists()) File(old).renameTo(File(newPath)) }
        mediaItem.displayName = newName
        mediaItem.path = newPath
        // The repository's stored row takes the new name (same MediaStore id).
        MediaTransfer.store(mediaDao, mediaItem)
        changed()
        return mediaItem
    }

    override suspend fun deleteAlbums(mediaList: List<MediaItem>) = deleteMedia(mediaList)

    override suspend fun deleteMediaByIds(mediaItems: List<MediaItem>) = deleteMedia(mediaItems)

    override suspend fun deleteMedia(mediaItems: List<MediaItem>) {
        for (item in mediaItems) {
            // A private item has no MediaStore row and its public path is where it came from: its
            // file in the private folder is the one to delete.
            val privatePath = item.privatePath
            if (item.isPrivate && privatePath != null) {
                File(privatePath).delete()
                forgetPrivate(privatePath)
                continue
            }
            resolver.delete(item.uri, null, null)
            item.path?.let { File(it).delete() }
        }
        changed()
    }

    override fun markDeleted(mediaList: List<MediaItem>) {
        clearMediaList(mediaList)
        listener?.onDataChanged(false)
    }

    override suspend fun updateMediaUri(uri: Uri, mimeType: String): Pair<Uri?, IntentSenderRequest?> {
        val item = MediaStoreQuery.queryItem(resolver, uri, mimeType)
        return (item?.uri) to null
    }

    override suspend fun updateAlbumName(newAlbumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        moveInto(File(CommonPaths.picturesDir(), newAlbumName), mediaItems, onProgressUpdateListener)
    }

    override suspend fun renameAlbum(album: AlbumItem, newAlbumName: String, onProgressUpdateListener: PhotoDetailFragment?) {
        val parent = album.path?.let { File(it).parentFile } ?: CommonPaths.picturesDir()
        moveInto(File(parent, newAlbumName), albumMedia(album, 1), onProgressUpdateListener)
    }

    override suspend fun saveMediaList(mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<MediaItem> {
        changed()
        return mediaItems
    }

    override suspend fun saveAlbumList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        changed()
    }

    override suspend fun addMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        store.addMediaToAlbum(target, mediaItems, onProgressUpdateListener ?: NO_PROGRESS)
        changed()
    }

    override suspend fun moveMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<List<MediaItem>> {
        val moved = store.moveMediaToAlbum(target, mediaItems, onProgressUpdateListener ?: NO_PROGRESS)
        changed()
        return listOf(mediaItems, moved)
    }

    /**
     * The delete paths' last step (the screens' "drop" of deleted items): on Android 11+ MediaStore's
     * delete request has removed them already; below it, or for files MediaStore does not hold, no
     * request ran, so what is still there is deleted now. Then the cache reloads and [onProgressUpdateListener]
     * completes.
     */
    override suspend fun updateMediaList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        deleteMedia(mUpdatedMediaItems)
        onProgressUpdateListener?.onComplete()
    }

    override suspend fun insertMediaList(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?) {
        changed()
    }

    /**
     * The home's albums (mode 9) end with the recycle bin (type 4), the private album (type 8) and
     * the "new album" action (type 7), which its albums tab shows as rows.
     */
    override suspend fun queryMediaWithFilter(albumMode: Int, mediaType: Int, sortManager: SortManager): List<AlbumItem> =
        sortManager.sort(albums(mediaType)).let { list ->
            if (albumMode != 9) list
            else list + specialAlbums(mediaType) + AlbumItem(-7, null, null, AlbumItem.TYPE_ACTION).apply { isSelectable = false }
        }

    /** The recycle bin (its trashed media) and the private album (counted only: its media stay behind the PIN). */
    private fun specialAlbums(mediaType: Int): List<AlbumItem> {
        val bin = AlbumItem(-4, context.getString(R.string.recycle_bin), null, AlbumItem.TYPE_RECYCLE_BIN)
        trashedMedia(mediaType).forEach { bin.add(it) }
        val hidden = privateMedia(mediaType)
        val private = AlbumItem(-8, context.getString(R.string.private_album), null, AlbumItem.TYPE_PRIVATE)
        private.videoCount = hidden.count { it is VideoItem }
        private.imageCount = hidden.size - private.videoCount
        return listOf(bin, private).onEach { it.isSelectable = false }
    }

    override suspend fun getMediaCount(mediaType: Int): List<MediaItem> = ofType(mediaType)

    override suspend fun getAlbumCount(mediaType: Int): List<MediaItem> = ofType(mediaType)

    override suspend fun getAlbumById(mediaType: Int): List<MediaItem> = ofType(mediaType)

    /** MediaStore's favourite flag (Android 11+); the repository's stored rows and lists always. */
    override suspend fun setMediaFavorite(mUpdatedMediaItems: List<MediaItem>, isAddFavorite: Boolean, onProgressUpdateListener: PhotoDetailFragment?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mUpdatedMediaItems.forEach { item ->
                resolver.update(item.uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_FAVORITE, if (isAddFavorite) 1 else 0) }, null, null)
            }
        }
        store.setMediaFavorite(mUpdatedMediaItems, isAddFavorite, onProgressUpdateListener ?: NO_PROGRESS)
        changed()
    }

    override suspend fun getAlbumMediaPage(albumItem: AlbumItem, mediaType: Int): List<MediaItem> = albumMedia(albumItem, mediaType)

    /** The media directly inside a folder. */
    override suspend fun queryMediaPage(albumPath: String, mediaType: Int, fileSourceType: Int): List<MediaItem> =
        ofType(mediaType).filter { it.path?.let { p -> File(p).parent } == albumPath }

    override fun release() {
        loaded = false
    }

    /**
     * Never true: the reads of MediaStore take turns (allMedia), so a screen's load asked for while
     * one runs waits for it and gets its result instead of doing nothing.
     */
    override fun isInitialized(): Boolean = false

    /** A stored search result brought up to date with the media as it is now. */
    override suspend fun saveGeoData(item: SearchResultGroupItem): SearchResultGroupItem =
        searcher().resolveSearchResult(item)

    /** Result groups by file or folder name, then metadata, then path (MediaSearcher.searchAll). */
    override suspend fun findAlbumByName(searchText: String): List<SearchResultGroupItem> =
        searcher().searchAll(searchText)

    /** Groups by year (0), month (1) or day (2, any other), newest first. */
    override suspend fun getMediaRange(timeLineType: Int, mediaType: Int): List<TimeLineGroup> {
        val pattern = when (timeLineType) {
            0 -> "yyyy"
            1 -> "yyyy-MM"
            else -> "yyyy-MM-dd"
        }
        val format = SimpleDateFormat(pattern, Locale.US)
        val groups = LinkedHashMap<String, TimeLineGroup>()
        for (item in ofType(mediaType)) {
            val key = format.format(Date(item.timestamp))
            groups.getOrPut(key) { TimeLineGroup(key, item.timestamp) }.items.add(item)
        }
        return groups.values.toList()
    }

    /** The given items as MediaStore has them now; rows that are gone are left out. */
    override suspend fun queryMediaList(mediaItems: List<MediaItem>, onProgressUpdateListener: PhotoDetailFragment?): List<MediaItem> =
        mediaItems.mapNotNull { MediaStoreQuery.queryItem(resolver, it.uri, it.mimeType) }

    /** The items in MediaStore's trash (the recycle bin; Android 11+), newest first, of a media type. */
    fun trashedMedia(mediaType: Int): List<MediaItem> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return emptyList()
        val list = ArrayList<MediaItem>()
        MediaStoreQuery.queryImages(context, trashed = true)?.use { list.addAll(MediaStoreQuery.queryImage(it)) }
        MediaStoreQuery.queryVideos(context, trashed = true)?.use { list.addAll(MediaStoreQuery.queryVideo(it)) }
        list.forEach { it.isRecycled = true }
        list.sortWith(MediaItem.comparator())
        return list.filter { matchesType(it, mediaType) }
    }

    /**
     * Moves items into MediaStore's trash or back out of it (Android 11+: the IS_TRASHED flag; the
     * user has agreed through createTrashRequest before). Older versions have no trash: the items
     * are deleted for good when trashed.
     */
    suspend fun setTrashed(items: List<MediaItem>, trashed: Boolean, progress: PhotoDetailFragment?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (trashed) deleteMedia(items)
            return
        }
        progress?.onStarted(if (trashed) OP_TRASH else OP_RESTORE)
        items.forEachIndexed { i, item ->
            val values = ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, if (trashed) 1 else 0) }
            resolver.update(item.uri, values, null, null)
            item.isRecycled = trashed
            item.recycledDate = if (trashed) System.currentTimeMillis() else 0L
            progress?.onProgressUpdate((i + 1) * 100 / items.size)
        }
        progress?.onComplete()
        changed()
    }

    /** The app's private folder: files moved there leave MediaStore (and so every other app). */
    fun privateDir(): File = File(context.filesDir, "private")

    /**
     * Moves items into the private folder: the file is copied there, the public file and its
     * MediaStore row are removed, and the items come back with their new path. They are not marked
     * private: they stand for the originals, which the screen's delete step (after MediaStore's
     * delete request on Android 11+) drops; the private album reads its items from the index.
     */
    fun moveToPrivate(items: List<MediaItem>, progress: PhotoDetailFragment?): List<MediaItem> {
        progress?.onStarted(OP_PRIVATE)
        val dir = privateDir().apply { mkdirs() }
        val moved = ArrayList<MediaItem>()
        items.forEachIndexed { i, item ->
            val src = item.path?.let { File(it) }
            if (src != null && src.exists()) {
                val dst = MediaTransfer.freeFile(dir, src.name)
                src.copyTo(dst)
                resolver.delete(item.uri, null, null)
                src.delete()
                item.privatePath = dst.absolutePath
                moved.add(item)
                recordPrivate(item)
            }
            progress?.onProgressUpdate((i + 1) * 100 / items.size)
        }
        progress?.onComplete()
        changed()
        return moved
    }

    /**
     * Puts private items back where they were (their public path) and registers them with
     * MediaStore again; returns the items as MediaStore now has them.
     */
    fun restoreFromPrivate(items: List<MediaItem>, progress: PhotoDetailFragment?): List<MediaItem> {
        progress?.onStarted(OP_RESTORE)
        val restored = ArrayList<MediaItem>()
        items.forEachIndexed { i, item ->
            val src = item.privatePath?.let { File(it) }
            val target = item.path?.let { File(it) }
            if (src != null && src.exists() && target != null) {
                MediaTransfer.place(resolver, mediaDao, item, src, MediaTransfer.freeFile(target.parentFile!!, target.name), false)?.let {
                    restored.add(it)
                    src.delete()
                    forgetPrivate(src.absolutePath)
                }
            }
            progress?.onProgressUpdate((i + 1) * 100 / items.size)
        }
        progress?.onComplete()
        changed()
        return restored
    }

    /** The private index: one JSON record per private file (its first path, type and dates). */
    private fun privateIndex(): File = File(privateDir(), ".index.json")

    @Synchronized
    private fun readPrivateIndex(): org.json.JSONObject =
        privateIndex().takeIf { it.exists() }?.let {
            try { org.json.JSONObject(it.readText()) } catch (e: org.json.JSONException) { null }
        } ?: org.json.JSONObject()

    @Synchronized
    private fun recordPrivate(item: MediaItem) {
        val index = readPrivateIndex()
        index.put(item.privatePath, org.json.JSONObject().apply {
            put("video", item is VideoItem)
            put("path", item.path)
            put("name", item.displayName)
            put("mime", item.mimeType)
            put("taken", item.dateTaken)
            put("modified", item.dateModified)
            put("width", item.width)
            put("height", item.height)
            put("size", item.size)
            put("bucket", item.bucketName)
        })
        privateIndex().writeText(index.toString())
    }

    @Synchronized
    private fun forgetPrivate(privatePath: String) {
        val index = readPrivateIndex()
        index.remove(privatePath)
        privateIndex().writeText(index.toString())
    }

    /** The private album: the files moved into the private folder that are still there, newest first. */
    fun privateMedia(mediaType: Int): List<MediaItem> {
        val index = readPrivateIndex()
        val list = ArrayList<MediaItem>()
        for (privatePath in index.keys()) {
            if (!File(privatePath).exists()) continue
            val o = index.getJSONObject(privatePath)
            val item: MediaItem = if (o.optBoolean("video")) VideoItem() else com.fenvaro.photos.gallery.data.bean.ImageItem()
            item.path = o.optString("path").takeIf { it.isNotEmpty() }
            item.displayName = o.optString("name")
            item.title = o.optString("name").substringBeforeLast('.')
            item.mimeType = o.optString("mime")
            item.dateTaken = o.optLong("taken")
            item.dateModified = o.optLong("modified")
            item.width = o.optInt("width")
            item.height = o.optInt("height")
            item.size = o.optLong("size")
            item.bucketName = o.optString("bucket")
            item.isPrivate = true
            item.privatePath = privatePath
            // No MediaStore row any more: a negative id of its own keeps the items apart.
            item.id = -1L - (privatePath.hashCode().toLong() and 0x7fffffffL)
            if (matchesType(item, mediaType)) list.add(item)
        }
        list.sortWith(MediaItem.comparator())
        return list
    }

    /**
     * The timeline: a group cell per year (0), month (1) or day (2, any other), each followed by its
     * media. TimelineGrouper counts its modes the other way round (0 day, 1 month, 2 year).
     */
    fun timeline(timeLineType: Int, mediaType: Int): List<GalleryItem> {
        val groupMode = when (timeLineType) {
            0 -> TimeLineGroupItem.MODE_YEAR
            1 -> TimeLineGroupItem.MODE_MONTH
            else -> TimeLineGroupItem.MODE_DAY
        }
        return TimelineGrouper(ofType(mediaType)).buildTimeline(groupMode).filterIsInstance<GalleryItem>()
    }

    private fun moveInto(dir: File, items: List<MediaItem>, progress: PhotoDetailFragment?): List<MediaItem> =
        transfer(dir, items, progress, move = true)

    /** Copies or moves the files into dir and registers the new files with MediaStore (MediaTransfer). */
    private fun transfer(dir: File, items: List<MediaItem>, progress: PhotoDetailFragment?, move: Boolean): List<MediaItem> =
        MediaTransfer.transfer(resolver, mediaDao, items, dir, move, progress, if (move) OP_MOVE else OP_COPY)
            .map { it.second }.also { changed() }

    companion object {
        /** The progress of a repository job when the caller follows none. */
        private val NO_PROGRESS = object : PhotoDetailFragment {
            override fun onStarted(id: Int) {}
            override fun onProgressUpdate(percentage: Int) {}
            override fun onComplete() {}
        }

        const val RECENT_NAME = "Recent"
        const val OP_COPY = 1
        const val OP_MOVE = 2
        const val OP_FAVORITE = 3
        const val OP_TRASH = 4
        const val OP_RESTORE = 5
        const val OP_PRIVATE = 6

        /** Whether the item is of a media type (1 all, 2 photos, 4 videos; other bits combine). */
        @JvmStatic
        fun matchesType(item: MediaItem, mediaType: Int): Boolean {
            if (mediaType and 1 == 1 || mediaType == 0) return true
            val isVideo = item is VideoItem
            return (mediaType and 2 == 2 && !isVideo) || (mediaType and 4 == 4 && isVideo)
        }
    }
}

/** Public folders new albums go into. */
internal object CommonPaths {
    fun picturesDir(): File =
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
}
