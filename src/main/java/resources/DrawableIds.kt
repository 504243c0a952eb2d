package resources

import com.fenvaro.photos.gallery.simple.R

/** Drawables of the gallery detail page's bottom bar. */
object DrawableIds {
    @JvmField val rotate = R.drawable.gallery_ic_rotate
}
