package task

import android.content.ContentResolver
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaStoreDataSource
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.store.MediaStoreRepository
import java.io.File

/** Fills albums: copies media into an album's folder, or moves them into a named album. */
class AlbumWriter(
    private val dao: MediaDao,
    private val resolver: ContentResolver,
    private val repository: MediaStoreRepository,
) {
    /** Copies the media into the album's folder; the copies join the repository's lists. */
    fun add(items: List<MediaItem>, album: AlbumItem, options: PhotoDetailFragment?) {
        val dir = album.getPath()?.let { File(it) } ?: return
        val copies = MediaTransfer.transfer(resolver, dao, items, dir, false, options, MediaStoreDataSource.OP_COPY)
        repository.addToCache(copies.map { it.second })
    }

    /** Moves the media into the album of that name (a folder under Pictures). */
    fun rename(items: List<MediaItem>, albumName: String, options: PhotoDetailFragment?) {
        val dir = File(AlbumQuery.picturesDir(), albumName)
        val moved = MediaTransfer.transfer(resolver, dao, items, dir, true, options, MediaStoreDataSource.OP_MOVE)
        repository.notifyChangedItems(moved.map { it.first }, moved.map { it.second })
    }
}
