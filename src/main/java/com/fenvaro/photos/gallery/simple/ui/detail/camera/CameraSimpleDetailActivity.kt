/*
 * Shows a single media item opened by URI, optionally inside an album, and tracks changes to it.
 * onCreate takes the URI from the intent data and the album path from the extras, then passes both
 * to the shared MediaViewModel. It also observes the model's result LiveData. The first result
 * attaches the detail fragment and posts a start position to DetailDataStore, and every result
 * posts the item list. The activity is registered with EventBusHelper from onCreate to onDestroy.
 * A Toggle event delivered on the main thread reloads using the current item's content URI.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import res.ThemeIds
import com.fenvaro.photos.gallery.simple.viewmodel.MediaViewModel
import util.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.settings.Toggle
import detail.DetailDataStore
import app.viewer.AbstractDetailFragment
import app.viewer.DetailActivity

class CameraSimpleDetailActivity : DetailActivity() {

    private val viewModel by viewModels<MediaViewModel>()

    var mediaUri: Uri? = null
    var albumPath: String? = null

    /**
     * Set by the first result only, so later results refresh the list without attaching the
     * fragment or moving the position again.
     */
    private var initialized = false

    override fun createDetailFragment(extras: Bundle?): AbstractDetailFragment {
        // The extras are ignored; a VideoDetailFragment is always created.
        return VideoDetailFragment.newInstance()
    }

    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) ThemeIds.CAMERA_DARK else ThemeIds.CAMERA_LIGHT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the activity first and are then forwarded to the fragment.
        detailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)

        mediaUri = intent.data

        // Without extras there is no album path, and the data URI still loads.
        intent.extras?.let {
            albumPath = it.getString("key-album-path")
        }
        loadMedia()

        viewModel.resultLiveData.observe(this, Observer {
            onItemsLoaded(it)
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }


    private fun loadMedia() {
        mediaUri?.let { viewModel.addUriToAlbum(it, albumPath) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: Toggle) {
        // With no current item, mediaUri keeps its previous value and that URI is reloaded.
        detailFragment.currentDetailItem?.let { mediaUri = it.getContentUri() }
        loadMedia()
    }

    private fun onItemsLoaded(pair: Pair<Int, List<com.fenvaro.photos.gallery.data.bean.MediaItem>>) {
        DetailDataStore.run {
            items().postValue(pair.second)
            if (!initialized) {
                initialized = true
                // The fragment is attached before the position is posted.
                attachDetailFragment()
                val position = pair.first.let {
                    // A negative index is clamped to the first item, so -1 becomes 0.
                    if (it < 0) 0 else it
                }
                position().postValue(position)
            }
        }
    }
}
