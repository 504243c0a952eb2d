/*
 * Sets or clears the favorite flag on a batch of media items and writes the changes to the app's
 * MediaDao. applyFavorite handles one item at a time and only queues work in five lists. Those
 * lists hold every changed stored item, split again into images, videos and their featured
 * counterparts. commit then flushes each non-empty list with the matching DAO update and passes
 * all changed items to the data source's replaceMediaIds, which puts them in place of the cached
 * ones. Because the lists fill up between calls, every applyFavorite call must come before commit.
 */
package app.media.ops

import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.GalleryDataSource
import com.fenvaro.photos.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class FavoriteUpdater(
    private val mAppMediaDao: MediaDao,
    mUpdatedMediaItems: MutableList<MediaItem>,
    private val favorite: Boolean,
    private val mDataSourceContract: GalleryDataSource,
    listener: ProgressListener?
) :
    MediaUpdateOperation(mUpdatedMediaItems, listener) {

    /**
     * changedItems holds every changed stored item; the other four split the same changes by type
     * so that commit can use the typed DAO calls.
     */
    private val changedItems = ArrayList<MediaItem>()
    private val changedImages = ArrayList<MediaItem>()
    private val changedVideos = ArrayList<MediaItem>()
    private val changedFeaturedImages = ArrayList<MediaItem>()
    private val changedFeaturedVideos = ArrayList<MediaItem>()

    override fun commit() {
        super.commit()
        if (changedImages.isNotEmpty()) {
            mAppMediaDao.updateAllImages(changedImages)
        }
        if (changedVideos.isNotEmpty()) {
            mAppMediaDao.updateAllVideos(changedVideos)
        }

        if (changedFeaturedImages.isNotEmpty()) {
            mAppMediaDao.saveAllFeaturedImages(changedFeaturedImages)
        }
        if (changedFeaturedVideos.isNotEmpty()) {
            mAppMediaDao.saveAllFeaturedVideos(changedFeaturedVideos)
        }

        // Runs after the DAO writes and receives the stored items, not the featured ones.
        if (changedItems.size > 0) {
            mDataSourceContract.replaceMediaIds(changedItems, changedItems)
        }
    }


    /**
     * For a featured item, the stored image or video is loaded by its media id. For a plain image
     * or video, the featured entry is looked up the same way, and the stored item is the result of
     * duplicate(). Any other type gets no featured entry.
     */
    override fun applyFavorite(mediaItem: MediaItem) {
        // item is the stored media entry, featuredItem its featured counterpart if there is one
        val item: MediaItem?
        val featuredItem: MediaItem?
        if (mediaItem is FeaturedImageItem) {
            featuredItem = mediaItem
            item = mAppMediaDao.findImageById(featuredItem.getMediaId())
        } else if (mediaItem is FeaturedVideoItem) {
            featuredItem = mediaItem
            item = mAppMediaDao.findVideoById(featuredItem.getMediaId())
        } else {
            featuredItem = if (mediaItem is ImageItem) {
                mAppMediaDao.findFeaturedImage(mediaItem.getMediaId().toInt())
            } else if (mediaItem is VideoItem) {
                mAppMediaDao.findFeaturedVideo(mediaItem.getMediaId().toInt())
            } else {
                null
            }
            item = mediaItem.duplicate()
        }
        // A featured item whose stored row is not found is ignored. Only a real change is queued:
        // with favorite true and an item that is already a favorite, the method returns early and
        // nothing reaches commit. The featured entry's own flag is never checked; it just follows
        // the stored item.
        if (item != null) {
            if (favorite && !item.isFavorite()) {
                item.setFavorite(true)
                featuredItem?.setFavorite(true)
            } else if (!favorite && item.isFavorite()) {
                item.setFavorite(false)
                featuredItem?.setFavorite(false)
            } else {
                return
            }
            changedItems.add(item)
            // Featured entries are queued only when their type matches the stored item's type.
            if (item is ImageItem) {
                changedImages.add(item)
                if (featuredItem is FeaturedImageItem) {
                    changedFeaturedImages.add(featuredItem)
                }
            } else if (item is VideoItem) {
                changedVideos.add(item)
                if (featuredItem is FeaturedVideoItem) {
                    changedFeaturedVideos.add(featuredItem)
                }
            }
        }
    }
}
