/*
 * Extracts one frame from a video and scales it to a thumbnail size for Glide. createFactory wires
 * a FrameExtractorListener into the factory that the Glide module registers. loadFrame queues
 * extractFrame on the executor from SingleThreadExecutors, and extractFrame reads the rotation and
 * size metadata, grabs the frame and reports either a bitmap or the exception to Glide's callback.
 * shutdown stops that same executor.
 */
package app.executor

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bumptech.glide.load.data.DataFetcher
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail

object VideoThumbHelper {

    fun shutdown() {
        SingleThreadExecutors.getExecutor().shutdown()
    }

    fun createFactory(appContext: Context): VideoThumbFetcherFactory {
        return VideoThumbFetcherFactory(FrameExtractorListener(), appContext)
    }

    class FrameExtractorListener : ThumbnailLoader {
        override fun cancel(thumbnail: Thumbnail) {

        }

        override fun loadFrame(
            context: Context,
            thumbnail: Thumbnail,
            callback: DataFetcher.DataCallback<in Bitmap>
        ) {
            // Extraction runs on the executor rather than on the calling thread, so the callback
            // is invoked from the executor.
            SingleThreadExecutors.getExecutor().execute {
                extractFrame(context, thumbnail, callback)
            }

        }

        private fun extractFrame(
            context: Context,
            thumbnail: Thumbnail,
            callback: DataFetcher.DataCallback<in Bitmap>
        ) {
            val retriever = MediaMetadataRetriever()
            try {
                val videoUri = thumbnail.uri
                retriever.setDataSource(context, videoUri)
                // Missing metadata falls back to rotation 0 and a 320x180 size. A non-numeric
                // value makes toInt throw, and the catch block then fails the load.
                val videoRotation =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                        ?.toInt() ?: 0
                val originVideoWidth =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        ?.toInt() ?: 320
                val originVideoHeight =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        ?.toInt() ?: 180
                // A rotation of 90 or 270 lets the thumbnail height drive the size. For a 320x320
                // thumbnail of a 1920x1080 video rotated 90, the result is width 320 and height
                // 320*1920/1080 = 568. Unrotated, the same video gives 320 and 320*1080/1920 =
                // 180.
                val isPortrait = videoRotation == 270 || videoRotation == 90
                val scaledWidth = if (isPortrait) thumbnail.height else thumbnail.width
                val scaledHeight = if (isPortrait) {
                    thumbnail.height * originVideoWidth / originVideoHeight
                } else {
                    thumbnail.width * originVideoHeight / originVideoWidth
                }
                val thumbnailBitmap =
                    retriever.getFrameAtTime(thumbnail.timeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
                        ?.let {
                            Bitmap.createScaledBitmap(
                                it,
                                scaledWidth,
                                scaledHeight,
                                false
                            )
                        }
                // If no frame is found at that time, null is passed to onDataReady.
                callback.onDataReady(thumbnailBitmap)
            } catch (ex: Exception) {
                ex.printStackTrace()
                callback.onLoadFailed(ex)
            } finally {
                // The retriever is released after both success and failure.
                retriever.release()
            }
        }
    }
}
