/*
 * Opens the media named by the launching intent's data URI and MIME type in the detail viewer.
 * loadMedia asks ActionViewModel to load it, and each (position, list) pair from mediaResult is
 * pushed into DetailDataStore by applyResult. The detail fragment is attached only when the first
 * result arrives. Toggle events reload from the item currently shown, and onDestroy clears the
 * result and sets the stored position to -1.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import res.R
import util.EventBusHelper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import app.settings.Toggle
import app.viewer.AbstractDetailFragment
import app.viewer.DetailActivity
import detail.DetailDataStore
import com.fenvaro.photos.gallery.common.lib.viewmodel.ActionViewModel
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActionViewActivity : DetailActivity() {

    private var mediaUri: Uri? = null
    private var mimeType: String? = null
    private var dataLoaded: Boolean = false
    private val viewModel by viewModels<ActionViewModel>()


    /**
     * Always a VideoDetailFragment; the extras are not used.
     */
    override fun createDetailFragment(extras: Bundle?): AbstractDetailFragment {
        return VideoDetailFragment.newInstance()
    }

    /**
     * Modes 2, 4 and 5 are ad-free; any other mode uses the DetailActivity rule.
     */
    override fun isAdFree(): Boolean =
        when (MediaDataHolder.mode) {
            2, 4, 5 -> true
            else -> super.isAdFree()
        }

    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) R.style.ViewerTheme_Dark else R.style.ViewerTheme_Light)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportPostponeEnterTransition()
        EventBusHelper.register(this)
        mediaUri = intent.data
        mimeType = intent.type
        loadMedia()
        // Observing after the load has started still works, because LiveData hands its latest
        // value to a new observer once the activity is started.
        actionViewModel.mediaResult.observe(this) { applyResult(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
        // Resets the result to position 0 with an empty list and the stored position to -1.
        actionViewModel.mediaResult.postValue(0 to emptyList())
        DetailDataStore.position().postValue(-1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: Toggle) {
        // When an item is showing, its URI and type are reloaded so the viewer stays on it;
        // otherwise the last URI is loaded again.
        val detailItem = detailFragment.currentDetailItem
        if (detailItem != null) {
            mediaUri = detailItem.uri
            mimeType = detailItem.mimeType
        }
        loadMedia()
    }

    val actionViewModel: ActionViewModel
        get() = viewModel

    fun applyResult(result: Pair<Int, List<MediaItem>>) {
        // Negative positions are clamped, so a result of (-1, list) is stored as position 0.
        val position = if (result.first < 0) 0 else result.first
        DetailDataStore.allItems().postValue(result.second)
        DetailDataStore.position().postValue(position)
        // The fragment is attached only once; later results just update DetailDataStore.
        if (!dataLoaded) {
            dataLoaded = true
            attachDetailFragment()
        }
    }

    private fun loadMedia() {
        // With no URI nothing is loaded, so no result arrives and the detail fragment is never
        // attached.
        if (mediaUri != null) {
            actionViewModel.load(mediaUri!!, mimeType)
        }
    }
}
