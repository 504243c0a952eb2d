package app.permission

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.fenvaro.video.editor.res.picker.ui.R

/**
 * Asks what to do after media access was refused: with [isGotoSettings], open the app's settings
 * (the callback gets true); otherwise ask the system again (false). Cancel does nothing.
 */
object PermissionChoiceDialog {
    @JvmStatic
    fun showChoiceDialog(activity: Activity, isGotoSettings: Boolean, callback: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.picker_permission_title)
            .setMessage(if (isGotoSettings) R.string.picker_permission_settings else R.string.picker_permission_again)
            .setPositiveButton(R.string.picker_permission_allow) { _, _ -> callback(isGotoSettings) }
            .setNegativeButton(R.string.picker_permission_cancel, null)
            .show()
    }
}
