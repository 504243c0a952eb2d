/*
 * Binds gallery media items into square grid cells built in code. Each cell is a FrameLayout
 * holding a center-cropped image and, for disabled items, an overlay inflated from a layout
 * resource. The item list goes through ListAdapter's diffing, while the picked sets and the
 * overlay resource are plain fields whose setters redraw every row. A tap reports the item through
 * onItemSelect, and a long press reports it through onItemClick with its position, image view and
 * size.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * MediaPickerFragment's grid: one square picture per item, tagged with its media id (the shared
 * element callback finds the cell by that tag). A tap picks the item (onItemSelect); picked items
 * (by uri or id) show selected; disabled items carry the hidden layout over them when one is set.
 */
class PhotoAndVideoListAdapter(
    private val onItemClick: (item: MediaItem, position: Int, imageView: ImageView, fileSize: Long) -> Unit,
    private val onItemSelect: (MediaItem) -> Unit
) : ListAdapter<MediaItem, PhotoAndVideoListAdapter.Holder>(Diff) {

    private var mediaType: MediaType? = null
    private var hiddenLayoutResId: Int? = null
    private var selectedUris: Set<Uri> = emptySet()
    /**
     * An item counts as picked if either its uri or its media id appears in these collections.
     */
    private var selectedIds: List<Long> = emptyList()

    class Holder(val cell: FrameLayout, val image: ImageView) : RecyclerView.ViewHolder(cell)

    fun setMediaType(type: MediaType?) {
        mediaType = type
    }

    fun setData(items: List<MediaItem>, loadedAll: Boolean) {
        // Copies the list because ListAdapter ignores a submit of the very list instance it
        // already holds, which would hide changes made to that list in place.
        submitList(items.toList())
    }

    fun setData(selectedUriSet: Set<Uri>, selectedItemIdList: List<Long>) {
        selectedUris = selectedUriSet
        selectedIds = selectedItemIdList
        // Rebinds every row so each cell re-reads its picked state.
        notifyItemRangeChanged(0, itemCount)
    }

    fun setHiddenLayoutResId(resId: Int?) {
        hiddenLayoutResId = resId
        notifyItemRangeChanged(0, itemCount)
    }

    fun getData(): List<MediaItem>? = currentList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The cell height is a quarter of the list width; for example, 1080 px gives 270 px cells.
        // Before the list is laid out the width is 0, and the cell wraps its content instead.
        val size = parent.width / Constants.PICKER_SPAN_COUNT
        val cell = FrameLayout(parent.context)
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return Holder(cell, image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.cell.tag = item.mediaId.toString()
        holder.cell.transitionName = item.mediaId.toString()
        holder.cell.isSelected = item.uri in selectedUris || item.mediaId in selectedIds
        Glide.with(holder.image).load(item.uri).into(holder.image)
        // Cells are recycled, so anything above the image at index 0 left from an earlier bind is
        // removed before a new overlay may be added.
        while (holder.cell.childCount > 1) holder.cell.removeViewAt(1)
        val hidden = hiddenLayoutResId
        if (hidden != null && hidden != 0 && item.pickerState().disabled) {
            LayoutInflater.from(holder.cell.context).inflate(hidden, holder.cell, true)
        }
        holder.cell.setOnClickListener { onItemSelect(item) }
        holder.cell.setOnLongClickListener {
            // bindingAdapterPosition is read at press time, so it reflects moves made since
            // binding, and it is NO_POSITION for a row being removed.
            onItemClick(item, holder.bindingAdapterPosition, holder.image, item.size)
            true
        }
    }

    private object Diff : DiffUtil.ItemCallback<MediaItem>() {
        /**
         * Identity is full equality, so an item whose equals result changes counts as a removal
         * plus an insertion. Content changes count only dateModified and size.
         */
        override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem == newItem
        override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem) =
            oldItem.dateModified == newItem.dateModified && oldItem.size == newItem.size
    }
}
