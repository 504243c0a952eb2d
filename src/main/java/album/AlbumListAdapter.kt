/*
 * Binds each album of the inherited list to a drop-down row showing its cover, display name and
 * count, and reports row taps with the row's adapter position to the selection listener.
 */
package album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ItemSelectionListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.simple.R

/** The picker's album drop-down: one row per album with cover, name and item count. */
class AlbumListAdapter(
    private val inflater: LayoutInflater,
    private val listener: ItemSelectionListener,
) : AlbumAdapter() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.album_cover)
        val name: TextView = view.findViewById(R.id.album_title)
        val count: TextView = view.findViewById(R.id.album_subtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = Holder(inflater.inflate(R.layout.gallery_picker_album_item, parent, false))
        // The position is read when the tap happens, not when the holder is made, so a moved row
        // reports its current index; it can be NO_POSITION while a change is pending.
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as Holder
        val album = albums[position]
        holder.name.text = album.getDisplayName(holder.itemView.context)
        holder.count.text = album.count.toString()
        val cover = album.coverItem
        if (cover != null) {
            Glide.with(holder.cover).load(cover.uri).centerCrop().into(holder.cover)
        } else {
            // Clearing the image keeps a recycled row from showing the previous album's cover when
            // this album has none.
            holder.cover.setImageDrawable(null)
        }
    }
}
