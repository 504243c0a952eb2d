package ads

import com.fenvaro.photos.gallery.data.bean.GalleryItem

/**
 * Native-ad slots of the gallery's grids. The app's ads never fill (see AdsHelper), so no slot is
 * put into a grid: the cells come back as they are, in a new list.
 */
object LifecycleCallback {
    @JvmStatic
    fun addAdItems(list: List<GalleryItem>, stepLength: Int, spanCount: Int): List<GalleryItem> = ArrayList(list)
}
