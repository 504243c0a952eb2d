/*
 * Renders one row per SearchResultGroupItem from a list that the owner holds and changes in place,
 * telling the adapter through its notify calls. Each row shows an icon chosen by the group type, a
 * title highlighted in colorOne and the group's count. Row clicks pass the view and
 * bindingAdapterPosition to the ItemSelectionListener, which decides what to open.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.simple.ColorRes
import app.ui.callback.ItemSelectionListener
import res.Drawables
import res.Ids
import res.Layouts
import app.storage.SearchResultGroupItem
import compat.ColorUtils

class SearchResultAdapter(
    private val layoutInflater: LayoutInflater,
    private val searchResult: List<SearchResultGroupItem>,
    private val onItemClickListener: ItemSelectionListener
) : RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {

    override fun getItemCount(): Int {
        // The size is read from the shared list on every call, so it follows the owner's changes
        // after a notify.
        return searchResult.size
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        holder.bind(searchResult[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val view = layoutInflater.inflate(Layouts.searchResultItem, parent, false)
        return SearchResultViewHolder(view)
    }

    /**
     * An inner class, so its rows can reach the adapter's inflater and click listener.
     */
    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val titleView: AppCompatTextView
        private val countView: AppCompatTextView
        private val thumbnailView: ImageView

        init {
            itemView.setOnClickListener(this)
            titleView = itemView.findViewById(Ids.searchResultTitle)
            countView = itemView.findViewById(Ids.searchResultCount)
            thumbnailView = itemView.findViewById(Ids.searchResultIcon)
        }

        fun bind(searchResult: SearchResultGroupItem) {
            // Types 0, 1 and 2 choose the all, image and video icons; any other value, such as 7,
            // falls back to the all icon.
            when (searchResult.type) {
                0 -> thumbnailView.setImageResource(Drawables.iconAll)
                1 -> thumbnailView.setImageResource(Drawables.iconImage)
                2 -> thumbnailView.setImageResource(Drawables.iconVideo)
                else -> thumbnailView.setImageResource(Drawables.iconAll)
            }
            // The highlight color is looked up from the inflater's context on each bind.
            titleView.text = searchResult.buildHighlightedTitle(
                ColorUtils.getColor(
                    layoutInflater.context,
                    ColorRes.colorOne
                )
            )
            countView.text = searchResult.count.toString()
        }

        override fun onClick(v: View?) {
            v?.let {
                // The position can be -1 for a row that is being removed; the listener in
                // SearchFragment2 checks the range before using it.
                onItemClickListener.onItemClick(it, bindingAdapterPosition)
            }
        }

    }

}
