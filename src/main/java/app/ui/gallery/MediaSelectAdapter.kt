/*
 * Shows a fixed list of slots, each numbered and either empty or holding a media item with a
 * first-frame thumbnail. One slot is current at a time. selectPosition moves the highlight,
 * redraws the rows and reports the change through SelectCallback. A title tap asks the callback
 * whether that slot may become current. A delete tap reports the item, clears it from the slot and
 * makes that slot current.
 */
package app.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import gallery.selection.SelectedItem

class MediaSelectAdapter(
    private val layoutInflater: LayoutInflater, private val mSelectedItems: List<SelectedItem>, private val mCallback: SelectCallback
) : RecyclerView.Adapter<MediaSelectAdapter.SelectViewHolder>() {
    /**
     * Index of the highlighted slot. It starts at 0 and only selectPosition changes it.
     */
    private var selectIndex = 0

    interface SelectCallback {
        fun canSelect(position: Int): Boolean
        fun onSelected(position: Int)
        fun onItemClicked(position: Int, mediaItem: MediaItem)
    }

    fun selectPosition(position: Int) {
        // The move and the callback are skipped for the already current slot and for any
        // out-of-range position, including NO_POSITION (-1) from a detached holder.
        if (selectIndex != position && position in mSelectedItems.indices) {
            val lastIndex = selectIndex
            selectIndex = position
            notifyItemChanged(lastIndex)
            mCallback.onSelected(position)
        }
        // Runs in every case, so the current row is redrawn even when the selection did not move,
        // for example after its item was deleted.
        this.notifyItemChanged(this.selectIndex)
    }

    /**
     * Returns null outside the list, so click handlers can pass a stale or NO_POSITION adapter
     * position.
     */
    fun getItem(position: Int): SelectedItem? {
        if (position in mSelectedItems.indices) {
            return mSelectedItems[position]
        }
        return null
    }

    fun getSelectedIndex(): Int {
        return selectIndex
    }

    private fun bindHolder(holder: SelectViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectViewHolder {
        val itemView = layoutInflater.inflate(LayoutIds.selectItem, parent, false)
        return SelectViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mSelectedItems.size
    }

    override fun onBindViewHolder(holder: SelectViewHolder, position: Int) {
        this.bindHolder(holder, position)
    }

    inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<View>(ViewIds.itemRoot)
        val titleView = itemView.findViewById<TextView>(ViewIds.title)
        val thumbView = itemView.findViewById<ImageView>(ViewIds.thumb)
        val deleteIcon = itemView.findViewById<ImageView>(ViewIds.deleteIcon)
        val indexView = itemView.findViewById<TextView>(ViewIds.index)
        val timeBg = itemView.findViewById<View>(ViewIds.timeBg)

        init {
            deleteIcon.setOnClickListener {
                val selectedItem = getItem(bindingAdapterPosition)
                if (selectedItem != null) {
                    val mediaItem = selectedItem.mediaItem
                    if (mediaItem != null) {
                        // The callback sees the item before it is cleared. selectPosition then
                        // makes this slot current and redraws it as empty.
                        mCallback.onItemClicked(bindingAdapterPosition, mediaItem)
                        selectedItem.mediaItem = null
                        selectPosition(bindingAdapterPosition)
                    }
                }
            }

            titleView.setOnClickListener {
                if (mCallback.canSelect(bindingAdapterPosition)) {
                    selectPosition(bindingAdapterPosition)
                }
            }
        }

        fun bind(position: Int) {
            val selectedItem = getItem(position)
            if (selectedItem != null) {
                titleView.text = selectedItem.videoTimeStr
                val mediaItem = selectedItem.mediaItem
                // Visibility is set for both cases because holders are recycled. An empty slot
                // must hide the thumbnail, time background and delete icon left from an earlier
                // item.
                timeBg.visibility = if (mediaItem != null) View.VISIBLE else View.GONE
                thumbView.visibility = if (mediaItem != null) View.VISIBLE else View.GONE
                deleteIcon.visibility = if (mediaItem != null) View.VISIBLE else View.GONE
                if (mediaItem != null) {
                    // frame(0L) asks Glide for the frame at time zero, so a video source shows its
                    // first frame.
                    Glide.with(thumbView)
                        .load(mediaItem.source)
                        .frame(0L)
                        .into(thumbView)
                    thumbView.visibility = View.VISIBLE
                    deleteIcon.visibility = View.VISIBLE
                }
            }

            // Slot numbers shown to the user start at 1, so position 0 shows "1".
            indexView.text = "${position + 1}"
            // The row's selected look follows selectIndex, not the item.
            root.isSelected = selectIndex == position
        }
    }
}
