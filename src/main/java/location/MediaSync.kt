package location

import android.content.ContentResolver
import android.content.Context
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaLocations
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.MediaStoreQuery
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.store.MediaStoreRepository

/**
 * Keeps the database in step with MediaStore and the media's places decoded. refresh() reads
 * MediaStore: rows it has that the database lacks are stored (with their places) and join the
 * repository's lists; stored rows whose MediaStore row is gone leave both (private media have no
 * MediaStore row and stay). After a language change every stored place is decoded again, as place
 * names are in the device's language.
 */
class MediaSync(
    private val context: Context,
    private val dao: MediaDao,
    private val resolver: ContentResolver,
    private val repository: MediaStoreRepository,
) {
    fun refresh(languageChange: Boolean) {
        // The database is read before MediaStore: a row that left both meanwhile (moved to private,
        // dropped by another refresh) is then never taken for a new one and written back.
        val storedImages = dao.getAllImages().filterIsInstance<ImageItem>()
        val storedVideos = dao.getAllVideos().filterIsInstance<VideoItem>()
        val images = MediaStoreQuery.queryImages(context)?.use { MediaStoreQuery.queryImage(it) } ?: return
        val videos = MediaStoreQuery.queryVideos(context)?.use { MediaStoreQuery.queryVideo(it) } ?: return
        val storedIds = (storedImages + storedVideos).mapTo(HashSet()) { it.getId() to (it is VideoItem) }
        val currentIds = (images + videos).mapTo(HashSet()) { it.getId() to (it is VideoItem) }
        val newImages = images.filter { (it.getId() to false) !in storedIds }
        val newVideos = videos.filter { (it.getId() to true) !in storedIds }
        val gone = (storedImages + storedVideos).filter { !it.isPrivate() && (it.getId() to (it is VideoItem)) !in currentIds }
        if (gone.isNotEmpty()) {
            dao.deleteAllImages(gone.filterIsInstance<ImageItem>())
            dao.deleteAllVideos(gone.filterIsInstance<VideoItem>())
        }
        if (newImages.isNotEmpty()) dao.insertAllImages(newImages)
        if (newVideos.isNotEmpty()) dao.insertAllVideos(newVideos)
        add(newImages, newVideos)
        if (languageChange) add(storedImages, storedVideos)
        if (gone.isNotEmpty() || newImages.isNotEmpty() || newVideos.isNotEmpty()) {
            repository.notifyChangedItems(gone, (newImages + newVideos).filterNot { MediaRepository.isExcluded(it) })
        }
    }

    /** Decodes the places of the stored items and writes them. */
    fun add(images: List<MediaItem>, videos: List<MediaItem>) {
        if (images.isEmpty() && videos.isEmpty()) return
        MediaLocations(context).locate(images + videos)
        if (images.isNotEmpty()) dao.updateAllImages(images)
        if (videos.isNotEmpty()) dao.updateAllVideos(videos)
    }
}
