/*
 * Binds TimeLocationItem entries to rows built from the double-line item layout, showing a cover
 * thumbnail, a title and a count per row. It reads the caller's list directly, so its size and
 * contents are whatever the caller has put in that list at bind time. A click on a row goes to the
 * holder, which is its own click listener. The holder then passes it to the ItemSelectionListener
 * given at construction.
 */
package com.fenvaro.photos.gallery.common.lib.ui.time

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ItemSelectionListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import resources.R

internal class TimeLocationAdapter(
    private val layoutInflater: LayoutInflater,
    private val items: List<TimeLocationItem>,
    private val onItemClickListener: ItemSelectionListener
) : RecyclerView.Adapter<TimeLocationAdapter.CityLocationViewHolder>() {

    inner class CityLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val thumbnailView: ImageView = itemView.findViewById(R.id.item_thumbnail)
        private val titleView: AppCompatTextView = itemView.findViewById(R.id.item_title)
        private val countView: AppCompatTextView = itemView.findViewById(R.id.item_count)

        fun bindItem(item: TimeLocationItem) {
            // Zero-count items skip the image request entirely, so nothing is loaded into
            // thumbnailView for them during this bind.
            if (item.count != 0) {
                Glide.with(itemView)
                    .load(item.coverItem?.loadModel)
                    .centerCrop()
                    .into(thumbnailView)
            } else {
                Glide.with(itemView).clear(thumbnailView)
                thumbnailView.setImageDrawable(null)
            }
            titleView.text = item.title
            // The count text depends on the global MediaDataHolder.appMode at bind time. Modes 4
            // and 5 use the item_count_format resource, and any other mode shows just the number,
            // so 3 becomes "3".
            countView.text = item.count.let {
                when (MediaDataHolder.appMode) {
                    4, 5 -> countView.context.getString(
                        R.string.item_count_format,
                        it
                    )
                    else -> it.toString()
                }
            }
        }

        override fun onClick(view: View?) {
            // A null view is ignored, so the listener always receives a non-null View.
            view?.let {
                onItemClickListener.onItemClick(it, bindingAdapterPosition)
            }
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    override fun getItemCount(): Int {
        // Read live from the shared list, so the count changes as soon as the caller edits it.
        return items.size
    }

    override fun onBindViewHolder(holder: CityLocationViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityLocationViewHolder {
        val itemView = layoutInflater.inflate(R.layout.hy_gallery_item_double_line, parent, false)
        return CityLocationViewHolder(itemView)
    }
}
