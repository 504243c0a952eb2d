package res

import com.fenvaro.photos.gallery.simple.R

/** Layouts of the gallery's search rows. */
object Layouts {
    @JvmField val searchResultItem = R.layout.gallery_search_result_item
    @JvmField val searchFragment = R.layout.gallery_search_fragment
    /** An album list page (other albums) with its own bar. */
    @JvmField val fragmentAlbum = R.layout.gallery_fragment_album_list

    /** A background of the free-background shop's grid (app.adapter2.OnlineBackgroundAdapter). */
    @JvmField val item_background = R.layout.item_online_background

    /** An entry of the double-exposure strip (app.adapter2.ThumbnailAdapter4). */
    @JvmField val item_thumbnail = R.layout.dual_exposure_item

    /** A shape of the cutout shape row (app.adapter2.CutoutShapeAdapter). */
    @JvmField val item_cutout_shape = R.layout.item_cutout_shape
}
