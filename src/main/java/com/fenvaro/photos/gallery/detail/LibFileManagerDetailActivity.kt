package com.fenvaro.photos.gallery.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import res.ThemeIds
import app.settings.Toggle
import app.viewer.DetailActivity
import com.fenvaro.photos.gallery.simple.viewmodel.MediaViewModel
import detail.DetailDataStore
import util.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * File-manager viewer that loads the intent's data URI through MediaViewModel, with no album path,
 * and shows it in DetailPagerFragment. Every result publishes both the list and a clamped position
 * to DetailDataStore, so a reload can move the pager. The fragment is attached only once, on the
 * first result. A Toggle event on the EventBus reloads the model from the displayed item's content
 * URI.
 */
class LibFileManagerDetailActivity : DetailActivity() {

    private val viewModel by viewModels<MediaViewModel>()
    private var mediaUri: Uri? = null

    /**
     * Goes true on the first result. Only that first result attaches the fragment.
     */
    private var initialized = false

    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(
            if (isDarkMode) ThemeIds.FILE_MANAGER_DARK else ThemeIds.FILE_MANAGER_LIGHT
        )
    }

    /**
     * Uses the intent's extras as fragment arguments, in place of args.
     */
    override fun createDetailFragment(args: Bundle?): DetailPagerFragment {
        return DetailPagerFragment.newInstance(intent?.extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        EventBusHelper.register(this)

        mediaUri = intent.data

        viewModel.resultLiveData.observe(this) {
            val index = it.first
            val list = it.second
            DetailDataStore.itemLiveData.value = list
            // The position is published on every result, and on the first result before the
            // fragment is attached. A negative index such as -1 becomes 0, while an index of 2
            // stays 2.
            DetailDataStore.positionLiveData.value = if (index < 0) {
                0
            } else {
                index
            }

            if (!initialized) {
                initialized = true
                attachDetailFragment()
            }
        }
        // The observer is registered before this load starts, and with no data URI nothing is
        // requested.
        loadMedia()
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
            viewModel.addUriToAlbum(it, null)
        }
    }

}
