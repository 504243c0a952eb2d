/*
 * Implements the media action callback by launching editors. openCollageEditor and openPhotoEditor
 * build photo-editor save settings for the default album in collage or single mode, and
 * openVideoEditor gives the video editor launcher the one file path with its MIME type.
 * isAdActivityRunning reports whether the Google Mobile Ads activity is currently running.
 */
package videoeditor.videomaker.video.master.callback

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.fenvaro.lib.photos.editor.SaveSettings
import com.fenvaro.video.editor.common.ui.VideoEditorLauncher
import com.google.android.gms.ads.AdActivity
import media.MediaActionCallback
import util.ColorResolver
import android.content.Context

class PhotoEditorCallback : MediaActionCallback {
    /**
     * The selection and bundle are ignored here, so choosing media triggers nothing from this
     * callback.
     */
    override fun onMediaSelected(
        activity: Activity,
        uri: java.util.ArrayList<Uri>,
        path: java.util.ArrayList<String>,
        mimeType: java.util.ArrayList<String>,
        requestCode: Bundle?
    ) {

    }

    override fun isAdActivityRunning(context: Context): Boolean {
        // Checks by the AdActivity class from the Google Mobile Ads library.
        return ColorResolver.isActivityRunning(AdActivity::class.java, context)
    }

    override fun openCollageEditor(activity: Activity?, path: java.util.ArrayList<String>?) {
        // The inherited behaviour runs first; the collage editor opens after it.
        super.openCollageEditor(activity, path)
        activity?.let {
            // A null activity or null path list opens nothing.
            if (path != null) {
                // Open the photo editor in collage mode
                SaveSettings.Builder(it).run {
                    setPaths(path)
                    // Only collage mode asks the editor to clear its cache; the single-image path
                    // below does not.
                    setClearCache(true)
                    setAlbumName("default")
                    setSaveMode("collage")
                    build().start()
                }
            }
        }
    }

    /**
     * The mimeType and requestCode arguments are not used; only the uri reaches the editor.
     */
    override fun openPhotoEditor(activity: Activity, uri: Uri, mimeType: String, requestCode: Int) {
        // Open the photo editor for a single image
        SaveSettings.Builder(activity).run {
            setUri(uri)
            setAlbumName("default")
            setSaveMode("single")
            build().start()
        }
    }

    override fun openVideoEditor(activity: Activity, uri: Uri, path: String, mimeType: String, requestCode: Int) {
        // Only the path and MIME type are passed on; the uri and requestCode arguments are unused.
        VideoEditorLauncher.startEditorWithMedia(
            activity,
            mutableListOf(path),
            mutableListOf(mimeType),
            -1,
            null
        )
    }
}
