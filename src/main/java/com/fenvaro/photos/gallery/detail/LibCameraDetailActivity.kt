/*
 * Camera-facing viewer that loads one media URI, optionally into an album path, through
 * MediaViewModel and shows the results in FullScreenDetailFragment. Each result from the view
 * model publishes its list to DetailDataStore. The first result also attaches the fragment and
 * sets the start position. A Toggle event on the EventBus reloads the model from the item
 * currently on screen. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.fenvaro.photos.gallery.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import res.ThemeIds
import app.settings.Toggle
import app.utils.CommonUtils
import app.viewer.DetailActivity
import com.fenvaro.photos.gallery.simple.viewmodel.MediaViewModel
import detail.DetailDataStore
import util.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LibCameraDetailActivity : DetailActivity() {

    private var mediaUri: Uri? = null
    private var albumPath: String? = null
    private val viewModel by viewModels<MediaViewModel>()

    /**
     * Goes true on the first view-model result. Later results then refresh only the item list.
     */
    private var initialized = false

    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(
            if (isDarkMode) ThemeIds.CAMERA_DARK else ThemeIds.CAMERA_LIGHT
        )
    }

    /**
     * The fragment is built from the launching intent's extras, so it receives the same bundle
     * that onCreate reads key-album-path from.
     */
    override fun createDetailFragment(args: Bundle?): FullScreenDetailFragment {
        return FullScreenDetailFragment.newInstance(intent?.extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        EventBusHelper.register(this)

        mediaUri = intent.data
        val extras = intent.extras
        if (extras != null) {
            albumPath = extras.getString("key-album-path")
        }
        // Without extras there is no album path, and the data URI still loads.
        loadMedia()

        // The storage permission check runs only when CommonUtils.isAndroid14OrLater() returns
        // false.
        if (!CommonUtils.isAndroid14OrLater()) {
            checkStoragePermission()
        }

        viewModel.resultLiveData.observe(this) { result ->
            val mediaList = result.second
            val index = result.first
            DetailDataStore.itemLiveData.value = mediaList
            // The start position is only applied with the first result
            if (!initialized) {
                initialized = true
                attachDetailFragment()
                // A negative index becomes 0, so an index of -1 opens the first item, and an index
                // of 3 stays 3.
                DetailDataStore.positionLiveData.value = if (index < 0) {
                    0
                } else {
                    index
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: Toggle) {
        detailFragment.currentDetailItem?.apply {
            mediaUri = getContentUri()
        }
        loadMedia()
    }

    private fun loadMedia() {
        mediaUri?.also {
            viewModel.addUriToAlbum(it, albumPath)
        }
    }

}
