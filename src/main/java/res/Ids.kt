package res

import com.fenvaro.photos.gallery.simple.R

/** View ids of the gallery's search rows and album screen (R values of the gallery layouts). */
object Ids {
    @JvmField val searchResultTitle = R.id.gallery_search_result_title
    @JvmField val searchResultCount = R.id.gallery_search_result_count
    @JvmField val searchResultIcon = R.id.gallery_search_result_icon
}
