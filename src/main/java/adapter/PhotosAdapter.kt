package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.MediaAdapter
import app.ui.callback.MediaHoldListener
import callback.GroupCheckCallback
import callback.SearchCallback
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem

/**
 * The photos timeline: a row per day, month or year (its title, and in select mode a check box
 * that selects or clears the whole group) followed by the group's photo and video cells. The
 * search bar sits above the grid in the fragment's layout and reports through searchCallback;
 * onPermissionClick asks the host to explain the partial media access.
 */
class PhotosAdapter(
    private val layoutInflater: LayoutInflater,
    private val groupCallback: GroupCheckCallback,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    private val holderListener: MediaHoldListener,
    val searchCallback: SearchCallback,
    val onPermissionClick: () -> Unit,
) : MediaAdapter(layoutInflater, differListener, holderListener) {

    override fun getItemViewType(i: Int): Int =
        if (getItem(i) is TimeLineGroupItem) VIEW_TYPE_GROUP else super.getItemViewType(i)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder =
        if (i == VIEW_TYPE_GROUP) {
            GroupHolder(layoutInflater.inflate(R.layout.gallery_photos_group_item, parent, false))
        } else {
            super.onCreateViewHolder(parent, i)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = getItem(i)
        if (holder is GroupHolder && item is TimeLineGroupItem) holder.bind(item) else super.onBindViewHolder(holder, i)
    }

    /** The row of a media item, or -1. */
    fun getItemPosition(item: MediaItem): Int = indexOfMediaItem(item)

    inner class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.gallery_group_title)
        private val check: CheckBox = view.findViewById(R.id.gallery_group_check)

        fun bind(group: TimeLineGroupItem) {
            title.text = group.title ?: group.key
            check.setOnCheckedChangeListener(null)
            check.visibility = if (holderListener.isSelectMode()) View.VISIBLE else View.GONE
            check.isChecked = groupCallback.isGroupSelected(group)
            check.setOnCheckedChangeListener { _, isChecked ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    groupCallback.onGroupSelectChanged(position + 1, group.mediaCount, isChecked)
                }
            }
        }
    }

    companion object {
        const val VIEW_TYPE_GROUP = 9
    }
}
