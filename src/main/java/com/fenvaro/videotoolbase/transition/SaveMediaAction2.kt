/*
 * Saves a cached media file into the device media store in the background and reports the result
 * as a new media item. A call to launchSaveMedia starts an IO coroutine that generates a file
 * name, stamps the current time and hands the cache path, target folder, title and output type to
 * the media save helper. One callback adjusts the content values before they are written. The
 * other turns the save outcome into a MediaItem2, or into null when no URI came back.
 */
package com.fenvaro.videotoolbase.transition

import android.content.Context
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.MediaSaveHelper
import com.fenvaro.videotoolbase.data.MediaItem2
import options.SpinnerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SaveMediaAction2(
    private val scope: CoroutineScope,
    private val context: Context,
    private val cachePath: String,
    private val relativePath: String,
    private val item: MediaItem2,
    private val outputType: String
) {

    fun launchSaveMedia(success: (MediaItem2?) -> Unit) {
        // The media-store work runs on the IO dispatcher and launch returns at once, so the caller
        // gets its result only through success.
        scope.launch(Dispatchers.IO) {
            // The name is generated once and is reused both for the save and for the path of the
            // returned item.
            val fileName = SpinnerOptions.generateName()
            // The time is captured once, so the saved entry and the returned item carry the same
            // modification time.
            val dateModified = System.currentTimeMillis()
            val contentResolver = context.contentResolver
            MediaSaveHelper.saveToMediaStore(
                contentResolver,
                cachePath,
                fileName,
                relativePath,
                item.title,
                dateModified,
                outputType,
                { contentValues ->
                    // Fill in the duration only when the saver did not provide one.
                    if (!contentValues.containsKey("duration")) {
                        contentValues.put(
                            "duration",
                            item.durationCurrent
                        )
                    }
                },
                { newTitle, uri, mime, duration, fileSize, orientation ->
                    if (uri == null) {
                        // A missing URI means nothing was stored, and the caller receives null
                        // instead of an item.
                        success(null)
                    } else {
                        val path = "$fileName/$relativePath/$newTitle.$outputType"
                        Logger.log("MediaTransitionHelper", "save media success $path")
                        // The returned item takes the mime, duration and size reported by the
                        // save; a reported duration of zero or less (the retriever read none)
                        // falls back to the clip's current duration, as the video saver does.
                        success(
                            MediaItem2(
                                path,
                                mime,
                                uri,
                                if (duration > 0) duration else item.durationCurrent,
                                dateModified,
                                fileSize,
                                1
                            )
                        )
                    }
                }
            )
        }
    }

}
