/*
 * Models one media file picked from the device (path, MIME type, content URI, size, date,
 * duration) together with the edit settings a user applies to it: the trim range, volume, speed,
 * quality, fades and transcode state. The constructor splits the path into directory, name, title
 * and extension and sets the trim range to the whole original duration. Derived durations read
 * startTime, endTime and durationOrigin on each access, so changing those fields changes every
 * formatted string. The cloneItem, clone and update methods copy the edit state between instances,
 * and equals and hashCode take that state into account.
 */
package com.fenvaro.videotoolbase.data

import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import com.fenvaro.audiotool.commonlib.utils.DurationFormatter
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext
import ui.helpers.joinPath
import androidx.core.math.MathUtils

open class MediaItem2(
    pathData: String,
    val inputMimeType: String,
    val uri: Uri,
    var durationOrigin: Long,
    val addDate: Long,
    val size: Long,
    val flag: Int = FLAG_MEDIA_AUDIO
) : Comparable<MediaItem2>, Serializable {

    companion object {
        const val TAG = "MediaItem"

        const val FLAG_MEDIA_VIDEO = 0
        const val FLAG_MEDIA_AUDIO = 1
        const val FLAG_MEDIA_IMAGE = 2
        const val FLAG_AD = -1

        const val SPEED_05 = 0.5f
        const val SPEED_10 = 1.0f
        const val SPEED_15 = 1.5f
        const val SPEED_20 = 2.0f

        const val SPEED_DEFAULT = SPEED_10

        const val QUALITY_LOW = 1.0f
        const val QUALITY_MEDIUM = 0.5f
        const val QUALITY_HIGH = 0.2f

        const val QUALITY_DEFAULT = QUALITY_HIGH

        const val FPS_5 = 5
        const val FPS_10 = 10
        const val FPS_15 = 15
        const val FPS_20 = 20
        const val FPS_MEDIUM_MOVIE = 24
        const val FPS_HIGH_MOVIE = 30


        /**
         * These two fragments build a selection for several MIME types: the start fragment is
         * repeated once per extra type before the end fragment, so two types give "mime_type=? or
         * mime_type=?".
         */
        const val sSelectionBaseStart = "mime_type=? or "
        const val sSelectionBaseEnd = "mime_type=?"


        /**
         * Scales date_modified by its digit count so that every value between 2 and 12 digits ends
         * up with 13 digits before the descending sort. For example, 1700000000 (10 digits) is
         * multiplied by 1000, which places second-based and millisecond-based values on one scale;
         * ties fall back to _id descending.
         */
        const val sSortedOrder: String =
            "case when (date_modified >= 10 and date_modified < 100) then date_modified * 100000000000 when (date_modified >= 100 and date_modified < 1000) then date_modified * 10000000000 when (date_modified >= 1000 and date_modified < 10000) then date_modified * 1000000000 when (date_modified >= 10000 and date_modified < 100000) then date_modified * 100000000 when (date_modified >= 100000 and date_modified < 1000000) then date_modified * 10000000 when (date_modified >= 1000000 and date_modified < 10000000) then date_modified * 1000000 when (date_modified >= 10000000 and date_modified < 100000000) then date_modified * 100000 when (date_modified >= 100000000 and date_modified < 1000000000) then date_modified * 10000 when (date_modified >= 1000000000 and date_modified < 10000000000) then date_modified * 1000 when (date_modified >= 10000000000 and date_modified < 100000000000) then date_modified * 100 when (date_modified >= 100000000000 and date_modified < 1000000000000) then date_modified * 10 else date_modified end desc ,_id desc"

        /**
         * The dispatcher's single thread is created lazily on first access and is then shared by
         * every caller of the three accessors below.
         */
        val scope: ExecutorCoroutineDispatcher by lazy { createRetrieverScope() }

        /** The same single background thread, under the names the item classes use. */
        val backgroundContext: ExecutorCoroutineDispatcher get() = scope
        val retrieverScope: ExecutorCoroutineDispatcher get() = scope
        fun dispatcher(): ExecutorCoroutineDispatcher = scope

        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        private fun createRetrieverScope(): ExecutorCoroutineDispatcher {
            return newSingleThreadContext("media_item_retriever")
        }
    }

    /**
     * Only renameWithTitle can change this after construction; filePath is rebuilt from it on each
     * access.
     */
    var fileName: String
        private set
    val fileDir: String
    val postfix: String

    /**
     * Starts as the file name without its extension, and is replaced by renameWithTitle.
     */
    var originTitle: String
        private set
    var title: String
    var mediaId: Int = 0

    var startTime: Long = 0
    var endTime: Long
    var volumePercent: Float
    var transcodeProgress: Float
    var transcodeStatus: TranscodeStatus
    var quality: Float
    var speedRate: Float
    var fadeInSec: Float = 0f
    var fadeOutSec: Float = 0f

    var transcodeHolder: MediaTransitionHelper.ListenerHandle? = null


    /**
     * A new SimpleDateFormat is built on every read with the default locale, so the text follows
     * the device's current locale.
     */
    val dateString: String
        get() = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(addDate))

    /**
     * Negative ranges become 0 and ranges longer than the source are capped. For example,
     * startTime 2000 with endTime 1000 yields 0.
     */
    val durationCurrent: Long
        get() = MathUtils.clamp(endTime - startTime, 0L, durationOrigin)

    /**
     * Uses fixedEndTime rather than endTime, so a clip shorter than 1.5 s is measured at its
     * stretched length.
     */
    val durationCurrentFormatted: Long
        get() = MathUtils.clamp(
            DurationFormatter.roundToHundredths(fixedEndTime()) -
                    DurationFormatter.roundToHundredths(startTime),
            0L,
            DurationFormatter.roundToHundredths(durationOrigin)
        )

    /**
     * The GIF variant of the value above, bounded by fixedGifEndTime. For example, a 90 s trim
     * range yields 60 s.
     */
    val durationCurrentFormattedGif: Long
        get() = MathUtils.clamp(
            DurationFormatter.roundToHundredths(fixedGifEndTime()) -
                    DurationFormatter.roundToHundredths(startTime),
            0L,
            DurationFormatter.roundToHundredths(durationOrigin)
        )

    val durationGifString: String
        get() = DurationFormatter.formatDuration(durationCurrentFormattedGif, true)


    val durationString: String
        get() = DurationFormatter.formatDuration(durationCurrentFormatted, true)

    /**
     * Divides the formatted duration by the playback speed. For example, 10000 ms at speed 2.0
     * gives 5000 ms.
     */
    val durationSpeedString: String
        get() = DurationFormatter.formatDuration((durationCurrentFormatted / speedRate).toLong(), true)

    val filePath
        get() = fileDir.joinPath(fileName)

    init {
        // For "/a/b/song.mp3" this gives fileName "song.mp3", originTitle "song", fileDir "/a/b"
        // and postfix "mp3". A name with no dot leaves originTitle and postfix both equal to the
        // whole name, and a path with no separator makes fileDir the whole path.
        fileName = pathData.substringAfterLast(File.separatorChar)
        originTitle = fileName.substringBeforeLast('.')
        fileDir = pathData.substringBeforeLast(File.separatorChar)
        title = originTitle
        postfix = fileName.substringAfterLast('.')
        // The trim range starts as the full source, from 0 to durationOrigin.
        endTime = durationOrigin
        quality = QUALITY_DEFAULT
        speedRate = 1.0f
        volumePercent = 1.0f
        transcodeProgress = 0.0f
        transcodeStatus = TranscodeStatus.INIT
    }

    /** A copy with this item's settings (range, volume, speed, quality, fades, transcode state). */
    open fun cloneItem(): MediaItem2 {
        // The copy is rebuilt from filePath, so its originTitle comes from the current fileName;
        // after a rename it is the new title. transcodeHolder is not copied.
        return MediaItem2(filePath, inputMimeType, uri, durationOrigin, addDate, size, flag).also {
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
        }
    }

    /**
     * Detaches any transcode listener first. A FAILED or FINISH status is kept so that a finished
     * outcome is not overwritten, and every other status becomes CANCELED.
     */
    fun cancelTranscode() {
        transcodeHolder?.unregister()
        if (transcodeStatus != TranscodeStatus.FAILED
            && transcodeStatus != TranscodeStatus.FINISH
        ) {
            transcodeStatus = TranscodeStatus.CANCELED
        }
    }

    /**
     * Produces the same copy as cloneItem and also logs the URI.
     */
    open fun clone(): MediaItem2 {
        Logger.info(
            TAG,
            "clone : $uri"
        )
        val clone = MediaItem2(
            filePath,
            inputMimeType,
            uri,
            durationOrigin,
            addDate,
            size,
            flag
        )
        clone.title = title
        clone.mediaId = mediaId
        clone.startTime = startTime
        clone.endTime = endTime
        clone.volumePercent = volumePercent
        clone.quality = quality
        clone.speedRate = speedRate
        clone.fadeInSec = fadeInSec
        clone.fadeOutSec = fadeOutSec
        clone.transcodeProgress = transcodeProgress
        clone.transcodeStatus = transcodeStatus
        return clone
    }


    fun dataSize(context: Context): String {
        return Formatter.formatFileSize(context, size)
    }

    /**
     * Compares identity fields together with the full edit state, so two items for the same file
     * with different trim or volume settings are not equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is MediaItem2 &&
                this.mediaId == other.mediaId &&
                this.uri == other.uri &&
                this.filePath == other.filePath &&
                this.inputMimeType == other.inputMimeType &&
                this.durationOrigin == other.durationOrigin &&
                this.addDate == other.addDate &&
                this.size == other.size &&
                this.flag == other.flag &&
                this.title == other.title &&
                this.startTime == other.startTime &&
                this.endTime == other.endTime &&
                this.volumePercent == other.volumePercent &&
                this.quality == other.quality &&
                this.speedRate == other.speedRate &&
                this.fadeInSec == other.fadeInSec &&
                this.fadeOutSec == other.fadeOutSec &&
                this.transcodeProgress == other.transcodeProgress &&
                this.transcodeStatus == other.transcodeStatus
    }

    /**
     * Combines the fields with the usual multiplier of 31. The path is represented by fileName,
     * fileDir and postfix.
     */
    override fun hashCode(): Int {
        var result = mediaId
        result = 31 * result + uri.hashCode()
        result = 31 * result + durationOrigin.hashCode()
        result = 31 * result + addDate.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + flag
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileDir.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + postfix.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + volumePercent.hashCode()
        result = 31 * result + quality.hashCode()
        result = 31 * result + speedRate.hashCode()
        result = 31 * result + fadeInSec.hashCode()
        result = 31 * result + fadeOutSec.hashCode()
        result = 31 * result + transcodeProgress.hashCode()
        result = 31 * result + transcodeStatus.hashCode()
        return result
    }

    // Clips shorter than 1.5 s are stretched to 1.5 s, limited by the original duration
    fun fixedEndTime(): Long = when {
        // For example, startTime 5000 with an 800 ms range and durationOrigin 6000 gives min(6500,
        // 6000) = 6000.
        durationCurrent < 1500 -> min(startTime + 1000 + 500, durationOrigin)
        else -> endTime
    }

    /**
     * Returns the fade-in in seconds. When both fades together exceed the clip, the fade-in is
     * scaled by its share of the total and truncated to tenths.
     */
    fun fixedFadeInSec(): Float {
        var fixedFadeInSec = fadeInSec
        val currentDurationSec = durationCurrentFormatted / 1000f
        // For example, a 3 s clip with fadeIn 2 and fadeOut 2 gives 3*2*10/4 = 15, which becomes
        // 1.5 s.
        fixedFadeInSec = if (fixedFadeInSec <= 0) {
            0f
        } else if (currentDurationSec < fixedFadeInSec + fadeOutSec) {
            // 剩余时长不能小于淡入加淡出
            (currentDurationSec * fixedFadeInSec * 10 / (fixedFadeInSec + fadeOutSec)).toInt() / 10f
        } else {
            fixedFadeInSec
        }
        return fixedFadeInSec
    }

    /**
     * Returns the fade-out in seconds. When both fades together exceed the clip, the fade-out
     * takes whatever fixedFadeInSec leaves. In the 3 s example above this is 3 - 1.5 = 1.5 s.
     */
    fun fixedFadeOutSec(): Float {
        val currentDurationSec: Float = durationCurrentFormatted / 1000f
        return when {
            fadeOutSec <= 0 -> {
                0f
            }
            // The test uses the raw fadeInSec, so with fadeIn 0 and fadeOut 5 on a 3 s clip the
            // fade-out becomes the full 3 s.
            currentDurationSec < fadeInSec + fadeOutSec -> {
                // 剩余时长不能小于淡入加淡出
                currentDurationSec - fixedFadeInSec()
            }
            else -> {
                fadeOutSec
            }
        }
    }

    // Same as fixedEndTime, but a GIF is capped at 60 s
    fun fixedGifEndTime(): Long = when {
        durationCurrent < 1500 -> min(startTime + 1000 + 500, durationOrigin)
        else -> min(endTime, startTime + 60000L)
    }

    /**
     * Only the name part changes; fileDir and postfix stay, so filePath now points to
     * "<dir>/<title>.<postfix>".
     */
    fun renameWithTitle(title: String) {
        fileName = "$title.$postfix"
        originTitle = title
        this.title = title
    }

    /**
     * Copies the edit state and durationOrigin from another item. The path, URI, MIME type, size,
     * date and flag of this item are left as they are.
     */
    open fun update(new: MediaItem2) {
        Logger.debug(
            TAG,
            "update : ${new.title}"
        )
        title = new.title
        mediaId = new.mediaId
        durationOrigin = new.durationOrigin
        startTime = new.startTime
        endTime = new.endTime
        volumePercent = new.volumePercent
        quality = new.quality
        speedRate = new.speedRate
        fadeInSec = new.fadeInSec
        fadeOutSec = new.fadeOutSec
        transcodeProgress = new.transcodeProgress
        transcodeStatus = new.transcodeStatus
    }

    override fun compareTo(other: MediaItem2): Int {
        // Orders items by addDate in whole seconds, so two dates less than 1000 apart compare as
        // equal. For example, a difference of 1500 gives 1.
        return ((addDate - other.addDate) / 1000).toInt()
    }
}
