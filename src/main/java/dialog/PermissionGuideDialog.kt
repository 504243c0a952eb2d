package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.fenvaro.videotoolui.R

/**
 * Explains that access to all photos and videos is given in the system settings (the system will
 * not ask again); [callback] gets true when the user chooses to go there, false otherwise.
 */
fun Activity.showPermissionGuideDialog(callback: (Boolean) -> Unit) {
    var answered = false
    AlertDialog.Builder(this)
        .setTitle(R.string.permission_dialog_title)
        .setMessage(R.string.explore_permission_guide)
        .setPositiveButton(R.string.go_to_settings) { _, _ -> answered = true; callback(true) }
        .setNegativeButton(R.string.tools_cancel) { _, _ -> answered = true; callback(false) }
        .setOnDismissListener { if (!answered) callback(false) }
        .show()
}
