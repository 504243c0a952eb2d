package com.fenvaro.media.matrix.editor_v2.data

import org.libpag.PAGComposition
import org.libpag.PAGImageLayer

/**
 * One picture slot of a template: the time it covers on the template's timeline (microseconds),
 * the media that fills it, and the user's framing of that media (scale and shift, and the scale
 * mode of the slot).
 */
data class TemplateImage(
    var startTime: Long,
    var duration: Long,
    var replaceFilePath: String? = null,
    var replaceFileMime: String? = null,
    var scaleMode: Int = SCALE_MODE_CROP,
    var scale: Float = 1f,
    var translationX: Float = 0f,
    var translationY: Float = 0f,
) {
    val isVideo: Boolean get() = replaceFileMime?.startsWith("video") == true

    /**
     * The template's PAG picture layer this slot fills; its parent is the template's composition
     * (the canvas), whose bounds the crop pages frame the media to.
     */
    var materialLayer: PAGImageLayer = inComposition(0, 0, 0L)

    companion object {
        /** The media fills the slot and is cropped to it. */
        const val SCALE_MODE_CROP = 2

        /** The media is fitted inside the slot, bars around it. */
        const val SCALE_MODE_FIT = 3

        /** A picture layer of the given length in a composition (canvas) of the given size. */
        @JvmStatic
        fun inComposition(width: Int, height: Int, duration: Long): PAGImageLayer {
            val layer = PAGImageLayer.Make(width, height, duration)
            PAGComposition.Make(width, height).addLayer(layer)
            return layer
        }
    }
}
