/*
 * Maps album entries from the base adapter's item list onto one of four row layouts and binds each
 * row. getItemViewType picks a view-type number from the album's type code. onCreateViewHolder
 * turns that number into a layout and a holder, and every holder shares the one callback.
 * onBindViewHolder then dispatches on the holder's class and fetches the item again by position.
 * The numbers returned by getItemViewType must match the cases in onCreateViewHolder, or the rows
 * fall through to the empty layout.
 */
package gallery.album.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.album.viewholder.AlbumActionViewHolder
import app.album.viewholder.AlbumItemViewHolder
import app.album.viewholder.EmptyViewHolder
import app.album.viewholder.OtherAlbumViewHolder
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.OtherAlbumItem
import gallery.base.BaseAdapter
import app.album.AlbumCallback
import gallery.resources.R

open class AlbumListAdapter(
    private val layoutInflater: LayoutInflater,
    private val mCallback: AlbumCallback
) : BaseAdapter() {

    /**
     * Starts from the base adapter's type and overrides it only when the item at the position is
     * an AlbumItem. Any other item keeps the base type, which onCreateViewHolder maps to the empty
     * row unless that type happens to be 1, 2 or 10.
     */
    override fun getItemViewType(position: Int): Int {
        var type = super.getItemViewType(position)
        val item = super.getItem(position) as? AlbumItem
        if (item != null) {
            when (item.getAlbumType()) {
                // Album type 7 becomes the action row, view type 1.
                7 -> {
                    type = 1
                }

                5 -> {
                    // Albums of type 5 use the separate "other album" layout unless the holder says otherwise
                    if (!MediaDataHolder.isEnabled()) {
                        // With the holder disabled the row gets view type 10. When it is enabled
                        // the album is shown as an ordinary album row, view type 2.
                        type = 10
                    } else
                        type = 2
                }

                else -> {
                    type = 2
                }
            }
        }
        return type
    }

    /** The album at the position (null for any other row). */
    override fun getItem(position: Int): AlbumItem? = super.getItem(position) as? AlbumItem

    /** Shows these albums (none for null). */
    fun setItems(list: List<AlbumItem>?) = setData(list)

    /**
     * Items are looked up again by position. A failed cast leaves the row unbound, and
     * EmptyViewHolder rows are never bound at all.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AlbumItemViewHolder -> {
                val item = super.getItem(position) as? AlbumItem
                item?.let { holder.bind(it, position) }
            }

            is AlbumActionViewHolder -> {
                holder.bind()
            }

            is OtherAlbumViewHolder -> {
                val item = super.getItem(position) as? AlbumItem
                // Only OtherAlbumItem instances are bound here. A type-5 AlbumItem that is not one
                // leaves the inflated layout as it is.
                if (item is OtherAlbumItem) {
                    holder.bind(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val view = layoutInflater.inflate(R.layout.item_album_action, parent, false)
                return AlbumActionViewHolder(view, mCallback)
            }

            2 -> {
                val view = layoutInflater.inflate(R.layout.item_album, parent, false)
                return AlbumItemViewHolder(view, mCallback)
            }

            10 -> {
                val view = layoutInflater.inflate(R.layout.item_other_album, parent, false)
                return OtherAlbumViewHolder(view, mCallback)
            }

            else -> {
                // Any unmatched view type, including the base adapter's own types, gets the empty
                // layout, and that holder gets no callback.
                val view = layoutInflater.inflate(R.layout.item_album_empty, parent, false)
                return EmptyViewHolder(view)
            }
        }
    }

}
