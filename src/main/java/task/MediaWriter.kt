package task

import android.content.ContentResolver
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.MediaStoreDataSource
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.File

/** Writes the state of media items the screens changed, and deletes media for good. */
class MediaWriter(private val dao: MediaDao, private val resolver: ContentResolver) {
    private fun write(items: List<MediaItem>) {
        val images = items.filterIsInstance<ImageItem>()
        val videos = items.filterIsInstance<VideoItem>()
        if (images.isNotEmpty()) dao.updateAllImages(images)
        if (videos.isNotEmpty()) dao.updateAllVideos(videos)
    }

    /** Stores the items (e.g. restored from the bin); gives back those that show in the gallery. */
    fun update(items: List<MediaItem>, options: PhotoDetailFragment?): List<MediaItem> {
        options?.onStarted(MediaStoreDataSource.OP_RESTORE)
        write(items)
        options?.onComplete()
        return items.filterNot { MediaRepository.isExcluded(it) }
    }

    /** Stores the items (e.g. moved to the bin or hidden); gives back those that no longer show. */
    fun insert(items: List<MediaItem>, options: PhotoDetailFragment?): List<MediaItem> {
        options?.onStarted(MediaStoreDataSource.OP_TRASH)
        write(items)
        options?.onComplete()
        return items.filter { MediaRepository.isExcluded(it) }
    }

    /** Deletes the items' MediaStore rows, files and stored rows; gives back those deleted. */
    fun delete(items: List<MediaItem>, options: PhotoDetailFragment?, resolver: ContentResolver): List<MediaItem> {
        options?.onStarted(MediaStoreDataSource.OP_TRASH)
        val deleted = ArrayList<MediaItem>()
        items.forEachIndexed { i, item ->
            val privatePath = item.getPrivatePath()
            val gone = if (item.isPrivate() && privatePath != null) {
                File(privatePath).delete()
            } else {
                resolver.delete(item.getUri(), null, null) > 0 || item.getPath()?.let { File(it).delete() } == true
            }
            if (gone) {
                item.getPath()?.let { File(it).delete() }
                MediaTransfer.forget(dao, item)
                deleted.add(item)
            }
            options?.onProgressUpdate((i + 1) * 100 / items.size)
        }
        options?.onComplete()
        return deleted
    }
}
