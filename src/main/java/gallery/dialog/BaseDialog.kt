package gallery.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** Base of the gallery's own dialogs (progress, text input): an AppCompat dialog in the given theme. */
open class BaseDialog(context: Context, themeResId: Int = 0) : AppCompatDialog(context, themeResId)
