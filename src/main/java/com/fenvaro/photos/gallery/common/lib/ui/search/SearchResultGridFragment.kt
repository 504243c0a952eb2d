/*
 * Shows every item of one search group in a full grid. It observes viewModel.itemInfoData with
 * observeForever from setupViews until onViewDestroyed, and each group it receives replaces the
 * grid, the title and the image and video subtitle. The first group also starts refreshData, which
 * asks the view model for that group through getItemInfo. Opening an item copies the adapter's
 * current list and position into DetailDataStore, using the selection or the plain slot depending
 * on isSelectMode.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.os.Bundle
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import detail.DetailDataStore
import app.gallery.media.MediaGridFragment
import app.storage.SearchResultGroupItem

class SearchResultGridFragment : MediaGridFragment() {

    /**
     * Null until the first group arrives, and refreshData does nothing before that.
     */
    private var searchResult: SearchResultGroupItem? = null

    private val searchResultObserver = Observer<Any?> {
        (it as? SearchResultGroupItem)?.let { result -> applySearchResult(result) }
    }

    override fun getInitialMode() = 0

    override fun createScaleListener(): ScaleRecyclerView.OnScaleListener? {
        // Scale gestures are turned off on large screens and use the parent's listener otherwise.
        return if (MediaDataHolder.isLargeScreen()) {
            null
        } else {
            super.createScaleListener()
        }
    }

    override fun getDefaultColumnCount(): Int {
        return if (MediaDataHolder.isLargeScreen()) {
            5
        } else {
            super.getDefaultColumnCount()
        }
    }

    override fun refreshData() {
        searchResult?.let {
            viewModel.getItemInfo(it)
        }
    }

    override fun setupViews() {
        viewModel.itemInfoData.observeForever(searchResultObserver)
    }

    override fun onViewDestroyed() {
        viewModel.itemInfoData.removeObserver(searchResultObserver)
    }

    override fun cacheSelectedItems(clickItem: MediaItem?) {
        val mediaList = mAdapter.getCurrentList().filterIsInstance<MediaItem>()
        if (isSelectMode()) {
            DetailDataStore.selectDetailMediaList().value = mediaList
        } else {
            DetailDataStore.detailMediaList().value = mediaList
        }
        setInDetail(true)
    }

    override fun cacheDetailPosition(position: Int) {
        if (isSelectMode()) {
            DetailDataStore.selectDetailPosition().value = position
        } else {
            DetailDataStore.detailPosition().value = position
        }
    }

    private fun applySearchResult(searchResult: SearchResultGroupItem) {
        // This is checked before the assignment, so only the first group calls refreshData; later
        // groups just replace the grid.
        val firstResult = this.searchResult == null
        this.searchResult = searchResult
        if (firstResult) {
            refreshData()
        }
        val mediaList = mutableListOf<MediaItem>()
        // Elements that are not MediaItem are dropped from the group's list.
        mediaList.addAll(searchResult.mediaList.filterIsInstance<MediaItem>())
        this.mediaList = mediaList
        updateEmptyView(mediaList.isEmpty())
        mAdapter.submitList(mediaList)

        // A null title leaves the current title text in place.
        searchResult.title?.let {
            title.text = it
        }
        // The subtitle uses the group's own image and video counts, not the size of the filtered
        // list.
        updateSubtitle(searchResult.imageCount, searchResult.videoCount)
    }

    companion object {
        /**
         * Creates a new instance of this fragment with the given arguments.
         */
        fun newInstance(arguments: Bundle?): SearchResultGridFragment {
            return SearchResultGridFragment().apply {
                this.arguments = arguments
            }
        }
    }
}
