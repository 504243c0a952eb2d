/*
 * Binds a summary row for an OtherAlbumItem: title and subtitle text, an item count, and up to
 * four preview images loaded through one Glide request template. The template is built once per
 * holder in init and reused for every load. Clicks are reported to AlbumCallback with the holder's
 * adapter position, and the whole row is disabled and dimmed while the callback is in selection
 * mode.
 */
package app.album.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.AlbumCallback
import app.res.R
import compat.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.lib.widget.SquareCornerImageView
import com.fenvaro.photos.gallery.data.bean.OtherAlbumItem
import com.fenvaro.photos.gallery.simple.MusicListState

class OtherAlbumViewHolder(
    itemView: View,
    private val callback: AlbumCallback
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.album_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.album_subtitle)
    private val thumbnailView1: ImageView = itemView.findViewById(R.id.album_thumbnail_1)
    private val thumbnailView2: ImageView = itemView.findViewById(R.id.album_thumbnail_2)
    private val thumbnailView3: ImageView = itemView.findViewById(R.id.album_thumbnail_3)
    private val countView: SquareCornerImageView = itemView.findViewById(R.id.album_thumbnail_count)

    private val imageLoader: RequestBuilder<*>

    init {
        itemView.setOnClickListener {
            // The position is read when the click happens, so it follows moves made after binding.
            callback.onItemClick(it, bindingAdapterPosition)
        }
        val placeholder = ColorUtils.getDrawable(itemView.context, MusicListState.albumPlaceholder)
        // Shared template: the placeholder from MusicListState, center crop, and the frame at time
        // 0 when the model is a video.
        imageLoader =
                Glide.with(itemView)
                    .asDrawable()
                    .placeholder(placeholder)
                    .centerCrop()
                    .frame(0L)
    }

    fun bind(albumItem: OtherAlbumItem) {
        val context = itemView.context

        titleView.text = albumItem.displayName(context)
        subtitleView.text = albumItem.summary()

        val previewImages = albumItem.previewItems()

        // Counts of zero or below are passed as 0, so a count of -3 shows 0.
        if (albumItem.itemCount() > 0) {
            countView.setText(albumItem.itemCount())
        } else {
            countView.setText(0)
        }

        // Cleared first so a recycled row does not keep the previous album's images where this
        // album has fewer previews.
        thumbnailView1.setImageResource(0)
        thumbnailView2.setImageResource(0)
        thumbnailView3.setImageResource(0)
        countView.setImageResource(0)

        // At most four previews are shown, the last one under the count
        for ((i, image) in previewImages.withIndex()) {
            when (i) {
                0 -> {
                    imageLoader
                        .load(image.loadModel())
                        .into(thumbnailView1)
                }
                1 -> {
                    imageLoader
                        .load(image.loadModel())
                        .into(thumbnailView2)
                }
                2 -> {
                    imageLoader
                        .load(image.loadModel())
                        .into(thumbnailView3)
                }
                3 -> {
                    imageLoader
                        .load(image.loadModel())
                        .into(countView)
                    // Stops the loop once the count view is filled.
                    break
                }
            }
        }

        // Unlike album cells, this row cannot be picked during selection mode.
        if (callback.isSelectionMode()) {
            itemView.isEnabled = false
            itemView.alpha = 0.4f
        } else {
            itemView.isEnabled = true
            itemView.alpha = 1f
        }
    }
}
