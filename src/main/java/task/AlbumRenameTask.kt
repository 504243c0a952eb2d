package task

import android.content.ContentResolver
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaStoreDataSource
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.store.MediaStoreRepository
import java.io.File

/**
 * Renames an album: its media move into a folder of the new name beside the old one, and the
 * repository's lists swap the old items for the moved ones.
 */
class AlbumRenameTask(
    private val album: AlbumItem,
    private val newName: String,
    private val resolver: ContentResolver,
    private val repository: MediaStoreRepository,
    private val mediaList: List<MediaItem>,
    private val dao: MediaDao,
    private val options: PhotoDetailFragment?,
) {
    fun run() {
        val oldDir = album.getPath()?.let { File(it) } ?: return
        val newDir = File(oldDir.parentFile, newName)
        val moved = MediaTransfer.transfer(resolver, dao, mediaList, newDir, true, options, MediaStoreDataSource.OP_MOVE)
        if (oldDir.list()?.isEmpty() == true) oldDir.delete()
        album.setName(newName)
        album.setPath(newDir.absolutePath)
        repository.notifyChangedItems(moved.map { it.first }, moved.map { it.second })
    }
}
