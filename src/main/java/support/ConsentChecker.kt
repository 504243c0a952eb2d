package support

import android.content.Context

/**
 * Whether the user's ad/analytics consent allows network features. No consent form (UMP) is
 * available here and no personalised ads are served, so consent is not needed: granted.
 */
object ConsentChecker {
    fun isGranted(context: Context): Boolean = true
}
