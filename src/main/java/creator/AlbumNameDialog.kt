package creator

import android.content.Context
import app.ui.callback.InputCallback
import com.fenvaro.photos.gallery.simple.R
import gallery.dialog.InputDialog

/** Asks for a new album's name; [onName] gets the trimmed, non-blank name. */
object AlbumNameDialog {
    @JvmStatic
    fun show(context: Context, onName: (String) -> Unit): InputDialog {
        val dialog = InputDialog(context)
        dialog.setTitle(R.string.gallery_album_new)
        dialog.setListener(object : InputCallback {
            override fun onConfirm(text: String) = onName(text.trim())
        })
        dialog.show()
        return dialog
    }
}
