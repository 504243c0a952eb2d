package callback

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * What the host app does for the gallery: open an image or video in its editor, run the camera,
 * take picked media (when the picker does not just finish with a result), act on a selection.
 * Every method has a neutral default, so a host implements only what it offers.
 */
interface CGalleryCallback {
    fun onSelected(activity: Activity?, uris: ArrayList<Uri>, paths: ArrayList<String>, mimeTypes: ArrayList<String>, selectBundle: Bundle?) {}
    fun openVideo(activity: Activity, uri: Uri?, path: String?, mimeType: String?, requestCode: Int) {}
    fun openImage(activity: Activity, uri: Uri?, mimeType: String?, requestCode: Int) {}
    /** Starts the camera to write a photo to path; returns what the caller keeps for the result. */
    fun startCamera(fragment: Fragment, context: Context, path: String, requestCode: Int): Any? = null
    fun onMediaAction(action: Int, activity: Activity, uris: ArrayList<Uri>) {}
    fun sendUris(activity: Activity, uris: ArrayList<Uri>) {}
    fun onActivityCreated(activity: WeakReference<Activity>, savedInstanceState: Bundle?) {}
    fun onActivityResumed(activity: WeakReference<Activity>, savedInstanceState: Bundle?) {}
    fun isFeatureSupported(context: Context): Boolean = false
    fun isReady(): Boolean = false
    /** A grid item was opened in the detail viewer (for the host's statistics). */
    fun onMediaOpened(context: Context, item: com.fenvaro.photos.gallery.data.bean.MediaItem) {}
    fun isStorageAllowed(context: Context): Boolean = true
    fun isEditAllowed(context: Context): Boolean = true
}
