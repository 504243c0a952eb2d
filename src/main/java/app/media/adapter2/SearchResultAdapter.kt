/*
 * Shows search results as checkable file rows, with the current query highlighted in each file
 * name. The result list is a private copy that submitList replaces. The selection lives in
 * viewModel.mediaItems and is matched by equality. While isLoading is true, clicks toggle
 * checkboxes through updateChecked. Otherwise a click makes the item the only selection and
 * reports it through SearchListener.onItemClick.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCheckBinding
import com.fenvaro.audiotool.commonlib.utils.HighlightUtils
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaStoreViewModel
import com.fenvaro.videotoolui.ColorRes
import com.fenvaro.videotoolui.ViewIds2
import compat.ColorUtils
import ui.helpers.tryClickDebounce

class SearchResultAdapter(
    val viewModel: MediaStoreViewModel,
    val listener: SearchListener?
) : RecyclerView.Adapter<SearchResultAdapter.SearchItemHolder>() {

    /**
     * Read only at bind time. After changing it, the caller must rebind the rows, for example with
     * submitList or payload 0, for the highlight to follow.
     */
    var query: String = ""
    private var items = mutableListOf<MediaItem2>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchItemHolder {
        val binding =
            ItemCheckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SearchItemHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SearchItemHolder, position: Int) {
        holder.bind(viewModel, items[position])
    }

    override fun onBindViewHolder(
        holder: SearchItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val item = items[position]
        // The payload type matters: the Int 0 redraws the title, the String "1" recomputes the
        // checkbox, and any other value is ignored.
        payloads.forEach { payload ->
            when (payload) {
                0 -> {
                    if (query.isEmpty() || query.isBlank()) {
                        holder.binding.titleText.text = item.fileName
                    } else {
                        holder.binding.titleText.text = HighlightUtils.highlight(
                            ColorUtils.getColor(
                                holder.binding.titleText.context,
                                ColorRes.highlightText
                            ), item.fileName, query
                        )
                    }
                }

                "1" -> {
                    holder.binding.checkBox.isChecked =
                        viewModel.mediaItems.value?.contains(item) ?: false
                }
            }
        }

    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. Then
     * it redraws every row.
     */
    fun submitList(items: List<MediaItem2>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Finds the item by equality and ignores an item that is not in the current results. It posts
     * "1" so that only the row's checkbox state is redone.
     */
    fun refreshItem(item: MediaItem2) {
        val index = items.indexOf(item)
        if (index != -1) {
            notifyItemChanged(index, "1")
        }
    }

    interface SearchListener {
        fun onItemClick(item: MediaItem2)
        fun onItemChecked(item: MediaItem2)
    }

    open inner class SearchItemHolder(
        val binding: ItemCheckBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModel: MediaStoreViewModel, item: MediaItem2) {
            binding.setVideoItem(item)
            binding.setContext(binding.root.context)
            binding.setClickListener(View.OnClickListener { v ->
                onItemClick(viewModel, this, binding, item, v)
            })
            binding.root.isFocusable = false
            // An empty or whitespace-only query shows the plain file name. Otherwise
            // HighlightUtils marks the query inside the name using the highlight color.
            if (query.isEmpty() || query.isBlank()) {
                binding.titleText.text = item.fileName
            } else {
                binding.titleText.text = HighlightUtils.highlight(
                    ColorUtils.getColor(
                        binding.titleText.context,
                        ColorRes.highlightText
                    ), item.fileName, query
                )
            }
            // The listener is cleared while isChecked is set below, so a recycled row whose state
            // flips does not run updateChecked or call listener.onItemChecked.
            binding.checkBox.setOnCheckedChangeListener(null)
            // The checkbox is visible only while isLoading is true, which is multi-select mode
            // here.
            if (viewModel.isLoading.value == true) {
                binding.checkBox.visibility = View.VISIBLE
            } else {
                binding.checkBox.visibility = View.GONE
            }
            binding.checkBox.isChecked =
                viewModel.mediaItems.value?.contains(item) ?: false
            binding.checkBox.setOnCheckedChangeListener { _,
                                                          isChecked ->
                onCheckedChange(this, item, isChecked)
            }

            binding.executePendingBindings()
        }

        private fun onItemClick(
            viewModel: MediaStoreViewModel,
            holder: SearchItemHolder,
            binding: ItemCheckBinding,
            item: MediaItem2,
            v: View
        ) {
            v.tryClickDebounce()
            // Only clicks coming from the checkItem view are handled.
            when (v.id) {
                ViewIds2.checkItem -> {
                    if (viewModel.isLoading.value == true) {
                        // The checked listener is detached during toggle(), so updateChecked runs
                        // once and onItemChecked is called once per click.
                        holder.updateChecked(
                            !binding.checkBox.isChecked,
                            item
                        )
                        binding.checkBox.setOnCheckedChangeListener(null)
                        binding.checkBox.toggle()
                        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                            onCheckedChange(holder, item, isChecked)
                        }
                    } else if (viewModel.isLoading.value == false) {
                        // The shared selection list is emptied and given this one item in place,
                        // and then the listener is told.
                        viewModel.mediaItems.value?.also {
                            it.clear()
                            it.add(item)
                        }
                        listener?.onItemClick(item)
                    }
                }
            }
        }

        /**
         * Builds a new list from the current selection, adds the item once or removes it, and
         * assigns the list back. onItemChecked is called even when mediaItems holds null and
         * nothing changed.
         */
        private fun updateChecked(isChecked: Boolean, item: MediaItem2) {
            viewModel.mediaItems.value?.let {
                val selected = it.toMutableList()
                if (isChecked) {
                    if (!selected.contains(item)) {
                        selected.add(item)
                    }
                } else {
                    selected.remove(item)
                }
                viewModel.mediaItems.value = selected
            }
            listener?.onItemChecked(item)
        }

        private  fun onCheckedChange(
            holder: SearchItemHolder,
            item: MediaItem2,
            isChecked: Boolean
        ) {
            holder.updateChecked(isChecked, item)
        }
    }

    companion object
}
