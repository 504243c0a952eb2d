/*
 * Connects gallery fragments and activities to the registered gallery callback, the MediaStore
 * consent dialogs, share and attach-data choosers, ad control and window flags. Every callback
 * helper fetches the holder from GalleryCallbackProvider and does nothing, or returns false or
 * null, when it is missing. The MediaStore request helpers each turn ads off, map items to URIs
 * with getMediaPaths and launch the system dialog with startIntentSenderForResult. The outcome
 * comes back to the fragment under the given code. Fragment helpers skip their work when the
 * fragment has no activity or context.
 */
package app.gallery.ui

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import androidx.fragment.app.Fragment
import app.ui.permission.ResourceStrings
import callback.GalleryCallbackProvider
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.StyleRes
import com.fenvaro.promotion.ads.helper.AdsHelper
import dialog.MediaInfoDialog
import helper.AppUtils
import model.NameValuePair
import util.DeviceConfig
import util.SetAsUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * Picks openVideo or openImage by runtime type; any other MediaItem subtype is ignored, and the
 * default requestCode -1 is passed on unchanged.
 */
fun Fragment.requestOpenMedia(mediaItem: MediaItem, requestCode: Int = -1) {
    activity?.let { activity ->
        GalleryCallbackProvider.getHolder()?.let { holder ->
            holder.cGalleryCallback.let { callback ->
                val uri = mediaItem.getUri(activity)
                if (mediaItem is VideoItem) {
                    callback.openVideo(
                        activity, uri, mediaItem.path, mediaItem.mimeType, requestCode
                    )
                } else if (mediaItem is ImageItem) {
                    callback.openImage(activity, uri, mediaItem.mimeType, requestCode)
                }
            }
        }
    }
}

fun Fragment.requestRestoreMedia(list: List<MediaItem>, code: Int) {
    // Ads are switched off before the emptiness check, so an empty list still disables them
    // without showing any dialog.
    setAdsEnabled(false)
    val mPaths: MutableList<Uri> = getMediaPaths(list)
    if (mPaths.isNotEmpty()) {
        activity?.let { context ->
            // false asks to take the items out of the trash
            val pendingIntent: PendingIntent =
                MediaStore.createTrashRequest(context.contentResolver, mPaths, false)
            // The user's answer comes back to this fragment's onActivityResult under code.
            startIntentSenderForResult(
                pendingIntent.intentSender, code,
                null, 0, 0, 0, null
            )
        }

    }
}

/**
 * Returns the photo path paired with startCamera's result. Returns null when context gives null or
 * getHolder() returns null.
 */
fun Fragment.createCameraCapture(): NameValuePair? {
    if (context != null) {
        GalleryCallbackProvider.getHolder()?.let { holder ->
            holder.cGalleryCallback.let { callback ->
                showAds()
                // Photo goes to DCIM/Camera, else Pictures/Camera, else the storage root
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    ?.let { file ->
                        file.path + File.separator + "Camera"
                    } ?: run {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        ?.let { file ->
                            file.path + File.separator + "Camera"
                        } ?: run {
                        Environment.getExternalStorageDirectory().path
                    }
                }.also { mPhotoPath ->
                    File(mPhotoPath, "${System.currentTimeMillis()}.jpg").also { file ->
                        val mPhotoParent: File? = file.parentFile
                        mPhotoParent?.let {
                            // Creates the last folder level when it does not exist yet.
                            if (!it.exists()) it.mkdir()
                        }
                        // This return leaves the whole function because let and also are inline;
                        // the pair holds the planned file path and whatever startCamera returns.
                        return NameValuePair(
                            file.path,
                            callback.startCamera(this, context!!, file.path, 23)
                        )
                    }
                }
            }
        }
    }
    return null
}

/**
 * MediaStore.createWriteRequest exists only from API 30, like the trash and delete requests used
 * by the helpers around it, so callers must limit these to Android 11 and later.
 */
fun Fragment.requestWriteMedia(
    list: List<MediaItem>,
    code: Int
) {
    setAdsEnabled(false)
    val mPaths: MutableList<Uri> = getMediaPaths(list)
    if (mPaths.isNotEmpty()) {
        activity?.let { context ->
            val pendingIntent: PendingIntent =
                MediaStore.createWriteRequest(context.contentResolver, mPaths)
            startIntentSenderForResult(
                pendingIntent.intentSender, code,
                null, 0, 0, 0, null
            )
        }
    }
}

/**
 * Keeps list order and duplicates, one mediaStoreUri per item; an empty list gives an empty
 * mutable list.
 */
fun getMediaPaths(list: List<MediaItem>): MutableList<Uri> {
    val mPaths: MutableList<Uri> = ArrayList()
    for (i in list.indices) {
        var mediaItem: MediaItem = list[i]
        mPaths.add(mediaItem.mediaStoreUri)
    }
    return mPaths
}

/**
 * Unlike the trash helpers, createDeleteRequest asks the user to remove the items permanently.
 */
fun Fragment.requestDeleteMedia(list: MutableList<MediaItem>, code: Int) {
    setAdsEnabled(false)
    val mPaths: MutableList<Uri> = getMediaPaths(list)
    if (mPaths.isNotEmpty()) {
        activity?.let { context ->
            val pendingIntent: PendingIntent =
                MediaStore.createDeleteRequest(context.contentResolver, mPaths)
            startIntentSenderForResult(
                pendingIntent.intentSender, code,
                null, 0, 0, 0, null
            )
        }
    }
}

fun Fragment.requestTrashMediaSafely(list: List<MediaItem>, code: Int) {
    setAdsEnabled(false)
    val mPaths: MutableList<Uri> = getMediaPaths(list)
    if (mPaths.isNotEmpty()) {
        activity?.let { context ->
            try {
                val pendingIntent: PendingIntent =
                    MediaStore.createTrashRequest(context.contentResolver, mPaths, true)
                startIntentSenderForResult(
                    pendingIntent.intentSender, code,
                    null, 0, 0, 0, null
                )
            } catch (e: Exception) {
                Log.e("Fragment", "trashMediaFile: ", e)
            }
        }

    }
}

fun Fragment.requestMediaAction(action: Int, list: List<MediaItem>) {
    activity?.let { activity ->
        GalleryCallbackProvider.getHolder()?.let { holder ->
            holder.cGalleryCallback.let { callback ->
                val uris = ArrayList<Uri>()
                // Items without a contentUri are skipped, so the callback can receive fewer URIs
                // than items, or an empty list.
                list.forEach { mediaItem ->
                    mediaItem.contentUri?.let {
                        uris.add(it)
                    }
                }
                callback.onMediaAction(action, activity, uris)
            }
        }
    }
}

fun Fragment.sendUrisToCallback(list: List<MediaItem>) {
    activity?.let { activity ->
        GalleryCallbackProvider.getHolder()?.let { holder ->
            holder.cGalleryCallback.let { callback ->
                val array = ArrayList<Uri>()
                // Same filtering as requestMediaAction: items whose contentUri is null are
                // dropped.
                list.forEach { mediaItem ->
                    mediaItem.contentUri?.also { uri ->
                        array.add(uri)
                    }
                }
                callback.sendUris(activity, array)
            }
        }
    }
}

fun Fragment.showAds() {
    // The ad helper is fetched for the application rather than the activity; a detached fragment
    // does nothing.
    activity?.let { activity ->
        AdsHelper.getInstance(activity.application).showAds()
    }
}

fun Fragment.setAdsEnabled(enabled: Boolean) {
    activity?.let { activity ->
        AdsHelper.getInstance(activity.application).setAdsEnabled(enabled)
    }
}

fun Fragment.setFullScreen(fullScreen: Boolean) {
    val window: Window? = activity?.window
    window?.let {
        window.decorView.let { decorView ->
            val mDecorSystemUiVisibility: Int = decorView.systemUiVisibility
            // Example: fullScreen true ORs in IMMERSIVE, FULLSCREEN and HIDE_NAVIGATION; false
            // clears just those three bits and keeps layout flags set by setImmersiveMode.
            decorView.systemUiVisibility = if (fullScreen) {
                mDecorSystemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                mDecorSystemUiVisibility and (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION).inv()
            }
        }
    }
}



fun Fragment.openMediaWith(mediaItem: MediaItem) {
    // A marker in Build.DISPLAY selects SetAsUtils with a file path instead of the system
    // attach-data chooser.
    if (Build.DISPLAY.contains("Flyme")) {
        SetAsUtils.setAs(
            this,
            mediaItem.let {
                // Path preference: primaryPath when available, else secondaryPath, else path.
                if (it.isPrimaryPathAvailable) {
                    it.primaryPath
                } else {
                    if (it.isSecondaryPathAvailable) {
                        it.secondaryPath
                    } else {
                        it.path
                    }
                }
            },
            -1, false
        )
    } else {
        val intent = Intent(Intent.ACTION_ATTACH_DATA)
        intent.setDataAndType(mediaItem.contentUri, mediaItem.mimeType)
        // The read grant lets the chosen app open contentUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(
            Intent.createChooser(
                intent,
                getString(ResourceStrings.setAs)
            )
        )
    }
}

fun Fragment.shareUris(list: ArrayList<Uri>, type: String) {
    context?.let { context ->
        AppUtils.logEvent(context, "share")
        // Only 1 to 500 URIs are shared: 3 go out as ACTION_SEND_MULTIPLE, 1 as ACTION_SEND with
        // list[0], and 0 or 501 launch nothing.
        if (list.size in 1..500) {
            val shareIntent = Intent()
            if (list.size > 1) {
                shareIntent.apply {
                    action = Intent.ACTION_SEND_MULTIPLE
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
                }
            } else {
                shareIntent.apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, list[0])
                }
            }
            shareIntent.type = type
            context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    context.getString(ResourceStrings.share)
                )
            )
        }
    }
}

/**
 * Unlike shareUris there is no count or null check; a null uri or type goes into the intent as it
 * is.
 */
fun Fragment.shareUri(uri: Uri?, type: String?) {
    context?.let { context ->
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        shareIntent.type = type
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.getString(ResourceStrings.share)
            )
        )
    }
}

fun showMediaInfoDialog(activity: Activity, mediaItem: MediaItem) {
    val dialog: MediaInfoDialog = MediaInfoDialog(activity)
    // Mode 1 is passed through as it is; the title falls back to the defaultTitle string when
    // displayName is null.
    dialog.setMode(1)
    dialog.show(mediaItem.displayName ?: activity.getString(ResourceStrings.defaultTitle), mediaItem.mediaStoreUri)
}

fun notifyActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    // The activity reaches the callback only through a WeakReference, so that reference does not
    // keep it alive.
    GalleryCallbackProvider.getHolder()?.let { holder ->
        holder.cGalleryCallback.let { callback ->
            callback.onActivityCreated(WeakReference(activity), savedInstanceState)
        }
    }
}

fun notifyActivityResumed(activity: Activity, savedInstanceState: Bundle?) {
    GalleryCallbackProvider.getHolder()?.let { holder ->
        holder.cGalleryCallback.let { callback ->
            callback.onActivityResumed(WeakReference(activity), savedInstanceState)
        }
    }
}

/**
 * Only ORIENTATION_LANDSCAPE counts; portrait and undefined both give false.
 */
fun isLandscape(context: Context): Boolean {
    context.resources.configuration.let { configuration ->
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}

/**
 * False when context gives null or getHolder() returns null.
 */
val Fragment.isSupportedFeature : Boolean
    get() {
        context?.let {
            GalleryCallbackProvider.getHolder()?.let { holder ->
                holder.cGalleryCallback.let { callback ->
                    return callback.isFeatureSupported(it)
            }
        }
        }
        return false
    }

/**
 * The safe calls collapse to false when any step yields null, including a null result from
 * isReady.
 */
val isCallbackReady: Boolean get() = GalleryCallbackProvider.getHolder()?.cGalleryCallback?.isReady()?:false
/**
 * This check and isEditAllowed both return false when no holder is registered.
 */
fun isStorageAllowed(context: Context): Boolean {
    GalleryCallbackProvider.getHolder()?.let { holder ->
        holder.cGalleryCallback.let { callback ->
            return callback.isStorageAllowed(context)
        }
    }
    return false
}

fun isEditAllowed(context: Context): Boolean {
    GalleryCallbackProvider.getHolder()?.let { holder ->
        holder.cGalleryCallback.let { callback ->
            return callback.isEditAllowed(context)
        }
    }
    return false
}
/**
 * The dark-theme setting is read once, when the wrapper is built, so a wrapper must be made again
 * after that setting changes.
 */
fun createGalleryTheme(context: Context): ContextThemeWrapper {
    return ContextThemeWrapper(
        context,
        if (DeviceConfig.getInstance(context).isDarkTheme()) {
            StyleRes.themeDark
        } else {
            StyleRes.themeLight
        }
    )
}
