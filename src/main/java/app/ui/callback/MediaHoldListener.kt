package app.ui.callback

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * What a media grid's cells ask of the screen that shows them (selection state, display mode, the
 * Glide request) and where they report clicks. The grids name the same questions differently
 * (isSelectMode / isSelectionMode / isSelectModeOn, getPlaceholder / placeholderDrawable, ...), so
 * each name answers through one other and a screen overrides the ones it knows.
 */
interface MediaHoldListener {
    /** The Glide request every cell loads its thumbnail with. */
    fun getRequestBuilder(): RequestBuilder<Drawable> =
        throw IllegalStateException("MediaHoldListener: no Glide request builder given")
    fun getRequestManager(): RequestBuilder<Drawable> = getRequestBuilder()
    fun requestManager(): RequestBuilder<Drawable> = getRequestManager()

    fun isSelectMode(): Boolean = false
    fun isSelectModeOn(): Boolean = isSelectMode()
    fun isSelectionMode(): Boolean = isSelectModeOn()
    /** Edit mode lays images and videos out with their edit cells. */
    fun isEditMode(): Boolean = false

    fun isSelected(position: Int): Boolean = false
    fun isItemSelected(position: Int): Boolean = isSelected(position)
    fun isItemSelectable(position: Int): Boolean = true
    fun isSelectable(position: Int): Boolean = isItemSelectable(position)
    fun getMaxSelectCount(): Int = Int.MAX_VALUE

    /** The 0-based place of [mediaItem] in the selection, or -1 when it is not selected. */
    fun indexOfSelected(mediaItem: MediaItem): Int = -1
    fun positionOf(mediaItem: MediaItem): Int = indexOfSelected(mediaItem)
    fun getSelectedIndex(mediaItem: MediaItem): Int = positionOf(mediaItem)

    fun getPlaceholder(): Drawable? = null
    fun placeholderDrawable(): Drawable? = getPlaceholder()

    /** 2 fits the whole picture into the cell; other modes crop it to fill. */
    fun imageMode(): Int = if (isLargeSpan()) 2 else 0
    /** 1 never shows the check box. */
    fun viewMode(): Int = 0
    fun isLargeSpan(): Boolean = false
    fun getSpanCount(): Int = 0
    fun isShowingHeader(): Boolean = false
    fun isTransitionAllowed(): Boolean = true
    fun isExtraEnabled(): Boolean = false
    fun showActionView(): Boolean = isExtraEnabled()
    fun isDurationHidden(): Boolean = false
    fun hideDuration(): Boolean = isDurationHidden()

    fun onItemClick(view: View, position: Int) {}
    fun onThumbnailClick(view: View, position: Int) = onItemClick(view, position)
    /** The cell's action button (preview). */
    fun onItemPreview(view: View, position: Int) {}
    fun onActionClick(view: View, position: Int) = onItemPreview(view, position)
    fun onItemLongClick(view: View, position: Int) {}
    fun onItemSelect(view: View, position: Int) = onItemClick(view, position)
}
