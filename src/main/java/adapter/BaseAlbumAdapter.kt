package adapter

import album.AlbumAdapter
import com.fenvaro.photos.gallery.data.bean.AlbumItem

/**
 * The albums tab's list adapter (AbstractAlbumFragment): the album rows by position, the whole
 * list replaced at once, and a full rebind when the selection changes.
 */
abstract class BaseAlbumAdapter : AlbumAdapter() {

    /** The album at [position], or null outside the list. */
    fun getAlbumItem(position: Int): AlbumItem? = getItem(position)

    /** Replaces the list; entries that are not albums are skipped. */
    fun setAlbumList(list: List<*>) = setData(list.filterIsInstance<AlbumItem>())

    /** Rebinds every row (selection marks). */
    fun refresh() = notifyDataSetChanged()
}
