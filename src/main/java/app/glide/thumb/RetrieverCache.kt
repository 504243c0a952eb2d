/*
 * Supplies timeline thumbnails through a `DownloadListener` that a `TimeLineThumbFetcherFactory`
 * calls with a path, a MIME type, a time and a size. Paths whose MIME type contains "pag" are
 * rendered at once on the calling thread from a PAG frame. Other paths are handed to
 * `AdjustFragment.executor`. There the platform `MediaMetadataRetriever` is tried first, and on
 * any exception the retriever type imported here, cached per path in `retrievers`, is used
 * instead. `releaseAll` shuts that executor down and releases and clears every cached retriever.
 */
package app.glide.thumb

import android.graphics.Bitmap
import app.fetch.DownloadListener
import app.fetch.TimeLineThumbFetcherFactory
import com.bumptech.glide.load.data.DataFetcher
import com.fenvaro.media.matrix.MediaMetadataRetriever
import com.fenvaro.media.matrix.editor_v2.pag.AVPag
import com.fenvaro.media.matrix.editor_v2.utils.BitmapUtil
import org.libpag.PAGDecoder

// retriever cache
object RetrieverCache {
    /**
     * Cached retrievers keyed by file path. Entries are added only by the fallback branch, and are
     * released and removed only by `releaseAll`.
     */
    private val retrievers = mutableMapOf<String, MediaMetadataRetriever>()

    /**
     * Each call creates a new `ThumbnailTask`, but all tasks share the single `retrievers` map of
     * this object.
     */
    fun createFetcherFactory(): TimeLineThumbFetcherFactory = TimeLineThumbFetcherFactory(ThumbnailTask())

    fun releaseAll() {
        // The executor is shut down before the cached retrievers are released.
        AdjustFragment.executor.shutdown()
        for ((_,r) in retrievers) {
            r.release()
        }
        retrievers.clear()
    }

    class ThumbnailTask : DownloadListener {
        /**
         * Nothing is done when a thumbnail is requested; all the work happens in `onLoaded`.
         */
        override fun onRequested(path: String, mimeType: String, time: Long) {

        }

        /**
         * Reports the thumbnail only through `callback`. For PAG files this happens before
         * `onLoaded` returns; for other files it happens later, on an executor thread.
         */
        override fun onLoaded(path: String, mimeType: String, time: Long, width: Int, height: Int, callback: DataFetcher.DataCallback<in Bitmap>) {
            if (mimeType.contains("pag")) {
                // PAG files on this path are always opened with the encrypt flag set to true.
                val pagFile = AVPag(path, true).pagFile
                if (pagFile != null) {
                    val progress = 1.0 * (time) / pagFile.duration()
                    pagFile.progress = progress
                    val bitmap = Bitmap.createBitmap(pagFile.width(), pagFile.height(), Bitmap.Config.ARGB_8888)
                    val decoder = PAGDecoder.Make(pagFile)
                    // This is the same time-to-frame mapping as in `PagThumbnailFetcher`. For
                    // example, 0.25 of a 2000000 µs file at 30 fps gives 15 − 1 = 14, and the
                    // clamp below turns -1 into 0.
                    var index = (pagFile.progress * pagFile.duration() / 1000000 * pagFile.frameRate()).toInt() - 1
                    index = if (index < 0) 0 else index
                    try {
                        decoder.copyFrameTo(bitmap, index)
                        val scaleRatio = width.toFloat()/pagFile.width().toFloat()
                        val imgHeight = (pagFile.height().toFloat() * scaleRatio).toInt()
                        val thumb = Bitmap.createScaledBitmap(bitmap, width, imgHeight, false)
                        callback.onDataReady(thumb)
                    }  catch (e : Exception){
                        e.printStackTrace()
                        callback.onLoadFailed(e)
                    } finally {
                        decoder?.release()
                    }
                } else {
                    callback.onLoadFailed(Exception("Cannot open PAG file: $path"))
                }
            } else {
                AdjustFragment.executor.execute {
                    // These are the fallback dimensions, 320x180, used when the width or height
                    // metadata is missing.
                    val bounds = 320 to 180
                    var platformRetriever: android.media.MediaMetadataRetriever? = null
                    try{
                        // the platform retriever is tried first, the cached one is the fallback
                        val retriever = android.media.MediaMetadataRetriever().also { platformRetriever = it }.apply { setDataSource(path) }
                        val videoWidth = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: bounds.first
                        val videoHeight = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: bounds.second
                        // `OPTION_PREVIOUS_SYNC` takes the sync frame at or before `time`.
                        var thumb = retriever.getFrameAtTime(time, android.media.MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
                        // The height keeps the video's aspect ratio at the requested width, using
                        // integer division. For example, 1920x1080 at width 160 gives 1080 × 160 /
                        // 1920 = 90.
                        thumb = BitmapUtil.zoomBitmap(thumb, width, videoHeight * width / videoWidth, false)
                        retriever.release()
                        // The local is cleared after release so that an exception thrown by
                        // `onDataReady` does not make the catch block release the same retriever a
                        // second time.
                        platformRetriever = null
                        callback.onDataReady(thumb)
                    } catch (e: Exception) {
                        // Releases the platform retriever if the failure happened before it was
                        // released above.
                        platformRetriever?.release()
                        e.printStackTrace()
                        try {
                            // An existing retriever for this path is reused. A new one is stored
                            // only after `setDataSource` returns, so a path that fails to open is
                            // not cached.
                            val retriever = retrievers.get(path) ?: MediaMetadataRetriever().apply { setDataSource(path) }.also { retrievers[path] = it }
                            var thumb: Bitmap?
                            val videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: bounds.first
                            val videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: bounds.second
                            // The fallback asks the retriever for a frame already scaled to the
                            // requested width and the aspect-kept height, with option 0.
                            thumb = retriever.getScaledFrameAtTime(time, 0, width, videoHeight * width / videoWidth)
                            // The cached retriever stays open for later requests; releaseAll releases it.
                            callback.onDataReady(thumb)
                        } catch (e: Exception) {
                            // This is reached only when both the platform retriever and the cached
                            // retriever have failed.
                            callback.onLoadFailed(e)
                        }
                    }
                }
            }
        }
    }
}
