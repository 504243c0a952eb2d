package grouping

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** Featured media by year. */
class FeaturedImageCache : MediaGroupCache() {
    override fun keyOf(item: MediaItem): String? = item.getYearKey()
}
