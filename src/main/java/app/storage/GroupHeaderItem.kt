package app.storage

import com.fenvaro.photos.gallery.data.bean.GalleryItem

/**
 * The summary row above a timeline or album grid: how many photos and videos it holds, and whether
 * its action (search) link shows.
 */
class GroupHeaderItem(
    val imageCount: Int,
    val videoCount: Int,
    val isActionVisible: Boolean = false,
) : GalleryItem {
    val itemCount: Int get() = imageCount
    val totalCount: Int get() = imageCount + videoCount

    fun getCount(): Int = totalCount
    /** The parts of the row that change what it shows, besides the count. */
    fun getState(): Int = (if (isActionVisible) 1 else 0) or (videoCount shl 1)
    override fun getItemId(): Long = -2L

    private var headerTitle: String? = null
    override fun getTitle(): String? = headerTitle
    override fun setTitle(title: String?) {
        headerTitle = title
    }
}
