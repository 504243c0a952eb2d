/*
 * Shows the search preview as a non-selectable grid with no scale gesture and a hidden toolbar.
 * Its list comes from SearchStateHolder.searchState, which the search screen fills. The observer
 * is registered with observeForever in setupViews and removed in onViewDestroyed, because it is
 * not tied to a lifecycle. Opening an item copies the grid's current list and position into
 * DetailDataStore, using the selection or the plain slot depending on isSelectMode.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import detail.DetailDataStore
import app.gallery.media.MediaGridFragment

class SearchMediaFragment : MediaGridFragment() {

    private val mediaObserver = Observer<Any?> {
        // A value that is not a list becomes an empty list, and elements that are not MediaItem
        // are dropped.
        applyMediaList((it as? List<*>).orEmpty().filterIsInstance<MediaItem>())
    }

    override fun isSelectable() = false

    override fun getInitialMode() = -1

    override fun createScaleListener(): ScaleRecyclerView.OnScaleListener? {
        return null
    }

    override fun getDefaultColumnCount(): Int {
        // Uses 5 columns on large screens and 4 otherwise.
        return if (MediaDataHolder.isLargeScreen()) {
            5
        } else {
            4
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        toolbar.visibility = View.GONE
    }

    override fun setupViews() {
        SearchStateHolder.searchState.observeForever(mediaObserver)
    }

    override fun onViewDestroyed() {
        SearchStateHolder.searchState.removeObserver(mediaObserver)
    }

    override fun cacheSelectedItems(clickItem: MediaItem?) {
        // The detail screen gets exactly the items the adapter is showing, in the same order, so
        // the cached position matches.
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

    private fun applyMediaList(items: List<MediaItem>) {
        // The empty view and mediaList are updated together with the adapter, so all three
        // describe the same items.
        updateEmptyView(items.isEmpty())
        mediaList = items
        mAdapter.submitList(items)
    }

    companion object {
        /**
         * Creates a new instance of this fragment with the given arguments.
         */
        fun newInstance(arguments: Bundle?): SearchMediaFragment {
            return SearchMediaFragment().apply {
                this.arguments = arguments
            }
        }
    }
}
