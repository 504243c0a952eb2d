/*
 * Holds a video uri and a frame time in microseconds, with a fixed width and height of 200.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.net.Uri

class Thumbnail(var uri: Uri, var timeUs: Long) {
    val width = 200
    val height = 200

}
