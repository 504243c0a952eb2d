/*
 * Turns the outcome of a media-store save into an image-style media item for the success callback.
 * A null URI is passed on as null. Otherwise the item takes the source's scaled output size and
 * the reported orientation, and its original duration and end time are both set to the reported
 * duration.
 */
package com.fenvaro.videotoolbase.transition

import android.net.Uri
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.ImageItem2
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3

internal class SaveMediaWithDurationCallback(
    private val success: (MediaItem2?) -> Unit,
    private val cachePath: String,
    private val relativePath: String,
    private val outputType: String,
    private val item: MediaItem3,
    private val dateModified: Long
) {

    fun onSavedWithDuration(
        newTitle: String,
        uri: Uri?,
        mime: String,
        duration: Long,
        fileSize: Long,
        orientation: Int
    ) {
        if (uri == null) {
            success(null)
        } else {
            // For example, cache path /c, folder Movies, title clip and type mp4 give
            // /c/Movies/clip.mp4.
            val path = "$cachePath/$relativePath/$newTitle.$outputType"
            Logger.log("MediaTransitionHelper", "save media success $path")
            success(
                ImageItem2(
                    path, mime, uri,
                    item.scaledOutPutSize(), orientation,
                    dateModified, fileSize
                ).apply {
                    durationOrigin = duration
                    endTime = duration
                }
            )
        }
    }

}
