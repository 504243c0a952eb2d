package com.fenvaro.video.editor.res.picker.ui

/** Picker grid and result keys used by MediaPickerFragment. */
object Constants {
    /** Columns of the picker grid (MediaPickerFragment's scroll arithmetic assumes 4). */
    const val PICKER_SPAN_COUNT = 4

    /** Extras of the picker's RESULT_OK intent. */
    object MediaExtra {
        const val VIDEO_COUNT = "video_count"
        const val GIF_COUNT = "gif_count"
        const val IMAGE_COUNT = "image_count"
        const val AUDIO_COUNT = "audio_count"
        const val EXTRA_RESULT_SELECTION = "extra_result_selection"
        const val EXTRA_RESULT = "extra_result"
    }
}
