/*
 * Shows the media of one TimeLocationItem in a grid, built on MediaGridFragment. Items arrive
 * through locationItemObserver, which is attached in setupViews and detached in onViewDestroyed. Each
 * item updates the grid, the empty view, the title and the subtitles. It is also remembered, so
 * refreshData can pass it to viewModel.loadTimeLocation again. Before a detail screen opens, the
 * current adapter items and the clicked position are stored in either the primary or the secondary
 * DetailDataStore slots, chosen by useSecondaryStore.
 */
package com.fenvaro.photos.gallery.common.lib.ui.time

import android.os.Bundle
import androidx.lifecycle.Observer
import app.gallery.media.MediaGridFragment
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import detail.DetailDataStore

class TimeLocationDetailFragment : MediaGridFragment() {

    companion object {
        fun newInstance(args: Bundle?) = TimeLocationDetailFragment().also { it.arguments = args }
    }

    private var selectedItem: TimeLocationItem? = null

    override fun getInitialMode(): Int {
        return 0
    }

    private val locationItemObserver: Observer<TimeLocationItem> =
        Observer<TimeLocationItem> { item -> applyLocationItem(item) }

    override fun getDefaultColumnCount(): Int {
        // With a fixed grid the column count is pinned at 5 columns. Otherwise it comes from the
        // base class (whose grid keeps its own spacing decoration).
        return if (MediaDataHolder.isFixedGrid) 5 else super.getDefaultColumnCount()
    }

    override fun cacheSelectedItems(clickItem: MediaItem?) {
        val selectedList = mediaList
        if (!isSelectMode()) {
            DetailDataStore.allItems().value = selectedList
        } else {
            DetailDataStore.selectedItems().value = selectedList
        }
        // Runs after the list is stored, so the pending flag is raised only once the chosen store
        // already holds the items.
        setInDetail(true)
    }

    override fun cacheDetailPosition(position: Int) {
        // Must pick the same store as cacheSelectedItems, so the position indexes into the list
        // saved there.
        if (!isSelectMode()) {
            DetailDataStore.position().value = position
        } else {
            DetailDataStore.selectDetailPosition().value = position
        }
    }

    override fun refreshData() {
        selectedItem?.let {
            viewModel.loadTimeLocation(it)
        }
    }

    private fun applyLocationItem(item: TimeLocationItem) {
        val isFirstItem = selectedItem == null
        selectedItem = item
        if (isFirstItem) {
            refreshData()
        }
        val list = item.mediaList
        mediaList = list
        // An empty mediaList still goes to mediaList and the adapter, with the empty view
        // shown.
        updateEmptyView(list.isEmpty())
        mAdapter.submitList(list)
        item.title?.let {
            title.text = it
        }
        updateSubtitle(list.count { it !is com.fenvaro.photos.gallery.data.bean.VideoItem }, list.count { it is com.fenvaro.photos.gallery.data.bean.VideoItem })
    }

    override fun setupViews() {
        viewModel.timeLocationData.observeForever(locationItemObserver)
    }

    override fun onViewDestroyed() {
        viewModel.timeLocationData.removeObserver(locationItemObserver)
    }
}
