package app.launcher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import gallery.GalleryLauncher
import com.fenvaro.photos.gallery.simple.GalleryManager

abstract class CameraLauncher : GalleryManager() {

    companion object {
        /** The detail viewer's camera item: back to the camera home (same as launch). */
        fun launchCameraByCategory(context: Context, hiddenStatusBar: Boolean = false) = launch(context, hiddenStatusBar)

        /**
         * Starts the camera home screen with a single boolean extra.
         */
        fun launch(
            context: Context,
            hiddenStatusBar: Boolean = false,
        ) {
            // The camera home screen (LibCameraHomeActivity), named by class name as GalleryLauncher does.
            val intent = Intent().setClassName(context, GalleryLauncher.HOME_ACTIVITY)
            val bundle = Bundle().apply {
                // The key must match what LibCameraHomeActivity reads for this flag.
                putBoolean("key-full-screen", hiddenStatusBar)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
