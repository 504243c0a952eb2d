package event

import com.fenvaro.photos.gallery.data.bean.MediaItem
import items.SampleItem

/** A media item came back from a detail screen's share action; tag names the fragment that opened it. */
class SharedMediaEvent(val mediaItem: MediaItem, val tag: String?)

/** A sample (demo) item was picked in the picker. */
class SampleItemEvent(val item: SampleItem)

/** Asks the picker to go back to its first album ("recent"). */
class SelectAlbumEvent

/** An item was picked (type 0) or un-picked (any other type) in a media list. */
class SelectedChangedEvent(val type: Int, val item: MediaItem)

/** A grid or the albums tab entered or left select mode (the gallery home hides its bar). */
class SelectModeEvent(private val selectMode: Boolean) {
    fun isSelectMode(): Boolean = selectMode
}

/** How many items are selected, and whether that is all of them. */
class SelectSizeEvent(private val selectCount: Int, private val allSelected: Boolean) {
    fun getSelectCount(): Int = selectCount
    fun isAllSelected(): Boolean = allSelected
}

/** The albums tab's selection changed. */
class AlbumSelectionEvent(val selectCount: Int, val isAllSelected: Boolean)

/** The viewer came back (shared element return) showing [mediaItem]; [position] names the grid. */
class SharedElementReturnEvent(val mediaItem: MediaItem, val position: String?)

/** Both rows of the time & places page are empty (or no longer). */
class TimeLocationEmptyEvent(val isEmpty: Boolean)
