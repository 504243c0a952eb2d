/*
 * Scales a video size to a surface while keeping its aspect ratio, either so that it covers the
 * whole surface or so that it fits inside it.
 */
package com.fenvaro.template.editor.utils

import android.util.Size
import kotlin.math.min

object VideoSizeUtils {

    fun getCoverSize(surfaceSize: Size, videoSize: Size): Size {
        // Dividing by the smaller ratio makes both sides at least as large as the surface, for
        // example surface 1080x1920 and video 1920x1080 give scale 0.5625 and a size of 3413x1920.
        val scale = min(
            videoSize.width / surfaceSize.width.toFloat(),
            videoSize.height / surfaceSize.height.toFloat()
        )
        val width = videoSize.width / scale
        val height = videoSize.height / scale
        return Size(width.toInt(), height.toInt())
    }

    fun getFitSize(surfaceSize: Size, videoSize: Size): Size {
        // With the same sizes the scale is min(0.5625, 1.778) = 0.5625, giving 1080x607, so one
        // side matches the surface and the other fits inside it.
        val scale = min(
            surfaceSize.width / videoSize.width.toFloat(),
            surfaceSize.height / videoSize.height.toFloat()
        )
        val width = videoSize.width * scale
        val height = videoSize.height * scale
        return Size(width.toInt(), height.toInt())
    }
}
