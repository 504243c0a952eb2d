/*
 * Groups the media it is handed by year key; null keys leave items out.
 */
package grouping

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** Featured videos by year. */
class FeaturedVideoCache : MediaGroupCache() {
    override fun keyOf(item: MediaItem): String? = item.getYearKey()
}
