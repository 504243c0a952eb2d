package res

import com.fenvaro.photos.gallery.simple.R

/** View ids of the gallery's search rows and album screen (R values of the gallery layouts). */
object Ids {
    @JvmField val searchResultTitle = R.id.gallery_search_result_title
    @JvmField val searchResultCount = R.id.gallery_search_result_count
    @JvmField val searchResultIcon = R.id.gallery_search_result_icon

    // The search page (SearchFragment2): its result list, the media preview and "show all".
    @JvmField val showAll = R.id.gallery_search_show_all
    @JvmField val noPhotosLayout = R.id.no_photos_layout
    @JvmField val hasResultLayout = R.id.gallery_search_has_result
    @JvmField val searchCount = R.id.gallery_search_count
    @JvmField val searchResultList = R.id.gallery_search_result_list
    @JvmField val searchMediaContainer = R.id.gallery_search_media_container
    /** The host activity's page container: the result grid opens over the search page. */
    @JvmField val fragmentContainer = R.id.fragment_container
    /** The album list page's bars and banner frame (common/lib AlbumFragment). */
    @JvmField val selectTopBar = R.id.select_top_bar
    @JvmField val toolbar = R.id.toolbar
    @JvmField val bannerAdLayout = R.id.banner_ad_layout
}
