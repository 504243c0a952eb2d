package resources

import com.fenvaro.photos.gallery.simple.R

/** Labels of the albums tab's selection bar. */
object StringIds {
    @JvmField val markTop = R.string.gallery_mark_top
    @JvmField val unmarkTop = R.string.gallery_unmark_top
}
