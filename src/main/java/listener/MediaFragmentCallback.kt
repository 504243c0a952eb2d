package listener

import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity

/**
 * What a grid's host (its activity, or the fragment itself) decides for the grid: which "more"
 * menu the select bar shows and which activity opens a tapped item. The defaults are the gallery's
 * own: the full menu and the gallery's detail viewer; a host that embeds the grids without the
 * private album answers false.
 */
interface MediaFragmentCallback {
    /** True to show the full "more" menu (copy/move to album and move to private). */
    fun showFullMenu(): Boolean = true

    /** The activity that shows a tapped item. */
    fun getDetailActivityClass(): Class<*> = LibMediaDetailActivity::class.java
}
