package gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Opens the gallery home (photos timeline and albums) from the app's main screen. The home
 * activity is named by its class name, so this launcher does not pull the whole gallery screen
 * into its callers' build.
 */
object GalleryLauncher {
    const val HOME_ACTIVITY = "com.fenvaro.photos.gallery.home.LibCameraHomeActivity"

    @JvmStatic
    @JvmOverloads
    fun start(context: Context, fullScreen: Boolean = false) {
        val intent = Intent().setClassName(context, HOME_ACTIVITY)
        intent.putExtras(Bundle().apply {
            putBoolean("key-full-screen", fullScreen)
            // The grids' Delete offers the recycle bin (BaseControlMediaFragment, AbstractAlbumFragment).
            putBoolean("key-show-recycler_check", true)
        })
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
