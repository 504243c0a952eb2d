package app.storage

import com.fenvaro.photos.gallery.data.bean.GalleryItem

/** The banner (ad) row at the top of a media grid; [state] changes when its ad does. */
open class HeaderItem(private val state: Int = 0) : GalleryItem {
    fun getState(): Int = state
    override fun getItemId(): Long = -1L
}
