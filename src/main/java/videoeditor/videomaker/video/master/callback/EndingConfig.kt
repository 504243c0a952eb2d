/*
 * Gives the effect-resource paths base class this app's folder name and the URL of the
 * video-ending config, and exposes the shared preferences passed in. The companion holds the
 * storage permission names to request, chosen for the running Android version when the class first
 * loads.
 */
package videoeditor.videomaker.video.master.callback

import android.content.Context
import android.content.SharedPreferences
import com.fenvaro.covideoeditor.common.util.utils.SdkVersions
import com.fenvaro.video.editor.common.ui.EffectResourcePaths

class EndingConfig(
    context: Context,
    sharedPrefs: SharedPreferences,
) : EffectResourcePaths(context){
    val preferences: SharedPreferences = sharedPrefs
    /**
     * The same name appears as a path segment in the ending config URL.
     */
    val appFolder: String = "FilmCut"

    override fun getAppFolderName(): String? {
        return appFolder
    }

    override fun getEndingConfigUrl(useBackupUrl: Boolean): String? {
        // The base from getBaseUrl, primary or backup by useBackupUrl, gets the fixed path
        // appended with no separator, so the result is a well-formed path only if the base ends
        // with a slash.
        return getBaseUrl(useBackupUrl) + "fenvaro_base_video_ending_v2/FilmCut/Config/fenvaro_base_video_ending.json"
    }

    companion object {
        // Computed once, depending on the running SDK version
        val storagePermissions: Array<String?> =
            if (SdkVersions.isTiramisuOrLater()) {
                // From Tiramisu on, media reads are requested as separate image and video
                // permissions.
                arrayOf(
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO"
                )
            } else if (SdkVersions.isROrLater()) {
                // From R up to Tiramisu only read access is requested; older versions also ask for
                // write access.
                arrayOf(
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
            } else {
                arrayOf(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
            }
    }
}
