package app.ui.permission

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.fenvaro.photos.gallery.simple.R

/** The gallery's explanation before asking again for access to photos and videos. */
object PermissionDialogs {
    /**
     * Explains why the gallery needs media access. [goToSettings]: the permission can only be
     * given in the system settings now (asking again would not show the system dialog). The
     * positive button answers [onResult] with that flag (true: open the settings, false: ask
     * again); cancel answers nothing.
     */
    @JvmStatic
    fun showPermissionDialog(activity: Activity, goToSettings: Boolean, onResult: (Boolean) -> Unit): AlertDialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.gallery_permission_title)
            .setMessage(R.string.gallery_need_more_permission)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(if (goToSettings) R.string.gallery_permission_settings else R.string.gallery_permission_allow) { _, _ ->
                onResult(goToSettings)
            }
            .show()
}
