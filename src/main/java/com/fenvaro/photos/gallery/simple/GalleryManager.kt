/*
 * Starts the gallery's media picker and reads its results. It also provides the singleton that
 * sets up the gallery and loads media. Each start function writes the options into one Bundle of
 * string keys, launches CGallerySelectActivity for a result, and the caller later passes the
 * returned Intent to the getSelected functions. On the instance, init runs first.
 * onPermissionGranted creates the directories and the media repository once, and refreshMedia
 * reloads the repository later.
 */
package com.fenvaro.photos.gallery.simple

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.utils.AppCoroutineScope
import app.utils.CommonUtils
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import common.GalleryInitializer
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.application.AbstractApplication
import provider.GalleryDirProvider

open class GalleryManager protected constructor(){
	companion object {
		/**
		 * Created lazily by getInstance.
		 */
		private var instance: GalleryManager? = null

		/**
		 * These three keys name the result lists in the Intent the picker returns.
		 */
		const val KEY_SELECT_URIS: String = "key-select-uris"
		const val KEY_SELECT_PATHS: String = "key-select-paths"
		const val KEY_SELECT_MIME_TYPES: String = "key-select-mime-types"
		/**
		 * Unlike the other keys, this one is written into the launch bundle, not read from the
		 * result.
		 */
		const val KEY_FULL_SCREEN_NAVIGATION_BAR_SUPPORT_STATE: String = "key-full-screen"

		fun init(application: AbstractApplication){
			GalleryInitializer.initialize(application)
		}

		@JvmStatic
		fun getSelectedUris(data: Intent): java.util.ArrayList<Uri?> {
			val temp = java.util.ArrayList<Uri?>()
			if (data.hasExtra(KEY_SELECT_URIS)) {
				val selectedItems =
					data.getParcelableArrayListExtra<Uri?>(
						KEY_SELECT_URIS
					)

				if (selectedItems != null) {
					temp.addAll(selectedItems)
				}
			}
			return temp
		}

		fun getSelectedPaths(data: Intent): java.util.ArrayList<String?> {
			val temp = java.util.ArrayList<String?>()
			if (data.hasExtra(KEY_SELECT_PATHS)) {
				val selectedItems = data.getStringArrayListExtra(
					KEY_SELECT_PATHS
				)
				if (selectedItems != null) {
					temp.addAll(selectedItems)
				}
			}
			return temp
		}

		/**
		 * When present, returns the list read from the intent itself instead of a new copy as the
		 * other two getters do.
		 */
		fun getSelectedMimeTypes(data: Intent): java.util.ArrayList<String?> {
			val temp = java.util.ArrayList<String?>()
			if (data.hasExtra(KEY_SELECT_MIME_TYPES)) {
				val selectedItems = data.getStringArrayListExtra(
					KEY_SELECT_MIME_TYPES
				)
				if (selectedItems != null) {
					return selectedItems
				}
			}
			return temp
		}
		/**
		 * Synchronized so that simultaneous first calls still create only one instance.
		 */
		@Synchronized
		fun getInstance(): GalleryManager {
			if (instance == null) {
				instance =
					GalleryManager()
			}
			return instance!!
		}

		/**
		 * With only the two required arguments, this launches media type 1 with a minimum of 1 and
		 * a maximum of 9, 4K video included, and finishes on return.
		 */
		@JvmStatic
		@JvmOverloads
		fun startSelectActivity(
			activity: Activity,
			requestCode: Int,
			mediaType: Int = 1,
			minSelectCount: Int = 1,
			maxSelectCount: Int = 9,
			containVideo4K: Boolean = true,
			finishActivity: Boolean = true, selectBundle: Bundle?=null, fullScreenNavigationBarSupport: Boolean = false,
			containCameraBtn: Boolean = false,
			containSample: Boolean = false,darkTheme:Boolean=false,filterOutGif:Boolean=false	){
			val intent: Intent = Intent(activity, CGallerySelectActivity::class.java)
			val bundle: Bundle = Bundle()
			bundle.putInt("args-media-type", mediaType)
			bundle.putInt("args-max-select-count", maxSelectCount)
			bundle.putInt("args-min-select-count", minSelectCount)
			bundle.putBoolean("args-contain-video-4K", containVideo4K)
			bundle.putBoolean("args-finish-activity", finishActivity)
			// The nested bundle is stored only when given, so the picker finds no
			// args-select-bundle otherwise.
			if (selectBundle!=null){
				bundle.putBundle("args-select-bundle",selectBundle)
			}
			bundle.putBoolean(KEY_FULL_SCREEN_NAVIGATION_BAR_SUPPORT_STATE,fullScreenNavigationBarSupport)
			bundle.putBoolean("args-contain-camera-btn",containCameraBtn)
			bundle.putBoolean("args-contain-sample",containSample)
			bundle.putBoolean("args-filter-out-gif",filterOutGif)
			bundle.putBoolean("args-dark-theme",darkTheme)
			intent.putExtras(bundle)
			activity.startActivityForResult(intent, requestCode)
		}

		@JvmStatic
		@JvmOverloads
		fun startSelectFromFragment(
			fragment: Fragment,
			requestCode: Int,
			mediaType: Int = 1,
			minSelectCount: Int = 1,
			maxSelectCount: Int = 9,
			containVideo4K: Boolean = true,
			finishActivity: Boolean = true,
			selectBundle: Bundle?=null,
			contextFullScreen:Boolean=false,
			containCameraBtn:Boolean=false,
			containSample:Boolean=false,darkTheme:Boolean=false,filterOutGif:Boolean=false
		): Boolean {
			// A fragment without a context starts nothing and returns false. Callers can use the
			// return value to tell whether the picker was opened.
			fragment.context?.let {
				val intent = Intent(it, CGallerySelectActivity::class.java)
				val bundle: Bundle = Bundle().apply {
					putInt("args-media-type", mediaType)
					putInt("args-max-select-count", maxSelectCount)
					putInt("args-min-select-count", minSelectCount)
					putBoolean("args-contain-video-4K", containVideo4K)
					putBoolean("args-finish-activity", finishActivity)
					if (selectBundle!=null){
						putBundle("args-select-bundle",selectBundle)
					}
					putBoolean(KEY_FULL_SCREEN_NAVIGATION_BAR_SUPPORT_STATE,contextFullScreen)
					putBoolean("args-contain-camera-btn",containCameraBtn)
					putBoolean("args-contain-sample",containSample)
					putBoolean("args-filter-out-gif", filterOutGif)
					putBoolean("args-dark-theme",darkTheme)
				}
				intent.putExtras(bundle)
				fragment.startActivityForResult(intent, requestCode)
				return true
			}
			return false
		}

		/**
		 * The named-argument form the editors use: showCamera puts the camera button in the list,
		 * showGif=false filters GIFs out, singleSelect/finishOnSelected end the picker on the
		 * first pick (a max count of 1). showAlbum keeps the album drop-down, which the picker
		 * always shows.
		 */
		fun startSelectFromFragment(
			fragment: Fragment,
			requestCode: Int,
			mediaType: Int = 1,
			minSelectCount: Int = 1,
			maxSelectCount: Int = 9,
			containVideo4K: Boolean = true,
			showCamera: Boolean,
			showGif: Boolean = true,
			showAlbum: Boolean = true,
			finishOnSelected: Boolean = true,
			singleSelect: Boolean = false,
		): Boolean = startSelectFromFragment(
			fragment, requestCode, mediaType, minSelectCount,
			if (singleSelect) 1 else maxSelectCount, containVideo4K,
			finishActivity = finishOnSelected, containCameraBtn = showCamera, filterOutGif = !showGif
		)

		/**
		 * The music selector's form: selectMode 1 is a single pick, which with
		 * singleSelectReturn returns at once.
		 */
		fun startSelectFromFragment(
			fragment: Fragment,
			galleryRequestCode: Int,
			mediaType: Int = 1,
			selectMode: Int = 0,
			maxSelectCount: Int = 9,
			showCamera: Boolean,
			showGif: Boolean = true,
			singleSelectReturn: Boolean = true,
		): Boolean = startSelectFromFragment(
			fragment, galleryRequestCode, mediaType, 1,
			if (selectMode == 1) 1 else maxSelectCount, true,
			finishActivity = singleSelectReturn, containCameraBtn = showCamera, filterOutGif = !showGif
		)
	}
	/**
	 * Guards onPermissionGranted so its setup runs once per instance.
	 */
	private var initialized= false

	/**
	 * What the host's main screen calls before opening the gallery (joins the companion's
	 * init, which takes the app's AbstractApplication).
	 */
	fun init(application: Application) {
		// Both branches end in GalleryInitializer.initialize. The companion path is taken only
		// when the application is an AbstractApplication.
		if (application is AbstractApplication) Companion.init(application)
		else GalleryInitializer.initialize(application)
	}

	/** Reads the device's media again, e.g. after the media permission was granted. */
	fun refreshMedia(context: Context) {
		// Returns at once, and the reload finishes later on AppCoroutineScope.
		AppCoroutineScope.launch {
			MediaRepository.getInstance(context).reload()
		}
	}

	fun onPermissionGranted(context: Context, galleryDirProvider: GalleryDirProvider? = null){
		// The flag is set right after launching, before the work runs. A repeated call, even while
		// the first setup is still running, therefore does nothing.
		if (!initialized){
			AppCoroutineScope.launch {
				// This runs before MediaRepository.initialize in the same coroutine, so the
				// directories exist before the repository is set up.
				CommonUtils.initDirectories(context,galleryDirProvider)
				MediaRepository.initialize(context.applicationContext)
			}
			initialized=true
		}
	}
}
