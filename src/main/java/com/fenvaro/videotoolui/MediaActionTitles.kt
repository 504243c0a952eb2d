package com.fenvaro.videotoolui

import androidx.annotation.StringRes

/** The title of the tool [action] on the transcode screen (the tools' names, as LabelDialogFragment gives them). */
object MediaActionTitles {
    @StringRes
    fun titleRes(action: Int): Int = when (action) {
        12560 -> R.string.fenvaro_video_tool_dolby_vision_profile_title
        12544 -> R.string.fenvaro_video_tool_video_compression_title
        12545 -> R.string.fenvaro_video_tool_video_clip_title
        12546 -> R.string.fenvaro_video_tool_video_bookmark_title
        12548 -> R.string.fenvaro_video_tool_video_screenshots_title
        12549 -> R.string.fenvaro_video_tool_video_crop_title
        12550 -> R.string.fenvaro_video_tool_video_frame_extractor_title
        12551 -> R.string.fenvaro_video_tool_video_gif_maker_title
        12552 -> R.string.fenvaro_video_tool_videos_merge_title
        12553 -> R.string.fenvaro_video_tool_picture_in_picture_title
        12800 -> R.string.fenvaro_video_tool_universal_audio_extractor_title
        12801 -> R.string.fenvaro_video_tool_video_format_convert_title
        12802 -> R.string.fenvaro_video_tool_audio_editor_title
        12803 -> R.string.fenvaro_video_tool_audio_merge_title
        else -> R.string.fenvaro_video_tool_video_cut_title
    }
}
