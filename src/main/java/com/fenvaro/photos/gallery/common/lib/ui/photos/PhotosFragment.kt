/*
 * Shows the media timeline as a grouped grid and tracks which selected items belong to which
 * group. Timeline data comes from itemsFlow, and group-mode changes come from AlbumEventBus. Both
 * are observed with observeForever in setupViews and must be removed in onViewDestroyed. Each
 * selection event feeds mapToDay, which keeps groupedItems, a map from group key to selected
 * items. groupCallback reads that map to decide whether a group header shows as fully selected.
 * groupMode is read from preferences in onAttach; it decides the group keys and is passed to
 * loadMediaList on each refresh.
 */
package com.fenvaro.photos.gallery.common.lib.ui.photos

import adapter.PhotosAdapter
import album.AlbumEventBus
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import callback.GroupCheckCallback
import callback.SearchCallback
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.ui.base.BaseControlMediaFragment
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel
import model.MediaUpdate
import app.preferences.AppPreferences
import app.gallery.ui.addFragment
import event.MediaSelectedChangedEvent

open class PhotosFragment : BaseControlMediaFragment() {

    /**
     * Shared with the host activity; here it is only used to post the dialog request from the
     * adapter.
     */
    private val baseViewModel: BaseGalleryViewModel by activityViewModels()

    override fun getInitialMode(): Int = 0
    override fun getLayoutId(): Int = R.layout.fragment_photos

    /**
     * Both counts are set on every data load, and isAllSelected compares the selection size with
     * their sum.
     */
    @JvmField
    var photoCount = 0
    @JvmField
    var videoCount = 0

    open fun getDefaultSpanCount() = 2
    override fun onSpanCountChanged(spanCount: Int) {
        context?.let {
            AppPreferences.obtain(it).setPhotosSpanCount(spanCount)
        }
    }

    // group logic
    var groupMode: Int = 2
        private set
    /**
     * Keys come from getGroupKey(groupMode); an entry can stay in the map as an empty list after
     * its last item is removed.
     */
    private val groupedItems = mutableMapOf<String, MutableList<MediaItem>>()

    /**
     * No context or a stored value of 0 falls back to the parent's count; a stored 4 gives 4.
     */
    override fun getDefaultColumnCount(): Int {
        return (context?.let {
            AppPreferences.obtain(it).getPhotosSpanCount()
        } ?: 0).let { if (it == 0) super.getDefaultColumnCount() else it }
    }

    override fun hasScrollBar(): Boolean {
        return true
    }

    override fun refreshData() {
        galleryViewModel.loadMediaList(groupMode)
    }

    /** The media the timeline shows (flags as "args-media-type": 1 all, 2 photos, 4 videos). */
    open fun getMediaFilter(): Int = 1

    /** The timeline's order: 0, newest first. */
    open fun getSortOrder(): Int = 0

    /**
     * The stored timeline type is read with getDefaultSpanCount() (2 here) as the fallback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        groupMode = AppPreferences.obtain(context)
            .getTimeLineType(getDefaultSpanCount())
    }

    open val itemsFlow: LiveData<MediaUpdate> get() = galleryViewModel.timeLineData
    open fun onDataChanged(data: MediaUpdate) {}
    open fun onBeforeRefresh() {}

    /**
     * observeForever is not tied to the view lifecycle, so without the matching removal in
     * onViewDestroyed these observers would keep firing after the view is gone.
     */
    override fun setupViews() {
        itemsFlow.observeForever(dataObserver)
        AlbumEventBus.instance.observeForever(columnObserver)
    }

    override fun onViewDestroyed() {
        itemsFlow.removeObserver(dataObserver)
        AlbumEventBus.instance.removeObserver(columnObserver)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        AlbumEventBus.instance.setColumnCount(groupMode)
    }


    /**
     * The list goes to the adapter before updateEmptyView and the scroll bar are updated, and the
     * onDataChanged hook runs last.
     */
    private fun onDataLoaded(
        it: MediaUpdate,
    ) {
        val newList = it.items
        mAdapter.submitList(newList)
        photoCount = it.photoCount
        videoCount = it.videoCount
        updateEmptyView(newList.isEmpty())
        if (hasFixedHeader()) {
            mScrollBarLayout.onLayoutChanged(newList)
        }
        onDataChanged(it)
    }

    private val dataObserver = Observer<MediaUpdate> { onDataLoaded(it) }

    override fun onSelectionCleared() {
        super.onSelectionCleared()
        groupedItems.clear()
    }

    override fun onClearSelectionHook() {
        super.onClearSelectionHook()
        groupedItems.clear()
    }

    override fun onItemsChangedHook() {
        super.onItemsChangedHook()
        // The map is rebuilt from the currently selected items. Items whose getGroupKey returns
        // null are left out.
        groupedItems.clear()
        getSelectedItems().forEach {
            if (it is MediaItem) {
                it.getGroupKey(groupMode)?.let { key ->
                    groupedItems.getOrPut(key) { mutableListOf() }
                        .add(it)
                }
            }
        }
    }

    /**
     * Each selected item is replayed as a type-0 event with isRestoreSavedState true, which
     * rebuilds the map without notifying adapter rows.
     */
    override fun onSelectionStateChanged() {
        getSelectedItems().forEach {
            mapToDay(
                MediaSelectedChangedEvent(0, it), true
            )
        }
    }

    /**
     * Even when the delivered mode equals the current one, onBeforeRefresh and refreshData still
     * run.
     */
    private val columnObserver = Observer<Int> {
        if (groupMode != it) {
            groupMode = it
        }
        onBeforeRefresh()
        refreshData()
    }

    override fun createAdapter() = PhotosAdapter(
        mLayoutInflater,
        groupCallback,
        listChangeListener,
        touchListener,
        searchCallback,
    ) {
        baseViewModel.postShowDialog()
    }

    private val groupCallback = object : GroupCheckCallback {

        // A group counts as selected only when its list size equals the group's media count. For
        // example, with 3 media and 3 selected it returns true; with 2 selected, or no entry at
        // all, it returns false.
        override fun isGroupSelected(groupItem: TimeLineGroupItem): Boolean {
            return groupedItems[groupItem.getGroupKey(
                groupMode
            )]?.run {
                size == groupItem.getMediaCount()
            } == true
        }

        override fun onGroupSelectChanged(startPosition: Int, itemSize: Int, isChecked: Boolean) {
            // itemSize is not used; the range ends at the next group header instead.
            selectRange(startPosition, isChecked)
        }
    }

    private val searchCallback = object : SearchCallback {
        override fun onSearchClick() {
            activity?.apply {
                if (this is AppCompatActivity) {
                    this.addFragment(
                        SearchFragment.newInstance(),
                        R.id.search_container,
                        SearchFragment::class.qualifiedName
                    )
                }
            }
        }
    }

    /**
     * A timeline with no media gives 0 == 0, so the size != 0 check makes an empty selection never
     * count as all selected.
     */
    override fun isAllSelected(): Boolean {
        return getSelectedItems().size == (photoCount + videoCount) && getSelectedItems().size != 0
    }

    private fun selectRange(startPosition: Int, isChecked: Boolean) {
        val itemCount = mAdapter.itemCount
        // The loop selects from startPosition on. The first TimeLineGroupItem it reaches is also
        // passed to setSelectedAt before the loop stops: with media at 5–7 and a header at 8,
        // positions 5 to 8 are set.
        for (i in startPosition until itemCount) {
            setSelectedAt(i, isChecked)
            if (mAdapter.getItem(i) is TimeLineGroupItem) {
                break
            }
        }
    }

    override fun onSelectedChangedEvent(event: MediaSelectedChangedEvent) {
        super.onSelectedChangedEvent(event)
        mapToDay(event)
    }

    companion object Factory

    /**
     * Type 0 adds the item to its group (creating the list if needed) and skips duplicates. Type 1
     * removes it, and any other type is ignored. A type-1 event for a group with no entry returns
     * early. Items with no group key, or that are not MediaItem, change nothing.
     */
    fun mapToDay(
        event: MediaSelectedChangedEvent,
        isRestoreSavedState: Boolean = false
    ) {
        (event.mediaItem as? MediaItem)?.also { item ->
            item.getGroupKey(groupMode)?.also {
                val list = groupedItems[it]
                if (list == null) {
                    if (event.type == 0) {
                        groupedItems[it] = mutableListOf(item)
                    } else {
                        return
                    }
                } else {
                    when (event.type) {
                        0 -> {
                            if (list.contains(item)) {
                                return
                            }
                            list.add(item)
                        }

                        1 -> {
                            list.remove(item)
                        }

                        else -> return
                    }
                }
                // The row is redrawn only for live events; restores skip it, since many events
                // arrive together.
                if (!isRestoreSavedState && mAdapter is PhotosAdapter) {
                    val position = (mAdapter as PhotosAdapter).getItemPosition(item)
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun setSelectMode(isSelectMode: Boolean) {
        super.setSelectMode(isSelectMode)
        // Leaving select mode clears the map, so headers no longer show as selected.
        if (!isSelectMode) {
            groupedItems.clear()
        }
    }

    override fun cacheSelectedItems(clickItem: MediaItem?) {
        // The clicked item, which may be null, is cached together with the current select mode
        // before the fragment is marked as in detail.
        galleryViewModel.cacheClickItem(
            clickItem,
            selectMode = isSelectMode()
        )
        setInDetail(true)
    }

    override fun cacheDetailPosition(position: Int) {

    }
}
