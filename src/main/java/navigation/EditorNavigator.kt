package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.fenvaro.lib.photos.editor.PhotoEditorLauncher
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import fenvaro.iab.lib.vip.VipPreferences
import java.io.File

/**
 * Where the home screen's tool buttons go once the picker has returned the user's media: the
 * collage editor, the video tools (trim 12545, compress 12548, reverse 12553), the video editor,
 * and the system's settings page of this app when a permission was denied for good.
 *
 * The video editor and the video tools are modules of their own; they are reached by their
 * activity's class name, with the extras their launchers write (VideoEditorLauncher,
 * videotoolui.LabelDialogFragment), so the home screen does not depend on their code.
 */
object EditorNavigator {

    const val VIDEO_EDITOR_ACTIVITY = "com.fenvaro.video.editor.common.ui.VideoEditorActivity"
    const val VIDEO_CLIP_ACTIVITY = "com.fenvaro.videotoolui.VideoClipActivity"

    /** Opens the collage editor with the picked pictures (at most nine); nothing with none. */
    @JvmStatic
    fun openCollage(activity: Activity, data: List<ResItemWrapper>) {
        val paths = data.mapNotNull { (it.item as? MediaItem)?.path }
        if (paths.isEmpty()) return
        PhotoEditorLauncher.openCollage(activity, paths)
    }

    /**
     * Opens the video tool [action] (12545 trim, 12548 compress, 12553 reverse, ...) on the first
     * picked video. The tool shows its ad only to users who are not VIP.
     */
    @JvmStatic
    fun openVideoTool(activity: Activity, data: List<ResItemWrapper>, action: Int) {
        val item = data.firstOrNull()?.item as? MediaItem ?: return
        val path = item.path ?: return
        val intent = Intent().setClassName(activity, VIDEO_CLIP_ACTIVITY).apply {
            setData(Uri.fromFile(File(path)))
            putExtras(Bundle().apply {
                putBoolean("ask_result", false)
                putBoolean("request_need_start_home_activity", false)
                putInt("request_action_flag", action)
                putBoolean("is_tool_action", true)
                putBoolean("tool_show_ad", !VipPreferences.getInstance().isVipNow())
            })
        }
        activity.startActivity(intent)
    }

    /** Opens the video editor on a new project made of the picked media, in the picked order. */
    @JvmStatic
    fun openVideoEditor(activity: Activity, data: List<ResItemWrapper>) {
        if (data.isEmpty()) return
        val paths = data.map { it.getPath(activity) }
        val types = data.map {
            when (it.type) {
                ResItemWrapper.Type.Image -> "image/*"
                ResItemWrapper.Type.Video -> "video/*"
                ResItemWrapper.Type.Material -> "pag/*"
                else -> throw IllegalArgumentException("Unsupported type: $it")
            }
        }
        val intent = Intent().setClassName(activity, VIDEO_EDITOR_ACTIVITY).apply {
            putExtras(Bundle().apply {
                putBoolean("key_ask_result", false)
                putBoolean("key_request_need_start_home_activity", false)
                putBoolean("key_request_need_promotion", false)
                putInt("key_special_request_type", -1)
                putString("key_special_request_value", null)
                putCharSequenceArray("key_request_media_ptahs", paths.toTypedArray())
                putCharSequenceArray("key_request_media_types", types.toTypedArray())
            })
        }
        activity.startActivity(intent)
    }

    /** Opens the system's details page of this app, where the user can grant what was denied. */
    @JvmStatic
    fun openPermissionSettings(activity: Activity) {
        activity.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            )
        )
    }
}
