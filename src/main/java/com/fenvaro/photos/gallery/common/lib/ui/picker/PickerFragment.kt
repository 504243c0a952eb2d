/*
 * Shows a selectable media grid for one album and media type, backed by the activity-scoped
 * GalleryViewModel2. refreshData asks the view model to load sections for the current album, type,
 * spacing and span count. The observed sections LiveData then replaces the item list and submits
 * its GalleryItems to the adapter. Item lists and positions for the detail screen are handed over
 * through DetailDataStore LiveData. newInstance sets the count, album and type directly on fields,
 * and only the count and album survive recreation, through the saved-state bundle.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import app.gallery.adapter.MediaAdapter
import app.ui.callback.MediaActionListener
import app.ui.gallery.GalleryAdapter
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ui.media.BaseMediaFragment
import com.fenvaro.photos.gallery.simple.viewmodel.GalleryViewModel2
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import section.SectionData as SectionState
import detail.DetailDataStore
import java.util.Collections

class PickerFragment : BaseMediaFragment() {

    private var selectedAlbum: AlbumItem? = null
    @get:JvmName("pickerViewModel")
    private val viewModel: GalleryViewModel2 by activityViewModels()
    /**
     * A value of 1 switches the selection listener into single-selection mode.
     */
    private var maxSelectCount = 9
    /**
     * cacheDetailPosition binary-searches this list with MediaItem.comparator, so lookups only
     * succeed while the list is in that order.
     */
    private var items = emptyList<MediaItem>()
    private var mediaType = 1

    override fun getInitialMode(): Int = 0

    override fun getLayoutId(): Int = LayoutIds.pickerFragment

    override fun createAdapter(): MediaAdapter = GalleryAdapter(
        layoutInflater,
        listChangeListener,
        getTouchListener(),
        selectionListener
    )

    override fun getDefaultColumnCount(): Int =
        if (MediaDataHolder.isReady()) 5 else super.getDefaultColumnCount()

    override fun createScaleListener(): ScaleRecyclerView.OnScaleListener? =
        if (MediaDataHolder.isReady()) null else super.createScaleListener()

    override fun getMaxSelectCount() = maxSelectCount

    private val selectionListener = object : MediaActionListener {

        override fun isSingleSelection(): Boolean {
            return maxSelectCount == 1
        }

        override fun onSelectionCountChanged(count: Int) {
            super.onSelectionCountChanged(count)
        }

        override fun onSelectionReset() {

        }
    }

    override fun cacheDetailPosition(position: Int) {
        // The adapter may hold entries other than MediaItem, so a media entry's adapter position
        // is translated to its index in items. An item found at index 3 gives 3. A miss makes
        // binarySearch return a negative insertion point, which the range check below turns into
        // 0.
        var detailPosition = position
        val any = getAdapter().getItem(detailPosition)
        if (any is MediaItem) {
            detailPosition = Collections.binarySearch(items, any, MediaItem.comparator)
        }
        if (detailPosition < 0 || detailPosition >= items.size) detailPosition = 0
        DetailDataStore.detailPositionLiveData().postValue(detailPosition)
    }

    override fun cacheSelectedItems(clickItem: MediaItem?) {
        DetailDataStore.selectedItemsLiveData().postValue(items)
    }

    override fun isTransitionEnabled() = true

    override fun onRestoreSavedState(savedInstanceState: Bundle) {
        val tag = PickerFragment::class.java.simpleName
        // Keys are prefixed with the class name and match those written in onSaveInstanceState; a
        // missing count reads as 0.
        maxSelectCount = savedInstanceState.getInt(tag + "key-max-select-count")
        selectedAlbum = savedInstanceState.getParcelable(tag + "key-album-item")
    }

    override fun setupViews() {
        getViewModel().sections.observe(viewLifecycleOwner) { section ->
            onAlbumDataChanged(section)
        }
    }

    private fun onAlbumDataChanged(section: SectionState?) {
        // A null section is ignored, so the previous list and adapter contents stay in place.
        if (section != null) {
            updateEmptyView(section.mediaItems.isEmpty())
            items = section.mediaItems
            getAdapter().submitList(section.source.filterIsInstance<GalleryItem>())
        }
    }

    override fun needsSharedElementCallback(): Boolean {
        return false
    }

    override fun refreshData() {
        getViewModel().loadSectionsWithDefaults(
            selectedAlbum,
            mediaType = mediaType,
            itemSpacing = itemSpacing,
            columnCount = getSpanCount()
        )
    }

    override fun notifySelectionChanged() {
        super.notifySelectionChanged()
        // Only visible rows are rebound. When no layout manager exists, both ends fall back to 0,
        // so one item at position 0 is refreshed.
        val start = getLayoutManager()?.findFirstVisibleItemPosition() ?: 0
        val end = getLayoutManager()?.findLastVisibleItemPosition() ?: 0
        getAdapter().notifyItemRangeChanged(start, end - start + 1)
    }

    override fun onViewDestroyed() {

    }

    override fun isSelectMode(): Boolean {
        return true
    }

    override fun getViewModel(): GalleryViewModel2 {
        return viewModel
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val tag = PickerFragment::class.java.simpleName
        outState.putInt(tag + "key-max-select-count", maxSelectCount)
        outState.putParcelable(tag + "key-album-item", selectedAlbum)
    }

    fun selectAlbum(albumItem: AlbumItem?, type: Int) {
        selectedAlbum = albumItem
        mediaType = type
        refreshData()
    }

    override fun resetViewModelState() {
        super.resetViewModelState()
        // An empty SectionState is posted so that observers of sections receive a blank value
        // instead of the previous album's data.
        getViewModel().sections.postValue(SectionState())
    }

    /**
     * The current selection is cleared before newItems are added, so previously selected items
     * that are not in newItems are dropped.
     */
    fun replaceItems(newItems: List<MediaItem>) {
        getSelectedItems().clear()
        getSelectedItems().addAll(newItems)
    }

    companion object {

        fun newInstance(
            extras: Bundle?,
            maxSelectCount: Int,
            albumItem: AlbumItem?,
            type: Int
        ) = PickerFragment().apply {
            // These fields are assigned directly rather than stored in arguments, so they hold
            // only for this instance until onSaveInstanceState copies the count and album.
            arguments = extras
            this.maxSelectCount = maxSelectCount
            selectedAlbum = albumItem
            mediaType = type
        }
    }
}
