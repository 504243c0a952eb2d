package app.album

import android.view.View
import app.ui.callback.ItemSelectionListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem

/**
 * What an album row asks its screen: clicks, and in the albums screen's select mode whether an
 * album is selected; the "new album" row's action.
 */
interface AlbumCallback : ItemSelectionListener {
    override fun onItemClick(view: View, position: Int) {}
    fun isSelectionMode(): Boolean = false
    fun isAlbumSelected(albumItem: AlbumItem): Boolean = false
    fun onAlbumAction() {}
}
