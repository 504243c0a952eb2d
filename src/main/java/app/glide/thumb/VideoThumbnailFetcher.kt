/*
 * Extracts a video frame thumbnail from a content `Uri` at the model's time, using one platform
 * `MediaMetadataRetriever` per fetcher. The target size comes from the model's width or height,
 * scaled by the video's own dimensions and swapped when the rotation is 90 or 270. From API 27 the
 * retriever scales the frame itself; on older versions the full frame is fetched and then cropped
 * and scaled with `ThumbnailUtils`. The retriever is released in both `cleanup` and `cancel`.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Build
import app.canvas.UriVideoSource
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

class VideoThumbnailFetcher(private val context: Context, private val thumbnail: UriVideoSource) :
    DataFetcher<Bitmap?> {
    /**
     * The retriever is created with the fetcher, so each fetcher uses its own instance.
     */
    private val metadataRetriever = MediaMetadataRetriever()

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap?>) {
        try {
            metadataRetriever.setDataSource(context, thumbnail.uri)
            // When metadata is missing, the rotation defaults to 0 and the size to 320x180.
            val rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
            val width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 320
            val height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 180
            val isVertical = (rotation == 270 || rotation == 90)
            val tw = if (isVertical) thumbnail.width else thumbnail.height
            // Rotated example: 1920x1080 at rotation 90 with `thumbnail.width` 100 gives 100 by
            // 1920 × 100 / 1080 = 177. Unrotated example: the same video with `thumbnail.height`
            // 100 gives 100 by 1080 × 100 / 1920 = 56.
            val th = if (isVertical) width * thumbnail.width / height else height * thumbnail.height / width
            var thumb: Bitmap? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // `getScaledFrameAtTime` requires API 27. `OPTION_CLOSEST_SYNC` takes the sync
                // frame nearest to `time`.
                thumb = metadataRetriever.getScaledFrameAtTime(thumbnail.time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, tw, th)
            } else {
                thumb = metadataRetriever.getFrameAtTime(thumbnail.time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (thumb != null) {
                    // `extractThumbnail` center-crops and scales to `tw` by `th`.
                    // `OPTIONS_RECYCLE_INPUT` recycles the full-size frame.
                    thumb = ThumbnailUtils.extractThumbnail(thumb, tw, th, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                }
            }
            if (thumb != null) {
                callback.onDataReady(thumb)
            } else {
                // A null frame is reported as a failure rather than passed on as null data.
                callback.onLoadFailed(Exception("thumb is null"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        metadataRetriever.release()
    }

    override fun cancel() {
        metadataRetriever.release()
    }

    override fun getDataClass(): Class<Bitmap?> {
        @Suppress("UNCHECKED_CAST")
        return Bitmap::class.java as Class<Bitmap?>
    }

    /**
     * The frame is read from a local content `Uri`, so the data source is reported as `LOCAL`.
     */
    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }
}
