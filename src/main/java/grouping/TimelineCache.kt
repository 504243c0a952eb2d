package grouping

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The media by month (yyyy-MM). */
class TimelineCache : MediaGroupCache() {
    override fun keyOf(item: MediaItem): String? = item.getMonthKey()
}
