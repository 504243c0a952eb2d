/*
 * Sends the user to the app's store listing by package name: it first tries a market: link that a
 * store app can open, and if no activity takes it, it opens the same listing as a web page.
 */
package rating

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Opens the app's store page so the user can rate it. */
object DeviceUtils {
    fun rateApp(activity: Activity) {
        val pkg = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            // This second launch is outside the try, so if nothing can open the web page either,
            // its ActivityNotFoundException reaches the caller.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
            )
        }
    }
}
