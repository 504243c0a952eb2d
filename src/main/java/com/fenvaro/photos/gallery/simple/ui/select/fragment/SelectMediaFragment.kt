/*
 * Shows a multi-select grid of media, passing most adapter queries to the parent's hold listener
 * while adding its own selectability rules: videos shorter than a minimum duration and GIF images
 * cannot be selected. The selection view model's selected items are copied into a local list,
 * which is used to find a media item's selection position. Tapping a media item caches the
 * selection and position, packs the item and selection limits into a bundle, and opens the detail
 * activity for a result with a shared-element transition.
 */
package com.fenvaro.photos.gallery.simple.ui.select.fragment

import detail.DetailDataStore
import app.gallery.adapter.MediaAdapter
import app.ui.callback.MediaHoldListener
import app.ui.gallery.SimpleGalleryAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.activityViewModels
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel
import gallery.selection.SelectedItem

class SelectMediaFragment : SelectMediaFragment2() {
    private val adapterCallback = object : MediaHoldListener {
        override fun getPlaceholder() = holdListener.getPlaceholder()
        override fun getMaxSelectCount() = this@SelectMediaFragment.maxSelectCount
        override fun isShowingHeader() = holdListener.isShowingHeader()
        override fun isSelectModeOn() = this@SelectMediaFragment.isSelectMode
        // Returns 0 while no layout manager is attached.
        override fun getSpanCount() = layoutManager?.spanCount ?: 0
        override fun isTransitionAllowed() = isTransitionEnabled
        override fun getRequestManager() = holdListener.getRequestManager()
        override fun isItemSelectable(position: Int): Boolean =
            this@SelectMediaFragment.isItemSelectable(position)
        override fun isItemSelected(position: Int): Boolean {
            return holdListener.isItemSelected(position)
        }

        // Matches selected items by id and returns their stored position; with duplicate ids the
        // last match wins, and -1 means not selected. Example: selected items with ids 5 and 9 at
        // positions 2 and 7 give 7 for an item with id 9.
        override fun positionOf(mediaItem: MediaItem): Int {
            var index = -1
            selectedItems.forEach {
                it.mediaItem?.let { mediaItemInner ->
                    if (mediaItemInner.id == mediaItem.id) index = it.position
                }
            }
            return index
        }

        override fun onItemClick(holder: View, position: Int) {
            holdListener.onItemClick(holder, position)
        }

        override fun onItemLongClick(holder: View, position: Int) {
            holdListener.onItemLongClick(holder, position)
        }

        override fun onItemSelect(holder: View, position: Int) {
            // In select mode the item must pass isItemSelectable; outside select mode that check
            // always passes. An item that is already selected is still forwarded even if it is no
            // longer selectable, for example after the minimum duration is raised.
            if ((if (this@SelectMediaFragment.isSelectMode) isItemSelectable(position) else true) || isItemSelected(position))
                holdListener.onItemSelect(holder, position)
        }
    }

    // Videos shorter than this cannot be selected
    private var minVideoDuration = 0L

    override val isSingleSelect: Boolean
        get() = false

    private val viewModel: BaseGalleryViewModel by activityViewModels()
    /**
     * Refreshed on each emission of the observer registered in setupViews.
     */
    private val selectedItems: MutableList<SelectedItem> = ArrayList()

    override fun openDetail(view: View, position: Int) {
        val fromFragment = SelectMediaFragment::class.simpleName
        activity?.let {
            when (val item = adapter.getItem(position)) {
                is MediaItem -> {
                    // The shared selected list is only published for multi-select, meaning
                    // maxSelectCount is not 1.
                    if (isSelectMode && maxSelectCount != 1) {
                        DetailDataStore.selectedList().value = getSelectedItems()
                    }
                    val intent = Intent(it, SelectDetailActivity::class.java)
                    cacheSelectedItems(item)
                    cacheDetailPosition(position)
                    // Reuses the fragment's own arguments bundle when it exists, so these keys are
                    // also written into the fragment's arguments.
                    val bundle = arguments ?: Bundle()

                    bundle.apply {
                        putParcelable("args-items", item)
                        putString("args-from-fragment", fromFragment)
                        putInt("args-max-select-count", maxSelectCount)
                        putLong("args-min-video-duration", minVideoDuration)
                    }

                    intent.putExtras(bundle)

                    // The transition name is the item's id as a string, which ties the tapped view
                    // to the matching view in the detail screen.
                    val option = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        it,
                        androidx.core.util.Pair.create(
                            view,
                            item.id.toString()
                        )
                    )
                    // The result comes back with request code 1.
                    startActivityForResult(intent, 1, option.toBundle())
                }
            }
        }
    }

    fun isItemSelectable(position: Int): Boolean {
        // A position with no item counts as selectable. Example: with a minimum of 3, a video of
        // duration 2 returns false, and a GIF image returns false whatever its size.
        return when (val item = adapter.getItem(position)) {
            null -> true
            is VideoItem -> item.duration >= minVideoDuration
            is ImageItem -> !TextUtils.equals(item.mimeType, "image/gif")
            else -> true
        }
    }

    fun setMinVideoDuration(videoDuration: Long, notifyData: Boolean) {
        minVideoDuration = videoDuration
        // When notifyData is false, rows that are already bound keep their old selectable state
        // until they are rebound.
        if (notifyData) {
            adapter.notifyItemsChanged()
        }
    }

    override fun createAdapter(): MediaAdapter {
        return SimpleGalleryAdapter(
            layoutInflater,
            listChangeListener,
            adapterCallback,
            selectCallback
        ) {
            // The adapter runs this trailing lambda, which asks the shared activity view model to
            // show a dialog.
            viewModel.postShowDialog()
        }
    }

    override fun shouldRestoreSample(): Boolean = false

    override fun setupViews() {
        super.setupViews()
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        selectViewModel.selectedItemsData.observe(viewLifecycleOwner) { items ->
            selectedItems.clear()
            selectedItems.addAll(items)
        }
    }

    companion object {
        fun newInstance(
            maxSelectCount: Int,
            containVideo4K: Boolean,
            selectedAlbumItem: AlbumItem?,
            mediaType: Int,
            containCameraBtn: Boolean
        ): SelectMediaFragment {
            // Assigns the parent's fields directly on the new instance instead of through
            // arguments.
            return SelectMediaFragment().apply {
                this.maxSelectCount = maxSelectCount
                this.containVideo4K = containVideo4K
                this.selectedAlbumItem = selectedAlbumItem
                this.mediaType = mediaType
                this.containCameraBtn = containCameraBtn
            }
        }
    }
}
