package guard

import android.content.Context
import app.gallery.ui.isStorageAllowed

/**
 * Gate of the grid actions that rewrite the user's files (move to the private album): the action
 * runs only when the host app allows the gallery to change storage (its gallery callback's
 * isStorageAllowed; without a host callback nothing is allowed).
 */
object ActionGuard {
    @JvmStatic
    fun runChecked(context: Context, action: () -> Unit): Boolean {
        if (!isStorageAllowed(context)) return false
        action()
        return true
    }
}
