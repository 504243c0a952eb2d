package media

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import callback.CGalleryCallback

/**
 * The host app's side of the gallery and photo screens, in the names the app's callback
 * (PhotoEditorCallback) implements: picked media, a picture to edit in the photo editor, a video
 * to edit in the video editor, pictures for a collage. It is the gallery's [CGalleryCallback]
 * (installed with callback.GalleryCallbackProvider): the gallery's calls are handed on to these names.
 */
interface MediaActionCallback : CGalleryCallback {
    fun onMediaSelected(
        activity: Activity,
        uri: ArrayList<Uri>,
        path: ArrayList<String>,
        mimeType: ArrayList<String>,
        requestCode: Bundle?
    )

    /** Whether a full-screen ad's activity is up (the gallery then holds back its own). */
    fun isAdActivityRunning(context: Context): Boolean = false

    fun openCollageEditor(activity: Activity?, path: ArrayList<String>?) {}

    fun openPhotoEditor(activity: Activity, uri: Uri, mimeType: String, requestCode: Int)

    fun openVideoEditor(activity: Activity, uri: Uri, path: String, mimeType: String, requestCode: Int)

    override fun onSelected(activity: Activity?, uris: ArrayList<Uri>, paths: ArrayList<String>, mimeTypes: ArrayList<String>, selectBundle: Bundle?) {
        if (activity != null) onMediaSelected(activity, uris, paths, mimeTypes, selectBundle)
    }

    override fun openImage(activity: Activity, uri: Uri?, mimeType: String?, requestCode: Int) {
        if (uri != null) openPhotoEditor(activity, uri, mimeType ?: "image/*", requestCode)
    }

    override fun openVideo(activity: Activity, uri: Uri?, path: String?, mimeType: String?, requestCode: Int) {
        if (uri != null && path != null) openVideoEditor(activity, uri, path, mimeType ?: "video/*", requestCode)
    }
}
