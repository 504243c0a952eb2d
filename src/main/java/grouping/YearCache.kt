package grouping

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The media by year. */
class YearCache : MediaGroupCache() {
    override fun keyOf(item: MediaItem): String? = item.getYearKey()
}
