package com.fenvaro.videotoolbase.transition

import android.content.Context
import android.provider.MediaStore
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.MediaSaveHelper
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import config.SpinnerOptions

class MediaTransitionHelper {

    class FirstItemNotify(private val listener: TranscodeListener?, val item: MediaItem2) {

        /**
         * Always reports index 0. Nothing happens when the listener is null.
         */
        suspend fun notifyListener() {
            listener?.onClipInserted(0, item)
        }
    }

    class ItemNotifyD(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem2
    ) {

        /**
         * Nothing happens when the listener is null. The index is passed through unchecked.
         */
        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyI(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyM(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyO(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem2
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyS(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyQ(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyG(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyC(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyE(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyK(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    // Saves the cached output into the media store on the IO dispatcher and reports
    // the saved item, or null when no uri was created.
    class SaveMediaAction(
        private val scope: CoroutineScope,
        private val context: Context,
        private val cachePath: String,
        private val relativePath: String,
        private val item: MediaItem3,
        private val outputType: String
    ) {

        fun saveMedia(success: (MediaItem3?) -> Unit) {
            scope.launch(Dispatchers.IO) {
                val rootPath = SpinnerOptions.getRootFolder()
                // Taken once so the media store record and the returned item carry the same
                // modified time.
                val dateModified = System.currentTimeMillis()
                MediaSaveHelper.saveToMediaStore(
                    context.contentResolver,
                    cachePath,
                    rootPath,
                    relativePath,
                    item.title,
                    dateModified,
                    outputType,
                    {
                        // Only fill in the duration when the values do not already carry one, so a
                        // duration set earlier is kept.
                        if (!it.containsKey(MediaStore.MediaColumns.DURATION)) {
                            it.put(
                                MediaStore.MediaColumns.DURATION,
                                item.durationCurrent
                            )
                        }
                        // The width key alone decides whether both width and height are written;
                        // if width is already present, height is left as it is.
                        if (!it.containsKey(MediaStore.MediaColumns.WIDTH)) {
                            // Computed again for the saved item below, so both use the same scaled
                            // output size.
                            val size = item.scaledOutPutSize()
                            it.put(MediaStore.MediaColumns.WIDTH, size.width)
                            it.put(MediaStore.MediaColumns.HEIGHT, size.height)
                        }
                    },
                    { newTitle, uri, mime, duration, fileSize, type ->
                        if (uri == null) {
                            success.invoke(null)
                        } else {
                            // The path uses the title passed back rather than item.title. For
                            // example, root "/storage/emulated/0", relative "Movies", title
                            // "clip", type "mp4" gives "/storage/emulated/0/Movies/clip.mp4".
                            val resultPath =
                                rootPath.plus("/$relativePath/$newTitle.$outputType")
                            Logger.info("MediaTransitionHelper", "save media success $resultPath")
                            // A reported duration of zero or less falls back to the clip's current
                            // duration.
                            val savedItem = MediaItem3(
                                resultPath, mime,
                                uri, if (duration > 0) duration else item.durationCurrent,
                                dateModified, fileSize, type, item.scaledOutPutSize()
                            )
                            success.invoke(savedItem)
                        }
                    })
            }
        }
    }

}
