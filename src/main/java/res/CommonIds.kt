package res

import com.fenvaro.photos.gallery.simple.R

/** Ids the media grids' selection actions use (BaseControlMediaFragment). */
object CommonIds {
    // Items of the select bar's "more" menu (ResIds.selectMore / selectMoreFull).
    @JvmField val moveToPrivate = R.id.gallery_menu_move_to_private
    @JvmField val copyToAlbum = R.id.gallery_menu_copy_to_album
    @JvmField val moveToAlbum = R.id.gallery_menu_move_to_album

    /** The PIN screen covers the host activity's whole content. */
    @JvmField val pinContainer = android.R.id.content

    /** The grid layouts' select-mode bottom bar. */
    @JvmField val selectBottomControlBar = R.id.select_bottom_control_bar
}
