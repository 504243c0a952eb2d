/*
 * Binds the albums grid with two view types, ordinary album cells and action rows, chosen by each
 * album item's type. Album cells forward taps and long presses with their current adapter position
 * to the click listener. In select mode they show a tick on albums the listener reports as
 * selected. An action cell forwards a tap to the create-album callback and is disabled while
 * select mode is active.
 */
package albumlist

import adapter.BaseAlbumAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.AlbumClickListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.simple.R

/**
 * The albums tab's grid: cover, name and count of each album; in select mode a tick marks the
 * selected ones. A tap and a long press go to [listener].
 */
class AlbumAdapter(
    private val inflater: LayoutInflater,
    private val listener: AlbumClickListener,
) : BaseAlbumAdapter() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.album_cover)
        val name: TextView = view.findViewById(R.id.album_title)
        val count: TextView = view.findViewById(R.id.album_subtitle)
        val select: ImageView = view.findViewById(R.id.select_icon)
    }

    /** The "new album" action (album type 7) is a row of its own, view type 1 (a full row in AlbumSpanSizeLookup). */
    override fun getItemViewType(position: Int): Int = if (albums[position].albumType == AlbumItem.TYPE_ACTION) 1 else 0

    class ActionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val action: View = view.findViewById(R.id.album_action)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 comes only from action items in getItemViewType, so those rows get the
        // action layout and a holder of their own.
        if (viewType == 1) {
            val holder = ActionHolder(inflater.inflate(R.layout.item_album_action, parent, false))
            holder.action.setOnClickListener { listener.onCreateAlbumClick() }
            return holder
        }
        val holder = Holder(inflater.inflate(R.layout.item_album, parent, false))
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(holder.bindingAdapterPosition)
            // Returning true consumes the long press, so releasing the finger does not also fire
            // the tap listener.
            true
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ActionHolder) {
            // Unavailable while albums are being selected.
            viewHolder.action.isEnabled = !listener.isSelectModeActive()
            return
        }
        val holder = viewHolder as Holder
        val album = albums[position]
        holder.name.text = album.getDisplayName(holder.itemView.context)
        holder.count.text = album.count.toString()
        // Visibility is set both ways on every bind so a recycled cell never keeps a tick from
        // another album; outside select mode it is always hidden.
        holder.select.visibility =
            if (listener.isSelectModeActive() && listener.isAlbumSelected(album)) View.VISIBLE else View.GONE
        val cover = album.coverItem
        if (cover != null) {
            Glide.with(holder.cover).load(cover.uri).centerCrop().into(holder.cover)
        } else {
            // Cleared when an album has no cover so the recycled cell drops the old image.
            holder.cover.setImageDrawable(null)
        }
    }
}
