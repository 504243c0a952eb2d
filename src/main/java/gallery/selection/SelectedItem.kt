/*
 * Pairs a selection position with video timing; mediaItem is declared in the class body, so
 * data-class equals, hashCode and copy ignore it.
 */
package gallery.selection

import com.fenvaro.photos.gallery.data.bean.MediaItem

data class SelectedItem(
    val position: Int,
    val minVideoDuration: Long,
    val videoTimeStr: String
) {
    var mediaItem: MediaItem? = null
}
