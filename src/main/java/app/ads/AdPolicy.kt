package app.ads

import android.content.Context
import support.ConsentChecker

/**
 * The ad consent as the app's gallery pages ask for it (app.gallery.fragments.PhotosFragment):
 * the tree's consent check (support.ConsentChecker). [showForm] asks for the form when consent is
 * missing; no consent form is available here, so it changes nothing.
 */
object AdPolicy {
    @JvmStatic
    fun isGranted(context: Context, showForm: Boolean): Boolean = ConsentChecker.isGranted(context)
}
