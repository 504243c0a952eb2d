/*
 * Shows a list of TimeLocationItem entries as rows inflated from the single-line item layout. Each
 * row has a cover thumbnail, a title and a count. The adapter keeps a reference to the caller's
 * list rather than a copy, so the caller fills or clears that list and then notifies the adapter.
 * Each view holder registers itself as its row's click listener once, when it is created. It then
 * forwards every click to the supplied ItemSelectionListener, whatever item it is bound to at the
 * time.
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

internal class TimeLocationAdapter2(
    private val layoutInflater: LayoutInflater,
    private val items: List<TimeLocationItem>,
    private val onItemClickListener: ItemSelectionListener
) : RecyclerView.Adapter<TimeLocationAdapter2.TimeLocationViewHolder>() {

    inner class TimeLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val thumbnailView: ImageView = itemView.findViewById(R.id.item_thumbnail)
        private val titleView: AppCompatTextView = itemView.findViewById(R.id.item_title)
        private val countView: AppCompatTextView = itemView.findViewById(R.id.item_count)
        fun bindItem(item: TimeLocationItem) {
            // A Glide load starts only when count is non-zero. coverItem may be null, in which
            // case its loadModel is passed on as null.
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
            // A count of 12 becomes the item_count_format string filled with 12 when appMode is 4
            // or 5, and the plain text "12" in any other mode; appMode is read at bind time, so
            // rows bound later follow its current value.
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
            view?.let {
                onItemClickListener.onItemClick(it, bindingAdapterPosition)
            }
        }

        init {
            // Set once per holder, so recycling a holder for another position needs no new
            // listener.
            itemView.setOnClickListener(this)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TimeLocationViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLocationViewHolder {
        val itemView = layoutInflater.inflate(R.layout.hy_gallery_item_single_line, parent, false)
        return TimeLocationViewHolder(itemView)
    }

}
