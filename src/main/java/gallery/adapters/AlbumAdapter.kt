/*
 * Shows albums as square tiles with a name, a media count and a cover thumbnail, and reports taps
 * to an OnAlbumClickListener. onBindViewHolder goes through bindItem to the holder's bindAlbum. A
 * tapped holder maps its adapter position back to the item in currentList. Diffing matches albums
 * by id and treats an album as unchanged while its lastModified is equal.
 */
package gallery.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import compat.ColorUtils
import ui.binding.SquareImageItemBinding
import media.picker.LayoutIds

class AlbumAdapter(private val context: Context, private val listener: OnAlbumClickListener) :
    ListAdapter<AlbumItem, AlbumAdapter.AlbumViewHolder>(DIFF_CALLBACK) {

    /**
     * item 点击事件监听
     */
    interface OnAlbumClickListener {
        fun onAlbumClick(album: AlbumItem)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Loaded once and used both as Glide's placeholder and as the image for albums that have no
     * cover.
     */
    private val placeholder: Drawable? = ColorUtils.getDrawable(context, R.drawable.placeholder)

    /**
     * The position must be valid in currentList; onClick filters out NO_POSITION before calling
     * here.
     */
    private fun dispatchItemClick(position: Int) {
        val item: AlbumItem = currentList[position]
        listener.onAlbumClick(item)
    }

    /**
     * 绑定相册条目
     */
    fun bindItem(holder: AlbumViewHolder, position: Int) {
        val item: AlbumItem = currentList[position]
        holder.bindAlbum(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val itemView: View = inflater.inflate(LayoutIds.square_image_item, parent, false)
        return AlbumViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * ItemView 需要处理点击事件，如: dispatchItemClick()
     */
    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val binding: SquareImageItemBinding = SquareImageItemBinding.bind(itemView)

        init {
            itemView.setOnClickListener(this)
        }

        fun bindAlbum(album: AlbumItem) {
            binding.labelText.setText(album.getDisplayName(context))
            binding.titleText.setText(album.mediaCount.toString())

            // frame(0L) makes Glide decode the first frame, so video covers show a still. The
            // signature built from signatureKey makes a changed cover load again instead of coming
            // from the old cache entry.
            val mediaItem: MediaItem? = album.coverItem
            if (mediaItem != null) {
                Glide.with(context)
                    .load(mediaItem.uri)
                    .placeholder(placeholder)
                    .centerCrop()
                    .frame(0L)
                    .signature(ObjectKey(mediaItem.signatureKey))
                    .into(binding.imageView)
            } else {
                // Clearing cancels any load still pending for the album this recycled view showed
                // before, so that load cannot later overwrite the placeholder.
                Glide.with(context).clear(binding.imageView)
                binding.imageView.setImageDrawable(placeholder)
            }
        }

        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION while the holder is detached or waiting for a layout
            // update, and such taps are ignored.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) dispatchItemClick(position)
        }
    }

    private class AlbumDiffCallback : DiffUtil.ItemCallback<AlbumItem>() {
        override fun areItemsTheSame(oldItem: AlbumItem, newItem: AlbumItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Only lastModified is compared, so a new name or count with the same lastModified does
         * not rebind the tile.
         */
        override fun areContentsTheSame(oldItem: AlbumItem, newItem: AlbumItem): Boolean {
            return oldItem.lastModified == newItem.lastModified
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<AlbumItem> = AlbumDiffCallback()
    }
}
