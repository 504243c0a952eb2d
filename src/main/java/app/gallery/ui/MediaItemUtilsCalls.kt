/*
 * Groups the media helpers under one object so callers can write MediaItemUtils.x(...). Nearly
 * every function passes its arguments unchanged to a top-level function or extension of this
 * package, and the object keeps no state of its own. The finishing check and the delete request
 * are the only two that add a step before handing on.
 */
package app.gallery.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * The screens call the helpers of MediaItemUtils.kt as `MediaItemUtils.x(fragment, ...)`: this
 * object hands each call to the top-level function of that file.
 */
object MediaItemUtils {
    fun isLandscape(context: Context): Boolean = app.gallery.ui.isLandscape(context)
    fun createGalleryTheme(context: Context): ContextThemeWrapper = app.gallery.ui.createGalleryTheme(context)
    /**
     * Reads the top-level property on each call, so the answer follows its current value.
     */
    fun isCallbackReady(): Boolean = app.gallery.ui.isCallbackReady
    /**
     * A fragment with no activity counts as finishing, so after it is detached this returns true
     * and callers can skip work for it.
     */
    fun isFinishing(fragment: Fragment): Boolean = fragment.activity?.isFinishing ?: true
    fun setFullScreen(fragment: Fragment, fullScreen: Boolean) = fragment.setFullScreen(fullScreen)
    fun setAdsEnabled(fragment: Fragment, enabled: Boolean) = fragment.setAdsEnabled(enabled)

    /** Shows or hides the system bars to match the screen's full-screen state. */
    fun refreshSystemUi(fragment: Fragment, fullScreen: Boolean) = fragment.setFullScreen(fullScreen)

    fun openMediaWith(fragment: Fragment, mediaItem: MediaItem) = fragment.openMediaWith(mediaItem)
    /**
     * -1 is the request code used when the caller gives none.
     */
    fun requestOpenMedia(fragment: Fragment, mediaItem: MediaItem, requestCode: Int = -1) =
        fragment.requestOpenMedia(mediaItem, requestCode)
    /**
     * The list is copied into a new mutable list, so the callee can change it without touching the
     * caller's list.
     */
    fun requestDeleteMedia(fragment: Fragment, list: List<MediaItem>, code: Int) =
        fragment.requestDeleteMedia(list.toMutableList(), code)
    fun requestTrashMediaSafely(fragment: Fragment, list: List<MediaItem>, code: Int) =
        fragment.requestTrashMediaSafely(list, code)
    /** Moves items out of the trash (the recycle bin's restore). */
    fun requestTrashMedia(fragment: Fragment, list: List<MediaItem>, code: Int) =
        fragment.requestRestoreMedia(list, code)
    fun requestWriteMedia(fragment: Fragment, list: List<MediaItem>, code: Int) = fragment.requestWriteMedia(list, code)
    fun requestMediaAction(fragment: Fragment, action: Int, list: List<MediaItem>) = fragment.requestMediaAction(action, list)
    fun sendUrisToCallback(fragment: Fragment, list: List<MediaItem>) = fragment.sendUrisToCallback(list)
    fun shareUri(fragment: Fragment, uri: Uri?, type: String?) = fragment.shareUri(uri, type)
    fun shareUris(fragment: Fragment, list: ArrayList<Uri>, type: String) = fragment.shareUris(list, type)
    fun showMediaInfoDialog(activity: Activity, mediaItem: MediaItem) = app.gallery.ui.showMediaInfoDialog(activity, mediaItem)
}
