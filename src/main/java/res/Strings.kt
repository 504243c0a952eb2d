package res

import com.fenvaro.photos.gallery.simple.R

/** Texts of the gallery's search page. */
object Strings {
    /** "N photos and videos" above the media preview. */
    @JvmField val searchCountFormat = R.string.gallery_search_count_format
}
