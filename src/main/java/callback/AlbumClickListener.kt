package callback

import android.view.View
import com.fenvaro.photos.gallery.data.bean.AlbumItem

/** Taps in the albums tab's grid (AbstractAlbumFragment, its adapter). */
interface AlbumClickListener {
    fun onItemClick(view: View, position: Int) {}
    fun onItemLongClick(position: Int) {}
    fun isAlbumSelected(albumItem: AlbumItem): Boolean = false
    fun onCreateAlbumClick() {}
    fun isSelectModeActive(): Boolean = false
}
