package app.album.base

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.AlbumCallback
import app.res.R
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.AlbumItem

/**
 * An album row: cover (album_cover), name (album_title) and count (album_subtitle); a click goes
 * to the callback with the row's position.
 */
abstract class BaseAlbumViewHolder(itemView: View, private val callback: AlbumCallback) :
    RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.album_cover)
    private val title: TextView = itemView.findViewById(R.id.album_title)
    private val subtitle: TextView? = itemView.findViewById(R.id.album_subtitle)

    init {
        itemView.setOnClickListener { callback.onItemClick(it, bindingAdapterPosition) }
    }

    fun iconView(): ImageView = icon
    fun titleView(): TextView = title

    /** Fills name, count and cover, then lets the subclass add its own state. */
    fun bind(albumItem: AlbumItem, position: Int) {
        title.text = albumItem.getDisplayName(itemView.context)
        subtitle?.text = albumItem.count.toString()
        albumItem.coverItem?.let { cover ->
            Glide.with(itemView).load(cover.uri).centerCrop().into(icon)
        }
        bind(albumItem, position, null)
    }

    abstract fun bind(albumItem: AlbumItem, position: Int, drawable: Drawable?)
}
