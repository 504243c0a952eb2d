package album

import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem

/** An adapter over the album list that a picker's album drop-down shows. */
abstract class AlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val albums = ArrayList<AlbumItem>()

    fun setData(data: List<AlbumItem>?) {
        albums.clear()
        if (data != null) albums.addAll(data)
        notifyDataSetChanged()
    }

    /** The album at a position, or null outside the list. */
    fun getItem(position: Int): AlbumItem? = albums.getOrNull(position)

    override fun getItemCount(): Int = albums.size
}
