/*
 * Loads a timeline strip thumbnail for a media file through a DownloadListener. Audio files fail
 * at once. Other files are requested at a fixed 320x180, and Glide's callback is passed along so
 * the listener can deliver the bitmap or the error.
 */
package app.fetch

import android.graphics.Bitmap
import app.overlay.TimeLineThumbnail
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.DataSource

class TimeLineThumbDataFetcher(val timeLineThumbnail: TimeLineThumbnail, val thumbFetcherListener: DownloadListener) : DataFetcher<Bitmap> {

    override fun getDataClass(): Class<Bitmap> {
        return Bitmap::class.java
    }

    override fun cleanup() {
        // Glide calls cleanup after each load, and the same path, mime type and time are reported
        // to onRequested.
        thumbFetcherListener.onRequested(
            timeLineThumbnail.path,
            timeLineThumbnail.mimeType,
            timeLineThumbnail.thumbAtTimeUs
        )
    }

    override fun cancel() {
    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        // The prefix test is case-sensitive, so only mime types that start exactly with "audio/"
        // are rejected.
        if (timeLineThumbnail.mimeType.startsWith("audio/")) {
            callback.onLoadFailed(Exception("Can't load audio time line thumb"))
        } else {
            thumbFetcherListener.onLoaded(
                timeLineThumbnail.path,
                timeLineThumbnail.mimeType,
                timeLineThumbnail.thumbAtTimeUs,
                320,
                180,
                callback
            )
        }
    }
}
