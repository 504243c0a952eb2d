/*
 * Models one video clip chosen for editing: the source's size, rotation and duration, plus the
 * user's edit state (turn, flips, fps, scale, output size and offset). Items come from
 * createFromCursor, which maps a MediaStore row by column index. When width, height, duration or
 * orientation is missing, it fills them from MediaMetadataRetriever on a background coroutine and
 * applies them through update on the main thread. createFromMediaRetriever instead reads
 * everything from the retriever before returning. Because createFromCursor reads columns by
 * position, its cursor must come from a query that uses PROJECTION.
 */
package com.fenvaro.videotoolbase.data

import options.SpinnerOptions
import android.content.Context
import android.database.Cursor
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import com.fenvaro.audiotool.commonlib.utils.ClipIdFilter
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.Size2
import com.fenvaro.audiotool.commonlib.utils.VersionUtil
import util.MathUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * rotateOrigin holds the source rotation in degrees, or -1 when the cursor path could not read
 * one. Whenever the factories read rotation from the retriever and it is 90 or 270, they swap
 * originSize's sides.
 */
open class MediaItem3(
    pathData: String,
    inputMimeType: String,
    uri: Uri,
    durationOrigin: Long,
    addDate: Long,
    size: Long,
    var rotateOrigin: Int,
    var originSize: Size2,
    flag: Int = 0
) : MediaItem2(pathData, inputMimeType, uri, durationOrigin, addDate, size, flag) {
    /**
     * Starts as its own object rather than the same instance as originSize; update and cloneItem
     * also copy it instead of sharing it.
     */
    var outPutSize = originSize.copy()
    /**
     * Stored unclamped, but both scaled size methods clamp it to 0.1..1 before use, so for example
     * 2.0 acts as 1.
     */
    var videoSizeScale = 1f

    /**
     * 图片加载最大值
     */
    val gifMaxSize: Size2 get() = run {
        // Worked out from the current originSize on each read. The longer side is capped at
        // SpinnerOptions.maxSize() and the aspect ratio is kept. If
        // that returned 480, 1920x1080 would give 480x270. Frames already within the limit fall
        // back to originSize. Square frames take the height branch.
        if (originSize.width > originSize.height) {
            // The ratio is computed in float and truncated by toInt, so with a cap of 480 a
            // 1000x333 frame gives 480x159 (159.84 truncated).
            if (originSize.width > SpinnerOptions.maxSize()) {
                Size2(
                    SpinnerOptions.maxSize(),
                    (SpinnerOptions.maxSize().toFloat() / originSize.width * originSize.height).toInt()
                )
            } else {
                null
            }
        } else {
            if (originSize.height > SpinnerOptions.maxSize()) {
                Size2(
                    (SpinnerOptions.maxSize().toFloat() / originSize.height * originSize.width).toInt(),
                    SpinnerOptions.maxSize()
                )
            } else {
                null
            }
        } ?: originSize
    }

    /**
     * Default frame rate; update and cloneItem copy it, and it takes part in equals and hashCode.
     */
    var fps = 30
    /**
     * The two flip flags describe the unturned source frame; flipVertical() and flipHorizontal()
     * choose which flag to toggle from rotateCurrent.
     */
    var flipVertical = false
    var flipHorizontal = false
    /**
     * For any value from -360 upward the setter stores a result in 0..359, for example -90 becomes
     * 270 and 450 becomes 90, so the checks for exactly 90 or 270 below can match.
     */
    var rotateCurrent = 0
        set(value) {
            field = (value + 360) % 360
        }

    /**
     * A val that is changed in place with set, so update and cloneItem copy its coordinates rather
     * than replace or share the Point.
     */
    val outPutLeftTop = Point(0, 0)

    /**
     * Goes through the normalising setter, so adding 90 to 270 stores 0, not 360.
     */
    public fun addRotate(rotate: Int) {
        rotateCurrent += rotate
    }

    /**
     * Requires super.equals plus every field this class adds, so two items that differ only in
     * edit state are not equal.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is MediaItem3 &&
                originSize == other.originSize &&
                rotateOrigin == other.rotateOrigin &&
                outPutLeftTop == other.outPutLeftTop &&
                videoSizeScale == other.videoSizeScale &&
                fps == other.fps &&
                flipVertical == other.flipVertical &&
                flipHorizontal == other.flipHorizontal &&
                rotateCurrent == other.rotateCurrent &&
                outPutSize == other.outPutSize
    }

    /**
     * Mixes super.hashCode with the same nine fields that equals compares, so equal items get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + rotateOrigin
        result = 31 * result + originSize.hashCode()
        result = 31 * result + flipVertical.hashCode()
        result = 31 * result + flipHorizontal.hashCode()
        result = 31 * result + rotateCurrent.hashCode()
        result = 31 * result + outPutSize.hashCode()
        result = 31 * result + videoSizeScale.hashCode()
        result = 31 * result + fps.hashCode()
        result = 31 * result + outPutLeftTop.hashCode()
        return result
    }

    /**
     * When the frame is turned a quarter, a vertical flip as seen on screen is a horizontal flip
     * of the source frame, so the other flag is toggled; this depends on rotateCurrent being
     * normalised.
     */
    fun flipVertical() {
        if (rotateCurrent == 90 || rotateCurrent == 270) {
            flipHorizontal = !flipHorizontal
        } else {
            flipVertical = !flipVertical
        }
    }

    /**
     * Mirror of flipVertical(): at 90 or 270 degrees, a horizontal flip on screen toggles the
     * source's vertical flag.
     */
    fun flipHorizontal() {
        if (rotateCurrent == 90 || rotateCurrent == 270) {
            flipVertical = !flipVertical
        } else {
            flipHorizontal = !flipHorizontal
        }
    }

    /**
     * Scales originSize, not outPutSize, then rounds each side down to an even number: 1920x1080
     * at 0.33 gives 633.6 and 356.4, which halve to 316 and 178 and double to 632x356.
     */
    fun scaledOutPutSize() = let {
        val scale = MathUtil.clamp(videoSizeScale, 0.1f, 1f)
        Size2(
            (originSize.width * scale).div(2).toInt() * 2,
            (originSize.height * scale).div(2).toInt() * 2
        )
    }

    /**
     * Same rounding applied to gifMaxSize: if that were 480x270, scale 0.5 gives 240x135, and 135
     * halves to 67, so the result is 240x134.
     */
    fun scaledGifOutPutSize() = let {
        val scale = MathUtil.clamp(videoSizeScale, 0.1f, 1f)
        Size2(
            (gifMaxSize.width * scale).div(2).toInt() * 2,
            (gifMaxSize.height * scale).div(2).toInt() * 2
        )
    }

    /**
     * Runs super.update first, then copies the video fields only when the source is also a
     * MediaItem3. Sizes are copied and the point is set in place, so the two items share none of
     * these objects. createFromCursor's background fill relies on this to apply its results.
     */
    override fun update(new: MediaItem2) {
        super.update(new)
        if (new is MediaItem3) {
            flipVertical = new.flipVertical
            flipHorizontal = new.flipHorizontal
            rotateCurrent = new.rotateCurrent
            videoSizeScale = new.videoSizeScale
            fps = new.fps
            rotateOrigin = new.rotateOrigin
            originSize = new.originSize.copy()
            outPutSize = new.outPutSize.copy()
            outPutLeftTop.set(new.outPutLeftTop.x, new.outPutLeftTop.y)
        }
    }

    /** A copy that stays a video item (with its size, flips and rotation; see [cloneItem]). */
    override fun clone(): MediaItem3 = cloneItem()

    /**
     * Rebuilds the item from its constructor arguments and then copies the base edit fields and
     * the video edit state. originSize is passed as the same object, while outPutSize and
     * outPutLeftTop get their own copies.
     */
    override fun cloneItem(): MediaItem3 {
        Logger.debug(TAG, "clone : $uri")
        return MediaItem3(
            filePath, inputMimeType, uri, durationOrigin, addDate, size, rotateOrigin, originSize,
            flag = flag
        ).also {
            it.title = title
            it.mediaId = mediaId
            it.startTime = startTime
            it.endTime = endTime
            it.volumePercent = volumePercent
            it.quality = quality
            it.speedRate = speedRate
            it.fadeInSec = fadeInSec
            it.fadeOutSec = fadeOutSec
            it.transcodeProgress = transcodeProgress
            it.transcodeStatus = transcodeStatus
            it.videoSizeScale = videoSizeScale
            it.fps = fps
            it.flipVertical = flipVertical
            it.flipHorizontal = flipHorizontal
            it.rotateCurrent = rotateCurrent
            it.outPutSize = outPutSize.copy()
            it.outPutLeftTop.set(outPutLeftTop.x, outPutLeftTop.y)
        }
    }

    companion object {
        const val ROTATE_CLOCK_WISE_90 = 0
        const val ROTATE_ANTI_CLOCK_WISE_90 = 1
        const val ROTATE_FLIP_HOR = 2
        const val ROTATE_FLIP_VER = 3

        private val TAG = "VideoItem"
        /**
         * From Android Q on, this is the external volume URI from getContentUri; earlier versions
         * use the EXTERNAL_CONTENT_URI constant.
         */
        private val CONTENT_URI = if (VersionUtil.isQOrLater()) {
            MediaStore.Video.Media.getContentUri(
                MediaStore.VOLUME_EXTERNAL
            )
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        /**
         * Both branches list the same fifteen columns in the same order, and Q and later append
         * ORIENTATION at index 15. createFromCursor reads 0 id, 2 display name, 3 MIME type, 8
         * date modified, 9 width, 10 height, 11 resolution, 12 duration, 13 size, 14 data and 15
         * orientation, so any reordering here breaks it.
         */
        private val PROJECTION = if (VersionUtil.isQOrLater()) arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.ORIENTATION
        )
        else arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA
        )

        /**
         * SELECTION gets one placeholder per entry, in this order, so this list can serve as its
         * arguments.
         */
        private val EXCLUDED_MIME_TYPES = listOf("video/x-ms-wmv", "video/x-ms-asf")
        /**
         * Built on the first read and then cached.
         */
        private val SELECTION by lazy { buildSelection() }
        /**
         * For n types it appends n-1 copies of the "<>? and " part and then one closing "<>?"
         * part, so two types give "MIME_TYPE<>? and MIME_TYPE<>?". One type gives only the closing
         * part, and an empty list gives an empty string because the range 0..-2 is empty.
         */
        private fun buildSelection(): String {
            val sb = StringBuilder()
            for (i in 0..(EXCLUDED_MIME_TYPES.size - 2)) {
                sb.append(sSelectionBaseStartTemp)
            }
            if (!EXCLUDED_MIME_TYPES.isNullOrEmpty()) {
                sb.append(sSelectionBaseEndTemp)
            }
            val selection = sb.toString()
            return selection
        }

        const val sSelectionBaseStartTemp = "${MediaStore.Video.Media.MIME_TYPE}<>? and "
        const val sSelectionBaseEndTemp = "${MediaStore.Video.Media.MIME_TYPE}<>?"

        /**
         * Only getTAG is JvmStatic; Java callers must reach the other accessors through Companion.
         */
        @JvmStatic
        public fun getTAG() = TAG
        public fun getContentUri() = CONTENT_URI
        public fun getProjection() = PROJECTION
        public fun getMimeTypes() = EXCLUDED_MIME_TYPES
        public fun getSelection() = SELECTION

        /**
         * Returns null when the cursor has fewer columns than PROJECTION, or when any read or
         * parse throws, since the exception is logged and dropped.
         */
        public fun createFromCursor(cursor: Cursor): MediaItem3? {
            if (cursor.columnCount < PROJECTION.size) {
                return null
            }
            try {
                val id = cursor.getInt(0)
                val path = cursor.getString(14)
                val title = cursor.getString(2)
                val mimeType = cursor.getString(3)
                val dateTaken = cursor.getLong(6)
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives the milliseconds stored
                // as addDate.
                var dateModified = cursor.getLong(8) * 1000
                var size = cursor.getLong(13)
                var duration = cursor.getLong(12)

                var width = cursor.getInt(9)
                var height = cursor.getInt(10)
                var resolution = cursor.getString(11)
                // Falls back to the RESOLUTION text in "WxH" form, so "1280x720" gives 1280 and
                // 720. A non-numeric part throws, and the outer catch then returns null.
                if ((width == 0 || height == 0) && !resolution.isNullOrEmpty()) {
                    val split = resolution.indexOf('x')
                    if (split != -1) {
                        width = resolution.substring(0, split).toInt()
                        height = resolution.substring(split + 1).toInt()
                    }
                }
                // -1 before Q, which always triggers the background fill below through the
                // orientation < 0 test.
                var orientation = if (VersionUtil.isQOrLater()) cursor.getInt(15) else -1
                // An id of 0 falls back to a file URI built from the DATA path.
                val uri = if (id != 0) Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    id.toString()
                ) else {
                    Uri.fromFile(File(path))
                }

                val item = MediaItem3(
                    pathData = path,
                    inputMimeType = mimeType,
                    uri = uri,
                    durationOrigin = duration,
                    addDate = dateModified,
                    size = size,
                    rotateOrigin = orientation,
                    originSize = Size2(width, height)
                )
                item.mediaId = id
                // Missing metadata is read in the background and applied on the main thread
                if (width <= 0 || height <= 0 || duration <= 0 || orientation < 0) {
                    // The item is returned at once with the cursor's values, so callers may see
                    // its size, duration and rotation change later. If the retriever fails, the
                    // failure is only logged and the item keeps the cursor values.
                    GlobalScope.launch(MediaItem2.dispatcher()) {
                        // The results are written to a clone off the main thread; item itself
                        // changes only inside the Main block through update.
                        val tempItem = item.cloneItem()
                        val mmr = MediaMetadataRetriever()
                        try {
                            mmr.setDataSource(path)
                            // Each key overwrites the captured cursor value only when the
                            // retriever returns non-null.
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                ?.let {
                                    duration = it.toLong()
                                }
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                ?.let {
                                    orientation = it.toInt()
                                }
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                                ?.let {
                                    width = it.toInt()
                                }
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                                ?.let {
                                    height = it.toInt()
                                }
                            // Swapped so originSize is in displayed orientation: a 1920x1080
                            // stream with rotation 90 becomes 1080x1920.
                            if (orientation == 90 || orientation == 270) {
                                width = height.also { height = width } //交换宽高
                            }
                            tempItem.rotateOrigin = orientation
                            tempItem.durationOrigin = duration
                            // The trim end is reset to the full duration just read.
                            tempItem.endTime = duration
                            tempItem.originSize = Size2(width, height)
                            tempItem.outPutSize = tempItem.originSize.copy()
                            withContext(Dispatchers.Main) {
                                item.update(tempItem)
                            }
                        } catch (e: Exception) {
                            Logger.warn(TAG, "createFromCursor ${item.fileName}: ", e)
                        } finally {
                            // Runs after success or failure, so the retriever is released in both
                            // cases.
                            mmr.release()
                        }
                    }
                }
                return item
            } catch (e: Exception) {
                Logger.warn(TAG, "createFromCursor : ignore ", e)
            }
            return null
        }

        /**
         * Passes a null path, so createFromMediaRetriever takes the context and uri branch.
         */
        public fun createFromUri(context: Context, uri: Uri) =
            createFromMediaRetriever(context, uri, null)

        /**
         * Uses context and uri when both are given, otherwise the path. It returns null when
         * neither is usable, when the resolved path is null or empty, when the clip is shorter
         * than 1000 ms, or when the retriever throws. Missing metadata defaults to 0 or an empty
         * MIME type.
         */
        public fun createFromMediaRetriever(context: Context?, uri: Uri?, path: String?) = let {
            val isUri = context != null && uri != null
            if (isUri || !path.isNullOrEmpty()) {
                val mmr = MediaMetadataRetriever()
                // This val shadows the path parameter and holds the built item or null.
                val path = try {
                    if (uri != null && context != null) {
                        mmr.setDataSource(context, uri)
                        ClipIdFilter.getPath(context, uri)
                    } else {
                        mmr.setDataSource(path)
                        path
                    }?.takeIf { it.isNotEmpty() }
                        ?.run {
                            val duration = mmr.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION
                            )?.toLong() ?: 0L
                            val mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""
                            val rotateOrigin = mmr.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                            )?.toInt() ?: 0
                            var width = mmr.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                            )?.toInt()?: 0
                            var height = mmr.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                            )?.toInt()?: 0
                            // addDate and size come from the file on disk at the resolved path,
                            // not from the retriever.
                            val file  = File(this)
                            val lastModify  = file.lastModified()
                            val length = file.length()

                            if (rotateOrigin == 90 || rotateOrigin == 270) {
                                width = height.also { height = width } //交换宽高
                            }
                            // Clips under one second are rejected, so an 800 ms clip yields null.
                            if (duration >= 1000) {
                                return@run MediaItem3(
                                    pathData = this,
                                    inputMimeType = mimeType,
                                    uri = uri ?: Uri.EMPTY,
                                    durationOrigin = duration,
                                    addDate = lastModify,
                                    size = length,
                                    rotateOrigin = rotateOrigin,
                                    originSize = Size2(width, height)
                                )
                            }
                            null
                        }
                } catch (e: Exception) {
                    Logger.error(TAG, "createFromMediaRetriever : ", e)
                    null
                } finally {
                    mmr.release()
                }
                // Returns the item from the try block, or null on failure.
                return@let path
            }
            // Reached when there is neither a context and uri pair nor a non-empty path.
            null
        }
    }
}
