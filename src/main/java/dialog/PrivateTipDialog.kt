package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.preferences.AppPreferences
import gallery.R

/**
 * Tells what the private album does (Android 11 and later: files leave MediaStore). Once the user
 * has read it (OK), the preference keeps it from showing again.
 */
class PrivateTipDialog(private val context: Context) {

    fun show(): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(R.string.gallery_private_tip_title)
            .setMessage(R.string.gallery_private_tip_message)
            .setPositiveButton(R.string.gallery_ok) { _, _ ->
                AppPreferences.obtain(context).setPrivacyTipsShown(true)
            }
            .show()
}
