/*
 * Reads gallery media and albums from the MediaRepository singleton inside viewModelScope
 * coroutines, and publishes the results to LiveData fields, the shared DetailDataStore or caller
 * callbacks. Write actions such as move, copy, rename, trash and restore are passed to the
 * repository, with progress going to mListener unless a caller gives another listener. Most
 * methods begin by asking isInitialized() and stop at once when it reports true. Grid loaders
 * publish mediaData twice: once with the plain media, then again with ad cells added by
 * LifecycleCallback.addAdItems, and updateMediaCounts recounts photos and videos each time.
 * Several short methods only rename or reroute calls for the fragments that use them.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import ads.LifecycleCallback
import callback.AlbumDetailCallback
import callback.MediaOperationListener
import sorting.SortManager
import media.MediaData
import detail.DetailDataStore
import album.AlbumData
import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import item.AddMoreItem
import app.storage.GroupHeaderItem
import app.storage.SearchResultGroupItem
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Collections

/**
 * Each public loader starts a new coroutine per call, so two quick calls can finish in either
 * order, and whichever finishes last sets the LiveData.
 */
open class GalleryViewModel(application: Application) : BaseGalleryViewModel(application) {
    /**
     * Receives a MediaData from refreshTimeLine and refreshTimeLineWithNativeAd. It is a separate
     * field from timeLineData below, which carries a model.MediaUpdate.
     */
    val timelineData = MutableLiveData<Any>()
    private val albumListData = MutableLiveData<Any>()
    private val albumDetailData = MutableLiveData<Any>()
    /**
     * Typed as Any, but every loader here stores a MediaData in it: first the plain grid, then,
     * when ads are asked for, the grid with ad cells.
     */
    val mediaData = MutableLiveData<Any>()
    /**
     * Only loadSortedMedia writes here, and it stores an AlbumData. getAlbums casts this field to
     * LiveData<AlbumData>, so a value of any other type would fail with a ClassCastException in
     * that method's observers when they read it.
     */
    val albumData = MutableLiveData<Any>()
    /**
     * Set by getItemInfo, searchAlbums and searchMedia. Each holds exactly what the repository
     * returned.
     */
    val itemInfoData = MutableLiveData<Any>()
    val searchAlbumData = MutableLiveData<Any>()
    val searchMediaData = MutableLiveData<Any>()
    /** The time or place group the time & places pages opened (then its media, re-read). */
    val timeLocationData = MutableLiveData<TimeLocationItem>()
    /** The time & places page's rows: days (trashData), places (recyclerBinData), one kind in full (favoriteData). */
    val trashData = MutableLiveData<List<TimeLocationItem>>()
    val recyclerBinData = MutableLiveData<List<TimeLocationItem>>()
    val favoriteData = MutableLiveData<List<TimeLocationItem>>()
    /**
     * Returns the same favoriteData object rather than a new LiveData, so observing either one
     * gives the same updates.
     */
    val favoriteDataLiveData: MutableLiveData<List<TimeLocationItem>> get() = favoriteData

    /** The photos timeline (the gallery home's photos tab). */
    val timeLineData = MutableLiveData<model.MediaUpdate>()

    /** Loads the photos timeline grouped by year (0), month (1) or day (2). */
    fun loadMediaList(groupMode: Int) {
        // viewModelScope dispatches on the main thread, which setting LiveData.value requires. The
        // work is also cancelled when the view model is cleared.
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            // Returns without reading or publishing anything whenever isInitialized() reports
            // true. The same test opens most of the methods below.
            if (mediaRepository.isInitialized()) return@launch
            val items = mediaRepository.getTimeLineMedia(groupMode, 1)
            // Counts are taken over the rows returned. Rows that are neither ImageItem nor
            // VideoItem add nothing to either count.
            timeLineData.value = model.MediaUpdate(
                items,
                items.count { it is ImageItem },
                items.count { it is VideoItem },
            )
        }
    }

    /**
     * The photos timeline of the app's own gallery pages (app.gallery.fragments): the media that
     * pass [mediaFilter] (flags as "args-media-type": 1 all, 2 photos, 4 videos), grouped by year
     * (0), month (1) or day (2), newest first (the pages' [sortOrder] 0, the grouping's only
     * order). [reload] asks for the media as they are now, which every read gives (the data source
     * drops its cache on each change); [containAd] asks for ad cells, which never fill here;
     * [restricted] (no ad consent on Android 14+) leaves the media listed as they are.
     */
    fun loadMedia(groupMode: Int, reload: Boolean, containAd: Boolean, mediaFilter: Int, sortOrder: Int, restricted: Boolean = false) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val items = mediaRepository.getTimeLineMedia(groupMode, mediaFilter)
            timeLineData.value = model.MediaUpdate(
                items,
                items.count { it is ImageItem },
                items.count { it is VideoItem },
            )
        }
    }

    /** The timeline's tapped item: the viewer pages through all media from its position. */
    fun cacheClickItem(item: MediaItem?, selectMode: Boolean) =
        viewTimeLineDetailList(item, 1, selectMode)

    /**
     * Reads one album's media and publishes mediaData once, or twice when ads are on. stepLength
     * and spanCount only shape where addAdItems places the ad cells.
     */
    fun loadAlbumMediaWithAd(
        albumItem: AlbumItem,
        stepLength: Int,
        spanCount: Int,
        containAd: Boolean,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list = mediaRepository.queryAlbum(albumItem)
            // Copied into an ArrayList<GalleryItem> so that non-media cells can join the same list
            // type. allMediaList keeps the media-only list as read.
            val galleryItems = ArrayList<GalleryItem>(list)
            val item = MediaData(mediaList = galleryItems, allMediaList = list)
            updateMediaCounts(galleryItems, item)
            // Published before the ad pass so the grid can draw the media without waiting for the
            // ad cells.
            mediaData.value = item
            // Skipped for an empty album, so an empty grid gets no ad cells.
            if (containAd && galleryItems.size > 0) {
                val mediaWithAdList = LifecycleCallback.addAdItems(
                    galleryItems,
                    stepLength,
                    spanCount
                )
                val mediaDataWithAds = MediaData(mediaList = mediaWithAdList, allMediaList = list)
                // Counts are redone on the list with ads. Cells other than ImageItem and VideoItem
                // count for nothing, so the totals equal the first pass unless addAdItems changes
                // the media themselves.
                updateMediaCounts(mediaWithAdList, mediaDataWithAds)
                mediaData.value = mediaDataWithAds
            }
        }
    }

    /** The "all media" album (type 3): every photo and video. */
    fun loadAllMedia(itemSpacing: Int, spanCount: Int, isAllMenu: Boolean) =
        loadAlbumMediaByType(0, itemSpacing, spanCount, isAllMenu)

    /** The recycle bin's grid (MediaStore's trash, all media types). */
    fun loadTrashMedia(itemSpacing: Int, spanCount: Int, isAllMenu: Boolean) =
        getRecyclerBinList(1, itemSpacing, spanCount, isAllMenu)

    /** Deletes for good (the recycle bin below Android 11, after the app's own dialog). */
    fun deleteMedia(mediaItems: List<MediaItem>) = deleteMediaItems(mediaItems)

    /** Puts trashed items back (the recycle bin below Android 11). */
    fun restoreTrashedMedia(mediaItems: List<MediaItem>) = restoreFromRecyclerBin(mediaItems)

    /** Moves private items back to their folders; the listener hears the restored items. */
    fun moveOutOfPrivate(mediaItems: List<MediaItem>, callback: MediaOperationListener) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            // Progress goes to the view model's own mListener, not a listener from the caller. The
            // callback is reached only after the repository returns.
            val list = mediaRepository.restoreFromPrivate(mediaItems, mListener)
            callback.onMediaListChanged(list)
        }
    }

    /**
     * An album by its type: 1 the private album, any other value every photo and video. The
     * first commit's callers name the parameters albumType/itemSpacing/isAllMenu.
     */
    fun loadAlbumMediaByType(albumType: Int, itemSpacing: Int, spanCount: Int, isAllMenu: Boolean) {
        // Local copies map the parameters to what the body uses them for: itemSpacing acts as the
        // ad step length and isAllMenu as the ad switch.
        val mediaType = albumType
        val stepLength = itemSpacing
        val containAd = isAllMenu
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            // Both branches pass 1 to the repository; only albumType chooses which query runs.
            // Example: loadAllMedia passes 0, so getAlbumMediaByType(1) is read.
            val mediaByType = if (mediaType == 1) mediaRepository.getPrivateMedia(1)
                else mediaRepository.getAlbumMediaByType(1)
            val galleryItems = ArrayList<GalleryItem>(mediaByType)
            val item = MediaData(mediaList = galleryItems, allMediaList = mediaByType)
            updateMediaCounts(galleryItems, item)
            mediaData.value = item
            if (containAd && galleryItems.size > 0) {
                val mediaWithAdList = LifecycleCallback.addAdItems(
                    galleryItems, stepLength, spanCount
                )
                val mediaDataWithAds = MediaData(mediaList = mediaWithAdList, allMediaList = mediaByType)
                updateMediaCounts(mediaWithAdList, mediaDataWithAds)
                mediaData.value = mediaDataWithAds
            }
        }
    }

    /**
     * Publishes an AlbumData to albumData. updateAlbumData fills in the selectable count and the
     * "more" index before the value is set, so observers never see those fields unset.
     */
    fun loadSortedMedia(mode: Int, sortManager: SortManager?) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list =
                mediaRepository.querySortedMedia(mode, 1, sortManager)
            val item = AlbumData(albumList = list)
            updateAlbumData(list, item)
            albumData.value = item
        }
    }

    /**
     * Gathers the media of every album, in the given order, into one list and hands it to the
     * callback with mode passed through unchanged.
     */
    fun getAlbumDetail(
        albums: List<AlbumItem>,
        albumDetailCallback: AlbumDetailCallback,
        mode: Int,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list = ArrayList<GalleryItem>()
            // A failure on any album ends the loop. The items read so far still reach the
            // callback, because onResult comes after the catch.
            try {
                for (albumItem in albums) {
                    val albumMediaList = mediaRepository.queryAlbum(albumItem)
                    list.addAll(albumMediaList)
                }
            } catch (e: Exception) {
                Log.e("GalleryViewModel", "getAlbumDetail: $e")
            }
            // Called even when albums is empty, in which case the callback gets an empty list.
            albumDetailCallback.onResult(list, mode)
        }
    }

    /**
     * Same two-pass publish as loadAlbumMediaWithAd, fed by getFavoriteMedia(mediaType). Ads are
     * on by default here.
     */
    fun getFavoriteData(mediaType: Int = 1, stepLength: Int = 0, spanCount: Int, containAd: Boolean = true) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list = mediaRepository.getFavoriteMedia(mediaType)
            val galleryItems = ArrayList<GalleryItem>(list)
            val item = MediaData(mediaList = galleryItems, allMediaList = list)
            updateMediaCounts(galleryItems, item)
            mediaData.value = item
            if (containAd && galleryItems.size > 0) {
                val mediaWithAdList = LifecycleCallback.addAdItems(
                    galleryItems, stepLength, spanCount
                )
                val mediaDataWithAds = MediaData(mediaList = mediaWithAdList, allMediaList = list)
                updateMediaCounts(mediaWithAdList, mediaDataWithAds)
                mediaData.value = mediaDataWithAds
            }
        }
    }

    /**
     * Same two-pass publish for the recycle bin, fed by getRecyclerBinMedia. loadTrashMedia calls
     * it with mediaType 1.
     */
    fun getRecyclerBinList(mediaType: Int = 1, stepLength: Int = 0, spanCount: Int, containAd: Boolean = true) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list = mediaRepository.getRecyclerBinMedia(mediaType)
            val galleryItems = ArrayList<GalleryItem>(list)
            val item = MediaData(mediaList = galleryItems, allMediaList = list)
            updateMediaCounts(galleryItems, item)
            mediaData.value = item
            if (containAd && galleryItems.size > 0) {
                val mediaWithAdList = LifecycleCallback.addAdItems(
                    galleryItems, stepLength, spanCount
                )
                val mediaDataWithAds = MediaData(mediaList = mediaWithAdList, allMediaList = list)
                updateMediaCounts(mediaWithAdList, mediaDataWithAds)
                mediaData.value = mediaDataWithAds
            }
        }
    }

    /**
     * Nothing is published and no callback is invoked, so callers are not told when the deletion
     * finishes.
     */
    fun deleteAlbum(albumItem: AlbumItem) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.deleteAlbum(albumItem)
        }
    }

    fun searchAlbums(searchText: String) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val searchAlums = mediaRepository.searchAlbums(searchText)
            searchAlbumData.value = searchAlums
        }
    }

    /**
     * This method, loadTimeLocation, deleteMediaItem and getItemInfo call the repository without
     * the isInitialized() test.
     */
    fun searchMedia(searchText: String) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            val searchResult = mediaRepository.searchMedia(searchText)
            searchMediaData.value = searchResult
        }
    }

    fun loadTimeLocation(timeLocationItem: TimeLocationItem) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            val queryTimeLocation = mediaRepository.queryTimeLocation(timeLocationItem)
            // Replaces the group the page opened with the repository's re-read copy of it.
            timeLocationData.value = queryTimeLocation
        }
    }

    fun deleteMediaItem(mediaItem: MediaItem) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            mediaRepository.deleteMediaItem(mediaItem)
        }
    }

    fun getItemInfo(item: SearchResultGroupItem) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            val itemInfo = mediaRepository.getItemInfo(item)
            itemInfoData.value = itemInfo
        }
    }

    fun loadMediaInfo(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            // Passes this view model itself to loadMediaInfoCoroutine, run inside the launched
            // coroutine.
            loadMediaInfoCoroutine(mediaItems, this@GalleryViewModel)
        }
    }

    /**
     * Feeds the detail viewer through DetailDataStore: the full media list of mediaType, plus the
     * position of item within it when it can be found.
     */
    fun viewTimeLineDetailList(item: MediaItem?, mediaType: Int = 1, inSelect: Boolean) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val mediaByType: List<MediaItem> = mediaRepository.getMediaByType(mediaType)
            if (item != null) {
                // binarySearch assumes mediaByType is sorted by MediaItem.comparator. A negative
                // result means not found and leaves the stored position as it was. Example: an
                // item at sorted index 5 stores 5.
                val index = Collections.binarySearch(mediaByType, item, MediaItem.comparator)
                if (index >= 0) {
                    // inSelect sends both the position and the list to the select-mode stores,
                    // leaving the normal viewer's state untouched.
                    if (inSelect) {
                        DetailDataStore.selectPositionData.value = index
                    } else {
                        DetailDataStore.positionData.value = index
                    }
                }
            }
            // The list is set after the position, so an observer of the list can already read the
            // new position.
            if (inSelect) {
                DetailDataStore.selectListData.value = mediaByType
            } else {
                DetailDataStore.listData.value = mediaByType
            }
        }
    }

    fun restoreMedia(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            mediaRepository.restoreMedia(mediaList)
        }
    }

    fun saveMediaItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.deleteMedia(mediaItems)
            // saveMedia launches a coroutine of its own, so cacheMedia starts only after
            // deleteMedia has returned in this one.
            saveMedia(mediaItems)
        }
    }

    /**
     * Reads the timeline grouped by timeLineType (2 by default) and publishes it to timelineData,
     * optionally with a header row on top.
     */
    fun refreshTimeLine(
        timeLineType: Int = 2,
        containHeader: Boolean = false,
        showHeaderSearch: Boolean = true,
        containAd: Boolean = false,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list = ArrayList<GalleryItem>()
            val timelineMediaByType =
                mediaRepository.getTimeLineMedia(timeLineType, 1)
            list.addAll(timelineMediaByType)
            val item = MediaData(mediaList = list)
            // Counts are taken before the header is added, and the header then shows those counts.
            updateMediaCounts(list, item)
            if (containHeader && list.isNotEmpty()) {
                val index = 0
                val headerItem: GalleryItem = GroupHeaderItem(item.imageCount, item.videoCount, showHeaderSearch)
                // The header takes its title from whichever row is first, before the header itself
                // is inserted at index 0.
                headerItem.title = list[index].title
                list.add(index, headerItem)
            }
            timelineData.value = item
        }
    }

    /**
     * Works like refreshTimeLine, with an optional add-more cell and ad cells. The order of
     * insertion keeps the header at index 0 and lets addAdItems see the final rows.
     */
    fun refreshTimeLineWithNativeAd(
        timeLineType: Int = 2,
        containHeader: Boolean = false,
        showHeaderSearch: Boolean = true,
        stepLength: Int = 0,
        spanCount: Int,
        containAd: Boolean = true,
        hasAddMoreItem: Boolean = false,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list = ArrayList<GalleryItem>()
            val timelineMediaByType =
                mediaRepository.getTimeLineMedia(timeLineType, 1)
            list.addAll(timelineMediaByType)
            val item = MediaData(mediaList = list)
            // Counts come from the timeline alone, before the add-more cell, header or ads are
            // added.
            updateMediaCounts(list, item)
            if (hasAddMoreItem && list.isNotEmpty()) {
                // The "add more" entry goes in front of the first media item
                val index = list.indexOfFirst { it is MediaItem }
                list.add(index, AddMoreItem())
            }
            if (containHeader && list.isNotEmpty()) {
                val index = 0
                val headerItem: GalleryItem = GroupHeaderItem(item.imageCount, item.videoCount, showHeaderSearch)
                headerItem.title = list[index].title
                list.add(index, headerItem)
            }
            if (containAd && list.size > 0) {
                // mediaList is replaced with the list that addAdItems returns. imageCount and
                // videoCount keep the values computed before the ads.
                item.mediaList = LifecycleCallback.addAdItems(list, stepLength, spanCount)
            }
            timelineData.value = item
        }
    }

    /**
     * Called directly and by saveMediaItems. It caches the items without the isInitialized() test.
     */
    fun saveMedia(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            mediaRepository.cacheMedia(mediaList)
        }
    }

    /**
     * listener defaults to the view model's mListener. A caller may pass its own listener or null
     * instead.
     */
    fun renameAlbum(
        albumItem: AlbumItem,
        newAlbumName: String,
        listener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.renameAlbum(albumItem, newAlbumName, listener)
        }
    }

    /**
     * Adds the items to an album called newAlbumName through addMediaToAlbumByName, rather than
     * renaming an AlbumItem.
     */
    fun renameAlbumAfterAndroidR(
        newAlbumName: String,
        mediaItems: List<MediaItem>,
        listener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.addMediaToAlbumByName(newAlbumName, mediaItems, listener)
        }
    }

    fun copyMediaToAlbum(
        target: AlbumItem,
        mediaItems: List<MediaItem>,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.copyMediaToAlbum(target, mediaItems, mListener)
        }
    }

    fun moveMediaToAlbum(
        target: AlbumItem,
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaOperationListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            // The result is read at indexes 0 and 1, so it must hold at least two entries for
            // onMoved to be reached.
            val newAlbum = mediaRepository.moveMediaToAlbum(target, mediaItems, mListener)
            itemChangeListener.onMoved(newAlbum[0], newAlbum[1])
        }
    }

    /**
     * isAddFavorite is passed unchanged to setMediaFavorite, and all given items go in one call.
     */
    fun add2Favorite(
        mUpdatedMediaItems: List<MediaItem>,
        isAddFavorite: Boolean,
        listener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.setMediaFavorite(mUpdatedMediaItems, isAddFavorite, listener)
        }
    }

    /**
     * Same repository call as moveOutOfPrivate, but progress goes to progressListener and the
     * result goes to onRestored.
     */
    fun restoreFromPrivateAlbum(
        mediaItems: List<MediaItem>,
        callback: MediaOperationListener,
        progressListener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val list = mediaRepository.restoreFromPrivate(mediaItems, progressListener)
            callback.onRestored(list)
        }
    }

    /**
     * Makes a single replaceMediaIds call with both lists, and has no isInitialized() test.
     */
    fun replaceMediaItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            mediaRepository.replaceMediaIds(removeItems, addItems)
        }
    }

    /**
     * Hands the items and listener to updateMediaList; nothing is published afterwards.
     */
    fun dropMedia(
        mUpdatedMediaItems: List<MediaItem>,
        listener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.updateMediaList(mUpdatedMediaItems, listener)
        }
    }

    fun updateMediaLabel(item: MediaItem, label: String) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            mediaRepository.updateMediaLabel(item, label)
        }
    }

    fun restoreFromRecyclerBin(
        mUpdatedMediaItems: List<MediaItem>,
        listener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.restoreFromRecyclerBin(mUpdatedMediaItems, listener)
        }
    }

    /**
     * Runs without the isInitialized() test. deleteMedia and moveMedia both route here.
     */
    fun deleteMediaItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            mediaRepository.deleteMediaItems(mediaItems)
        }
    }

    fun moveMediaToTrash(
        mUpdatedMediaItems: List<MediaItem>,
        listener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            mediaRepository.moveMediaToTrash(mUpdatedMediaItems, listener)
        }
    }

    /**
     * The callback receives move2Private's result through onChanged once the move returns.
     */
    fun move2Private(
        mediaItems: List<MediaItem>,
        itemChangeCallback: MediaOperationListener,
        listener: ProgressListener? = mListener,
    ) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            if (mediaRepository.isInitialized()) return@launch
            val changedItems = mediaRepository.move2Private(mediaItems, listener)
            itemChangeCallback.onChanged(changedItems)
        }
    }

    /** The time row of the time & places page: media grouped by day, newest first. */
    fun loadFavorite() {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            trashData.value = mediaRepository.getAllMedia()
        }
    }

    /** The places row: media grouped by the place they were taken in. */
    fun loadRecyclerBin() {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            recyclerBinData.value = mediaRepository.getPlaces()
        }
    }

    /** One kind in full (the "more" page): 0 days, any other value places. */
    fun loadAlbums(type: Int) {
        viewModelScope.launch {
            val mediaRepository = MediaRepository.getInstance(app)
            // Example: type 0 reads getAllMedia, while 1 or -1 reads getPlaces. Either way the
            // result goes into favoriteData.
            favoriteData.value = if (type == 0) mediaRepository.getAllMedia() else mediaRepository.getPlaces()
        }
    }

    // ---- the albums tab (AbstractAlbumFragment and its subclasses) ----

    /** The album list of the albums tab. */
    @Suppress("UNCHECKED_CAST")
    fun getAlbums(): androidx.lifecycle.LiveData<AlbumData> = albumData as androidx.lifecycle.LiveData<AlbumData>

    /** Lists the albums of [albumMode] in the chosen order. */
    fun updateAlbumSort(albumMode: Int, option: sort.SortOption) = loadSortedMedia(albumMode, option.toSortManager())

    /** The media of [albums], handed to [callback] with [requestCode]. */
    fun loadAlbumsMedia(albums: List<AlbumItem>, callback: callback.MediaPickCallback, requestCode: Int) =
        getAlbumDetail(albums, object : AlbumDetailCallback {
            // Keeps only the MediaItem rows. The requestCode, given as mode, comes back unchanged
            // as the picked mode.
            override fun onResult(list: List<GalleryItem>, mode: Int) =
                callback.onMediaPicked(list.filterIsInstance<MediaItem>(), mode)
        }, requestCode)

    /** Deleting albums' media before Android 11: to the recycle bin. */
    fun copyMedia(mediaItems: List<MediaItem>) = moveMediaToTrash(mediaItems)

    /** Deleting albums' media before Android 11: for good. */
    fun moveMedia(mediaItems: List<MediaItem>) = deleteMediaItems(mediaItems)

    /** Renames an album after MediaStore allowed writing its media (Android 11+). */
    fun renameAlbumMedia(newAlbumName: String, mediaItems: List<MediaItem>) =
        renameAlbumAfterAndroidR(newAlbumName, mediaItems)

    /** Nothing to keep: the lists are read again after a restart. */
    fun saveState() {}

    /**
     * Fills an AlbumData from the album list: how many albums are selectable, and where the "more"
     * album sits.
     */
    fun updateAlbumData(list: List<AlbumItem>, albumData: AlbumData) {
        for (i in list.indices) {
            val albumItem = list[i]
            if (albumItem.isSelectable) {
                // Adds to the count already there, so calling this twice on the same AlbumData
                // counts each album twice.
                albumData.canSelectSize = albumData.canSelectSize + 1
            }
            // The last album of type 16 or 7 wins. Example: types [7, 2, 16] set moreAlbumIndex to
            // 2; with neither type present it is left as it was.
            if (albumItem.albumType == 16 || albumItem.albumType == 7) {
                albumData.moreAlbumIndex = i
            }
        }
    }

    /**
     * Example: [ImageItem, VideoItem, ImageItem, ad cell] gives imageCount 2 and videoCount 1.
     * Both fields are overwritten, not added to.
     */
    fun updateMediaCounts(list: List<GalleryItem>, mediaData: MediaData) {
        var imageCount = 0
        var videoCount = 0
        for (item in list) {
            if (item is ImageItem) {
                imageCount++
            } else if (item is VideoItem) {
                videoCount++
            }
        }
        mediaData.imageCount = imageCount
        mediaData.videoCount = videoCount
    }

    companion object
}
