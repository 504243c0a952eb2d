package com.fenvaro.videotoolui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

/**
 * Opens a video tool (trim 12545, compress 12548, reverse 12553, ...) on one video (written for
 * app.ui.ext.openVideoTool; the same screen and extras as navigation.EditorNavigator.openVideoTool).
 */
object VideoToolLauncher {
    private const val VIDEO_CLIP_ACTIVITY = "com.fenvaro.videotoolui.VideoClipActivity"

    @JvmStatic
    fun launch(activity: Activity, path: String, action: Int, showAd: Boolean) {
        val intent = Intent().setClassName(activity, VIDEO_CLIP_ACTIVITY).apply {
            data = Uri.fromFile(File(path))
            putExtras(Bundle().apply {
                putBoolean("ask_result", false)
                putBoolean("request_need_start_home_activity", false)
                putInt("request_action_flag", action)
                putBoolean("is_tool_action", true)
                putBoolean("tool_show_ad", showAd)
            })
        }
        activity.startActivity(intent)
    }
}
