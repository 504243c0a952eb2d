/*
 * Shows the view model's album list in a RecyclerView and lets the user pick one album. The
 * adapter keeps no copy of the data: the count and every bind read albumsLive directly. Each
 * holder highlights the row whose dirTitle matches currentAlbum, and fills its thumbnail from the
 * album's first item or from a placeholder. A tap passes a debounce, then informs the optional
 * listener, then writes currentAlbum.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemAlbumBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.fenvaro.videotoolbase.data.MediaStoreViewModel
import com.fenvaro.videotoolui.DrawableIds
import com.fenvaro.videotoolui.DrawableRes
import java.io.File
import ui.helpers.tryClickDebounce
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class AlbumAdapter(
    private val viewModel: MediaStoreViewModel,
    private val clickListener: OnAlbumSelectedListener?
) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    /**
     * A null list counts as empty, so no rows appear until albums have been loaded.
     */
    override fun getItemCount(): Int = viewModel.albumsLive.value?.size ?: 0

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) = holder.bind(viewModel, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val binding = ItemAlbumBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumViewHolder(binding)
    }

    interface OnAlbumSelectedListener {
        fun onAlbumSelected(album: MediaStoreViewModel.Album)
    }

    inner class AlbumViewHolder(val binding: ItemAlbumBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModule: MediaStoreViewModel, position: Int) = with(binding) {
            viewModule.albumsLive.value?.get(position)?.apply {
                // Selection compares directory paths, not Album objects, so a reloaded Album with
                // the same dirTitle still shows as selected.
                val isSelected = viewModule.currentAlbum.value?.dirTitle == dirTitle
                // Only the last path segment is shown; for example, a dirTitle of
                // /storage/DCIM/Camera reads Camera.
                titleText.text = dirTitle.substringAfterLast(File.separatorChar)
                titleText.isSelected = isSelected
                countText.text = list.size.toString()
                countText.isSelected = isSelected

                container.setOnClickListener { onItemClick(this@AlbumAdapter, this, viewModule, it) }
                if (list.isNotEmpty()) {
                    ImageLoader.load(thumbnail, list[0], true)
                } else {
                    Glide.with(thumbnail.context)
                        .load(if (viewModule.mediaType == 0) DrawableRes.ic_placeholder_video else DrawableRes.ic_placeholder_album)
                        .centerCrop()
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(thumbnail.context.resources.getInteger(DrawableIds.resId))))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumbnail)
                }
            }
            // Applies the binding changes now instead of on the next frame, so a recycled row does
            // not briefly show the previous album.
            executePendingBindings()
        }

        private fun onItemClick(adapter: AlbumAdapter, album: MediaStoreViewModel.Album, viewModule: MediaStoreViewModel, view: View) {
            // A debounced repeat tap returns here before the listener or the view model is
            // touched.
            if (view.tryClickDebounce()) return
            adapter.clickListener?.onAlbumSelected(album)
            // The listener fires on every accepted tap. currentAlbum is set synchronously and only
            // when the album differs by equals, so tapping the current album does not re-notify
            // its observers.
            if (viewModule.currentAlbum.value != album) {
                viewModule.currentAlbum.value = album
            }
        }
    }
}
