package callback

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Result callbacks of the gallery's media operations (move, copy, private/restore, query). Each
 * caller overrides only the results its operation reports, so every method does nothing by default,
 * except that the view model's names (onMoved, onChanged) hand on to the screens' names
 * (onMediaMoved and onListDiffed, onListUpdated).
 */
interface MediaOperationListener {
    /** Items moved to another album: the originals and the items now in the target album. */
    fun onMediaMoved(oldItems: List<MediaItem>, newItems: List<MediaItem>) = onListDiffed(oldItems, newItems)

    /** The same result as onMediaMoved, as the grid's view model reports it. */
    fun onMoved(oldItems: List<MediaItem>, newItems: List<MediaItem>) = onMediaMoved(oldItems, newItems)

    /** Copies written by a copy-to-album. */
    fun onMediaCopied(mediaList: List<MediaItem>) {}

    /** The items as read back from the store. */
    fun onMediaProcessed(mediaList: List<MediaItem>) {}

    /** The items as saved by a move to the private album. */
    fun onListUpdated(mediaList: List<MediaItem>) {}

    /** Before and after of the items an operation changed. */
    fun onListDiffed(oldList: List<MediaItem>, newList: List<MediaItem>) {}

    /** The list of a screen changed (items moved out of the private album). */
    fun onMediaListChanged(mediaList: List<MediaItem>) {}

    /** Items restored from the recycle bin or the private album. */
    fun onRestored(mediaList: List<MediaItem>) {}

    /** Items whose rows changed (the view model's name for a move to the private album's result). */
    fun onChanged(mediaList: List<MediaItem>) = onListUpdated(mediaList)
}
