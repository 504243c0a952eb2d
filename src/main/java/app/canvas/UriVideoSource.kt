package app.canvas

import android.net.Uri

/**
 * A frame of a video for Glide's timeline thumbnails (written for the editor core): the video,
 * the frame time in microseconds, and the thumbnail's target width and height.
 */
data class UriVideoSource(val uri: Uri, val time: Long, val width: Int, val height: Int)
