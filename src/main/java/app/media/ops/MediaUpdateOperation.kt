package app.media.ops

import com.fenvaro.photos.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * A change applied to a batch of media items (FavoriteUpdater sets or clears their favourite
 * flag): execute hands each item to applyFavorite, which only queues its change, reporting the
 * progress in percent, and then commit writes the queued changes at once.
 */
abstract class MediaUpdateOperation(
    protected val mUpdatedMediaItems: MutableList<MediaItem>,
    private val listener: ProgressListener?,
) {
    /** Applies the change to every item, then commits; onComplete comes even when an item fails. */
    fun execute(operation: Int) {
        listener?.onStarted(operation)
        try {
            val total = mUpdatedMediaItems.size
            for (i in 0 until total) {
                applyFavorite(mUpdatedMediaItems[i])
                listener?.onProgressUpdate((i + 1) * 100 / total)
            }
            commit()
        } finally {
            listener?.onComplete()
        }
    }

    /** Writes the changes the items' applyFavorite calls queued. */
    open fun commit() {}

    abstract fun applyFavorite(mediaItem: MediaItem)
}
