package res

import com.fenvaro.photos.gallery.simple.R

/** Menus of the media grids' select bar (BaseControlMediaFragment). */
object ResIds {
    /** The collage button's menu when the host app takes the selection (its collage actions). */
    @JvmField val collageMenu = R.menu.gallery_select_collage
    /** "More": copy or move to an album. */
    @JvmField val selectMore = R.menu.gallery_select_more
    /** "More" with moving to the private album as well. */
    @JvmField val selectMoreFull = R.menu.gallery_select_more_full
}
