/*
 * Supplies Glide with a video frame bitmap for a Thumbnail by handing the work to a
 * ThumbnailLoader, which reports the bitmap or the failure through Glide's callback.
 */
package app.executor

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail
import com.bumptech.glide.load.DataSource

class VideoThumbDataFetcher(
    val thumbnail: Thumbnail,
    val thumbFetcherListener: ThumbnailLoader,
    val context: Context,
) : DataFetcher<Bitmap> {

    override fun getDataClass(): Class<Bitmap> {
        return Bitmap::class.java
    }

    override fun cleanup() {
        // Glide calls cleanup once a load has finished or been abandoned, and the loader is told
        // which thumbnail to drop.
        thumbFetcherListener.cancel(thumbnail)
    }

    override fun cancel() {

    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        thumbFetcherListener.loadFrame(context, thumbnail, callback)
    }
}
