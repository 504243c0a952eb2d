package listener

import android.view.View

/**
 * Actions of the select-mode bottom bar (SelectBottomControlBar) of the gallery grids. Each screen
 * overrides the buttons its bar shows (the main grid: favourite/delete/share/more/collage; the
 * recycle bin: delete/restore; the private album: delete/remove from private), so every action
 * does nothing by default.
 */
interface SelectionCallback {
    /** Favourite button: add (true) or remove (false) the selection from the favourites. */
    fun onFavorite(add2Favorite: Boolean) {}

    fun onDelete() {}

    fun onShare() {}

    /** "More" button: the popup menu anchored on [view]. */
    fun onPopupMenu(view: View) {}

    fun onCollage(v: View) {}

    /** Recycle bin: put the selection back where it was. */
    fun onRestore() {}

    /** Private album: move the selection out of the private album. */
    fun onRemovePrivate() {}
}
