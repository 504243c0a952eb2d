/*
 * Routes a media Uri and an integer action code to one of three tool activities, and maps action
 * codes to title string resources. launch picks the target class from the code, puts the Uri in
 * the intent data and packs a Bundle of extras that the target activity reads back, then starts
 * it. getTitleRes is a separate lookup that shares no state with launch.
 */
package com.fenvaro.videotoolui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

object LabelDialogFragment {
    @JvmStatic
    fun launch(context: Context, uri: Uri, action: Int = 12545, flags: Int = 0, showAd: Boolean) {
        val cls = when (action) {
            12551 -> {
                VideoGifActivity::class.java
            }
            12801 -> {
                FormatConverterActivity::class.java
            }
            else -> {
                VideoClipActivity::class.java
            }
        }
        val intent = Intent(context, cls).apply {
            data = uri
            putExtras(Bundle().apply {
                // VideoGifActivity reads is_tool_action, tool_show_ad, request_action_flag and
                // request_need_start_home_activity under these exact keys. Renaming a key here or
                // there silently falls back to that activity's defaults.
                putBoolean("ask_result", false)
                putBoolean("request_need_start_home_activity", false)
                putInt("request_action_flag", action)
                // A true value makes VideoGifActivity skip its permission flow and load the media
                // at once.
                putBoolean("is_tool_action", true)
                putBoolean("tool_show_ad", showAd)
            })
            // A value of 0 adds nothing. Other values are ORed into the intent's existing flags.
            if (flags != 0) {
                addFlags(flags)
            }
        }
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Fourteen codes have their own title. Any other value, including 0, gets the cut title.
     * launch still sends such unknown codes to VideoClipActivity, while 12545 itself returns the
     * clip title.
     */
    @StringRes fun getTitleRes(action: Int): Int {
        return when (action) {
            12560 -> {
                R.string.fenvaro_video_tool_dolby_vision_profile_title
            }
            12544 -> {
                R.string.fenvaro_video_tool_video_compression_title
            }
            12545 -> {
                R.string.fenvaro_video_tool_video_clip_title
            }
            12546 -> {
                R.string.fenvaro_video_tool_video_bookmark_title
            }
            12548 -> {
                R.string.fenvaro_video_tool_video_screenshots_title
            }
            12549 -> {
                R.string.fenvaro_video_tool_video_crop_title
            }
            12550 -> {
                R.string.fenvaro_video_tool_video_frame_extractor_title
            }
            12551 -> {
                R.string.fenvaro_video_tool_video_gif_maker_title
            }
            12552 -> {
                R.string.fenvaro_video_tool_videos_merge_title
            }
            12553 -> {
                R.string.fenvaro_video_tool_picture_in_picture_title
            }
            12800 -> {
                R.string.fenvaro_video_tool_universal_audio_extractor_title
            }
            12801 -> {
                R.string.fenvaro_video_tool_video_format_convert_title
            }
            12802 -> {
                R.string.fenvaro_video_tool_audio_editor_title
            }
            12803 -> {
                R.string.fenvaro_video_tool_audio_merge_title
            }
            else -> {
                R.string.fenvaro_video_tool_video_cut_title
            }
        }
    }
}
