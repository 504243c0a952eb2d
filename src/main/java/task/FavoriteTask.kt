/*
 * Sets or clears the favourite flag on each item and writes it through the DAO, choosing the
 * update by the item's type. A plain image or video also updates its featured copy, found by the
 * item's id, when one exists. Progress goes to the optional options listener, and the repository
 * gets the whole list once all items are written.
 */
package task

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaStoreDataSource
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.store.MediaStoreRepository

/**
 * Adds media to the favourites or takes them out: the stored rows and their featured copies; the
 * repository's lists get the changed items.
 */
class FavoriteTask(
    private val dao: MediaDao,
    private val mediaList: List<MediaItem>,
    private val isFavorite: Boolean,
    private val repository: MediaStoreRepository,
    private val options: PhotoDetailFragment?,
) {
    fun run() {
        options?.onStarted(MediaStoreDataSource.OP_FAVORITE)
        mediaList.forEachIndexed { i, item ->
            item.setFavorite(isFavorite)
            // Featured branches come first, so a featured item takes them even if it is also an
            // image or video; items of any other type are flagged but not written.
            when (item) {
                is FeaturedImageItem -> dao.updateFeaturedImage(item)
                is FeaturedVideoItem -> dao.updateFeaturedVideo(item)
                is ImageItem -> {
                    dao.updateImage(item)
                    dao.findFeaturedImage(item.getId().toInt())?.let { it.setFavorite(isFavorite); dao.updateFeaturedImage(it) }
                }
                is VideoItem -> {
                    dao.updateVideo(item)
                    dao.findFeaturedVideo(item.getId().toInt())?.let { it.setFavorite(isFavorite); dao.updateFeaturedVideo(it) }
                }
            }
            // Integer percent after each item: three items give 33, 66, 100; an empty list never
            // reaches this division.
            options?.onProgressUpdate((i + 1) * 100 / mediaList.size)
        }
        options?.onComplete()
        repository.markDeleted(mediaList)
    }
}
