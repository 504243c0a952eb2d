package task

import android.content.ContentResolver
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaStoreDataSource
import com.fenvaro.photos.gallery.data.MediaStoreQuery
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.io.File

/** Reads media items again from MediaStore, and copies them. */
class MediaQuery(private val dao: MediaDao, private val resolver: ContentResolver) {
    /**
     * Each item as MediaStore has it now, with the gallery's own state kept and stored; items whose
     * row is gone are left out.
     */
    fun query(items: List<MediaItem>, options: PhotoDetailFragment?): List<MediaItem> = items.mapNotNull { item ->
        val current = MediaStoreQuery.queryItem(resolver, item.getUri(), item.getMimeType()) ?: return@mapNotNull null
        current.setFavorite(item.isFavorite())
        current.setDescription(item.getDescription())
        MediaTransfer.store(dao, current)
        current
    }

    /** Copies each item beside itself under a free name; gives back the copies. */
    fun save(items: List<MediaItem>, options: PhotoDetailFragment?): List<MediaItem> {
        options?.onStarted(MediaStoreDataSource.OP_COPY)
        val copies = items.groupBy { it.getPath()?.let { p -> File(p).parentFile } }.flatMap { (dir, group) ->
            if (dir == null) emptyList()
            else MediaTransfer.transfer(resolver, dao, group, dir, false, null, MediaStoreDataSource.OP_COPY).map { it.second }
        }
        options?.onComplete()
        return copies
    }
}
