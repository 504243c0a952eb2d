/*
 * Backs a RecyclerView strip of template media slots followed by one extra "add" cell. Both view
 * types share one layout: bindImage and showAddButton switch which cards are visible. The
 * adapter-wide selectedPosition is read by every holder. A click tags the view with its position
 * and reports it to the outer listener, and on image cells it also moves the selection, which
 * rebinds all rows.
 */
package com.fenvaro.template.editor.ui.simple.media

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import resources.R

class TemplateImageAdapter(
    private val mImageList: MutableList<TemplateImage>,
    private val onItemClickListener: View.OnClickListener)
    : RecyclerView.Adapter<TemplateImageAdapter.ImageViewHolder>() {

    /**
     * Index of the highlighted image, starting at the first slot. Setting it calls
     * notifyDataSetChanged so both the old row and the new row redraw. With an empty list,
     * position 0 is the add cell, which shows no highlight.
     */
    var selectedPosition: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    companion object {
        private const val VIEW_TYPE_IMAGE = 0
        private const val VIEW_TYPE_ADD = 1
    }

    /**
     * One slot more than the list: three images give a count of 4, with the add cell at position
     * 3.
     */
    override fun getItemCount(): Int = mImageList.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position < mImageList.size) {
            VIEW_TYPE_IMAGE
        } else {
            VIEW_TYPE_ADD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_template_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_IMAGE -> {
                // The displayed index is 1-based, so position 0 shows "1".
                holder.bindImage(mImageList[position], position + 1)
            }
            VIEW_TYPE_ADD -> {
                holder.showAddButton()
            }
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: AppCompatImageView = itemView.findViewById(R.id.thumbnail)
        val typeIcon: AppCompatImageView = itemView.findViewById(R.id.type_icon)
        val durationText: AppCompatTextView = itemView.findViewById(R.id.duration_text)
        val indexText: AppCompatTextView = itemView.findViewById(R.id.index_text)

        val selectedLayout: LinearLayoutCompat = itemView.findViewById(R.id.selected_layout)
        val addCard: CardView = itemView.findViewById(R.id.add_card)
        val contentCard: CardView = itemView.findViewById(R.id.content_card)
        val frameCard: CardView = itemView.findViewById(R.id.frame_card)

        init {
            itemView.setOnClickListener {
                // The listener only receives the View, so the tag carries the adapter position for
                // the caller to read back as the item index.
                it.tag = bindingAdapterPosition
                onItemClickListener.onClick(it)
                // The trailing "add" item never becomes the selection
                if (addCard.visibility == View.GONE) {
                    selectedPosition = bindingAdapterPosition
                }
            }
            selectedLayout.setOnClickListener {
                it.tag = bindingAdapterPosition
                onItemClickListener.onClick(it)
            }
        }

        fun bindImage(image: TemplateImage, index: Int) {
            // Visibilities are set explicitly because a recycled holder may last have shown the
            // add cell.
            addCard.visibility = View.GONE
            contentCard.visibility = View.VISIBLE
            indexText.visibility = View.VISIBLE
            if (selectedPosition == bindingAdapterPosition) {
                selectedLayout.visibility = View.VISIBLE
                durationText.visibility = View.GONE
            } else {
                selectedLayout.visibility = View.GONE
                durationText.visibility = View.VISIBLE
            }

            // Selected rows shrink their frame to 90%, and others animate back to full size on
            // rebind.
            if (selectedLayout.visibility == View.VISIBLE) {
                frameCard.animate().scaleX(0.9f).scaleY(0.9f).start()
            } else {
                frameCard.animate().scaleX(1.0f).scaleY(1.0f).start()
            }

            // Matched case-insensitively on a "video" prefix; a null mime falls through to the
            // image icon.
            if (image.replaceFileMime?.startsWith("video", true) == true) {
                Glide.with(itemView)
                    .load(R.drawable.ic_media_video)
                    .into(typeIcon)
            } else {
                Glide.with(itemView)
                    .load(R.drawable.ic_media_image)
                    .into(typeIcon)
            }

            // A replacement file takes priority over the template layer's own bytes. frame(0)
            // makes Glide take the first frame, so video files still give a thumbnail.
            if (!TextUtils.isEmpty(image.replaceFilePath)) {
                Glide.with(itemView).load(image.replaceFilePath!!).frame(0)
                    .centerCrop()
                    .into(thumbnail)
            } else {
                Glide.with(itemView).load(image.materialLayer.imageBytes())
                    .centerCrop()
                    .into(thumbnail)
            }
            // Divides by one million, so 2,500,000 is shown as "2.5s".
            durationText.text = String.format("%.1fs", image.duration / 1000F / 1000F)
            indexText.text = index.toString()
        }

        fun hideSelectionViews() {
            selectedLayout.visibility = View.GONE
            durationText.visibility = View.GONE
        }

        fun showAddButton() {
            addCard.visibility = View.VISIBLE
            contentCard.visibility = View.GONE
            indexText.visibility = View.INVISIBLE
        }

        fun updateSelection() {
            if (selectedPosition == bindingAdapterPosition) {
                selectedLayout.visibility = View.VISIBLE
                durationText.visibility = View.GONE
            } else {
                selectedLayout.visibility = View.GONE
                durationText.visibility = View.VISIBLE
            }
        }
    }

}
