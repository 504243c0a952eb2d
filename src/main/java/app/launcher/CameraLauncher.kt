package app.launcher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvaro.photos.gallery.home.LibCameraHomeActivity
import com.fenvaro.photos.gallery.simple.GalleryManager

abstract class CameraLauncher : GalleryManager() {

    companion object {
        /**
         * Starts the camera home screen with a single boolean extra.
         */
        fun launch(
            context: Context,
            hiddenStatusBar: Boolean = false,
        ) {
            val intent = Intent(context, LibCameraHomeActivity::class.java)
            val bundle = Bundle().apply {
                // The key must match what LibCameraHomeActivity reads for this flag.
                putBoolean("key-full-screen", hiddenStatusBar)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
