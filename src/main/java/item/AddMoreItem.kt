package item

import com.fenvaro.photos.gallery.data.bean.GalleryItem

/** The "add more" cell in front of the first media cell of a grid. */
class AddMoreItem : GalleryItem {
    override fun getItemId(): Long = -3L
}
