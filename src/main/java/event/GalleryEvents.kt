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
