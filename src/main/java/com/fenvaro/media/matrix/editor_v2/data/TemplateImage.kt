package com.fenvaro.media.matrix.editor_v2.data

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

    companion object {
        /** The media fills the slot and is cropped to it. */
        const val SCALE_MODE_CROP = 2

        /** The media is fitted inside the slot, bars around it. */
        const val SCALE_MODE_FIT = 3
    }
}
