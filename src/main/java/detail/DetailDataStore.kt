package detail

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Hands a grid's items and the opened position to the detail pager that the grid starts.
 * Browse mode and select mode keep separate lists (the pager of a selection shows only the
 * grid's current select-mode list); one detail pager is open at a time, so one position serves
 * both. The selected items themselves are kept apart, so the pager can show check marks.
 */
object DetailDataStore {
    private val browseList = MutableLiveData<List<MediaItem>?>()
    private val selectModeList = MutableLiveData<List<MediaItem>?>()
    private val selected = MutableLiveData<List<MediaItem>?>()
    private val currentPosition = MutableLiveData(0)

    // The grid's items in browse mode.
    @JvmStatic fun allItems(): MutableLiveData<List<MediaItem>?> = browseList
    @JvmStatic fun detailMediaList(): MutableLiveData<List<MediaItem>?> = browseList
    @JvmStatic fun getItems(): MutableLiveData<List<MediaItem>?> = browseList
    @JvmStatic fun getMediaList(): MutableLiveData<List<MediaItem>?> = browseList
    @JvmStatic fun items(): MutableLiveData<List<MediaItem>?> = browseList

    /** The camera viewer's names for the browse list and the position. */
    @JvmStatic val itemLiveData: MutableLiveData<List<MediaItem>?> get() = browseList
    @JvmStatic val positionLiveData: MutableLiveData<Int> get() = currentPosition

    // The grid's items in select mode.
    @JvmStatic fun selectedItems(): MutableLiveData<List<MediaItem>?> = selectModeList
    @JvmStatic fun selectedItemsLiveData(): MutableLiveData<List<MediaItem>?> = selectModeList
    @JvmStatic fun selectDetailMediaList(): MutableLiveData<List<MediaItem>?> = selectModeList

    // The items picked so far.
    @JvmStatic fun selectedList(): MutableLiveData<List<MediaItem>?> = selected
    @JvmStatic fun getSelectedList(): MutableLiveData<List<MediaItem>?> = selected

    // The position the pager opens on / shows now.
    @JvmStatic fun position(): MutableLiveData<Int> = currentPosition
    @JvmStatic fun detailPosition(): MutableLiveData<Int> = currentPosition
    @JvmStatic fun detailPositionLiveData(): MutableLiveData<Int> = currentPosition
    @JvmStatic fun selectDetailPosition(): MutableLiveData<Int> = currentPosition
    @JvmStatic fun getIndex(): MutableLiveData<Int> = currentPosition
    @JvmStatic fun getCurrentPosition(): MutableLiveData<Int> = currentPosition

    // The names the grid's view model writes: the browse and select lists with their positions.
    @JvmStatic val listData: MutableLiveData<List<MediaItem>?> get() = browseList
    @JvmStatic val selectListData: MutableLiveData<List<MediaItem>?> get() = selectModeList
    @JvmStatic val positionData: MutableLiveData<Int> get() = currentPosition
    @JvmStatic val selectPositionData: MutableLiveData<Int> get() = currentPosition
}
