/*
 * Holds the list through ListAdapter, so callers hand it whole lists and Diff decides which cells
 * change. Each cell is a single ImageView of fixed height, and binding picks its cover file and
 * wires its tap. A change in a sticker's download state makes that cell bind again.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker
import config.EditorConfig
import video.sticker.getStickerCacheCoverFile
import video.sticker.isStickerCacheCoverFileExist
import video.sticker.getStickerPresetCoverFile

/**
 * The animated stickers of one pack (or the favourites) as a grid of covers (written for
 * LiveStickerFragment, which names it): a downloaded sticker's cached cover, else the preset cover.
 * A tap hands the sticker to onClick (which downloads it or adds it to the video).
 */
class StickerAdapter(
    private val config: EditorConfig,
    private val onClick: (LiveSticker) -> Unit
) : ListAdapter<LiveSticker, StickerAdapter.Holder>(Diff) {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.stickerSize)
        val image = ImageView(parent.context).apply {
            // Each cell fills its column's width, with its height fixed by the stickerSize
            // dimension.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val sticker = getItem(position)
        // Once the cached cover file exists it is preferred; until then the preset cover shows.
        val cover = if (sticker.isStickerCacheCoverFileExist(config)) sticker.getStickerCacheCoverFile(config)
        else sticker.getStickerPresetCoverFile(config)
        Glide.with(holder.image).load(cover).placeholder(R.drawable.sticker_tab_placeholder).into(holder.image)
        holder.image.contentDescription = sticker.title
        holder.image.setOnClickListener {
            // The position is read at tap time rather than captured at bind, so taps after list
            // updates hand over the sticker now in that cell. Taps are ignored while the holder
            // has no position.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) onClick(getItem(index))
        }
    }

    private object Diff : DiffUtil.ItemCallback<LiveSticker>() {
        override fun areItemsTheSame(oldItem: LiveSticker, newItem: LiveSticker) =
            oldItem.liveStickerId == newItem.liveStickerId

        /**
         * Because download state counts as content, a sticker whose state changes is bound again
         * and its cover is chosen anew.
         */
        override fun areContentsTheSame(oldItem: LiveSticker, newItem: LiveSticker) =
            oldItem.liveStickerId == newItem.liveStickerId && oldItem.downloadState == newItem.downloadState
    }
}
