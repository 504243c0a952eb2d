/*
 * Shows rows that all inflate the same add-more layout and bind no data, and tapping any row
 * invokes the callback given to the constructor. The diff callback treats every pair of items as
 * equal, so the number of submitted items decides how many rows appear.
 */
package gallery.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import media.picker.LayoutIds
import app.storage.ListItem

class AddMoreAdapter(context: Context, onAddMoreBtnClicked: () -> Unit) :
    ListAdapter<ListItem, AddMoreAdapter.AddMoreViewHolder>(
        DIFF_CALLBACK
    ) {
    private val onAddMore: () -> Unit
    private val inflater: LayoutInflater

    init {
        onAddMore = onAddMoreBtnClicked
        inflater = LayoutInflater.from(context)
    }

    private fun notifyAddMoreClicked(position: Int) {
        onAddMore.invoke()
    }

    // “添加更多”条目无需绑定数据
    fun bindItem(holder: AddMoreViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddMoreViewHolder {
        val itemView: View = inflater.inflate(LayoutIds.item_add_more, parent, false)
        return AddMoreViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AddMoreViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Inner class so the click handler can reach the adapter's callback. The listener is set once
     * when the holder is created, so recycled holders keep it.
     */
    inner class AddMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            notifyAddMoreClicked(bindingAdapterPosition)
        }
    }

    /**
     * Both checks answer true, so DiffUtil sees any two lists as the same items with equal
     * contents. A size change becomes only insertions or removals, and existing rows are never
     * rebound as changed.
     */
    class AddMoreDiffCallback : DiffUtil.ItemCallback<ListItem>() {

        override fun areItemsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean {
            return true
        }

        override fun areContentsTheSame(
            oldItem: ListItem, newItem: ListItem
        ): Boolean {
            return true
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ListItem> = AddMoreDiffCallback()
    }
}
