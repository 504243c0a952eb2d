package resources

import com.fenvaro.photos.gallery.simple.R

/** Labels of the albums tab's selection bar. */
object StringIds {
    @JvmField val markTop = R.string.gallery_mark_top
    @JvmField val unmarkTop = R.string.gallery_unmark_top

    // Progress titles and notices of the grids' selection actions (BaseControlMediaFragment).
    @JvmField val allItemsChanged = R.string.gallery_all_items_changed
    @JvmField val movingToPrivate = R.string.gallery_moving_to_private
    @JvmField val copyingToAlbum = R.string.gallery_copying_to_album
    @JvmField val movingToAlbum = R.string.gallery_moving_to_album
}
