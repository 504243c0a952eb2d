/*
 * Shows a grouped media timeline by adding group title rows, a count header row and an action row
 * to the media rows that MediaAdapter handles. getItemViewType maps each item's class to a view
 * type, and onCreateViewHolder builds the matching holder. onBindViewHolder binds group and header
 * rows itself and passes the rest to MediaAdapter. Group rows read select mode from the holder
 * listener and report day checks to checkDayListener, while header and action clicks go to their
 * optional listeners.
 */
package timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.AsyncListDiffer
import callback.NoArgCallback
import app.gallery.adapter.MediaAdapter
import app.listener.CheckDayListener
import app.listener.HeaderClickListener
import app.storage.GroupHeaderItem
import app.storage.ListItem
import app.ui.callback.MediaHoldListener
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import gallery.R
import com.fenvaro.photos.gallery.simple.R as SimpleR

/**
 * TimeLine Adapter
 */
open class TimeLineAdapter(
    val layoutInflater: LayoutInflater,
    val checkDayListener: CheckDayListener,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    holderListener: MediaHoldListener,
    val headerClickListener: HeaderClickListener?,
    val actionClickListener: NoArgCallback<Unit>?,
) : MediaAdapter(layoutInflater, differListener, holderListener) {
    /**
     * holderListener is only a constructor parameter here, so it is kept in a property that the
     * inner GroupViewHolder can use to check select mode.
     */
    val holderListener2 = holderListener

    /**
     * Scans the current list for the first TimeLineGroupItem whose key, computed with that group's
     * own type, equals the item's key for the same type. It returns -1 when nothing matches, and
     * an item that is not a MediaItem is compared against null.
     */
    fun findGroupPosition(item: GalleryItem): Int {
        for (i in 0 until getCurrentList().size) {
            val groupItem = getCurrentList()[i]
            if (groupItem is TimeLineGroupItem) {
                val type = groupItem.groupType
                if (groupItem.getGroupKey(type) == (item as? MediaItem)?.getGroupKey(type)) {
                    return i
                }
            }
        }
        return -1
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_group_title)
        val ivCheckDay = itemView.findViewById<AppCompatImageView>(R.id.iv_check_day)

        init {
            ivCheckDay.setOnClickListener(this)
            ivCheckDay.setBackgroundResource(R.drawable.bg_check_day)
        }

        fun bind(groupItem: TimeLineGroupItem) {
            // Type 0 shows the year title and type 1 the month title. Any other type shows the day
            // title, replaced by the today or yesterday string when that flag is set.
            when(groupItem.groupType) {
                0 -> {
                    tvTitle.text = groupItem.yearTitle
                }
                1 -> {
                    tvTitle.text = groupItem.monthTitle
                }
                else -> {
                    val formattedTime = when {
                        groupItem.isToday -> tvTitle.context.getText(R.string.today)
                        groupItem.isYesterday -> tvTitle.context.getText(R.string.yesterday)
                        else -> groupItem.dayTitle
                    }
                    tvTitle.text = formattedTime
                }
            }
            // Outside select mode the icon is removed from the layout. Inside it, the icon shows
            // the day's checked state from checkDayListener.
            if (holderListener2.isSelectMode()) {
                ivCheckDay.setSelected(checkDayListener.isDayChecked(groupItem))
                ivCheckDay.visibility = View.VISIBLE
            } else {
                ivCheckDay.visibility = View.GONE
            }
        }

        override fun onClick(v: View?) {
            if (v?.id == R.id.iv_check_day) {
                val position = bindingAdapterPosition
                val groupItem = getItem(position)
                if (groupItem is TimeLineGroupItem) {
                    // The icon is flipped first, so the listener receives the new state.
                    ivCheckDay.setSelected(!ivCheckDay.isSelected)
                    // The range starts just after the group row and spans childCount rows. A group
                    // at position 4 with 3 children passes 5 and 8, and the children sit at 5 to 7
                    // when they directly follow the group.
                    checkDayListener.onDayCheckChanged(
                        position + 1,
                        position + groupItem.childCount + 1,
                        ivCheckDay.isSelected
                    )
                }
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById(R.id.tv_header_title)
        val toggleView: TextView = itemView.findViewById(R.id.tv_header_action)

        init {
            toggleView.setOnClickListener(::invokeHeaderClick)
        }

        fun bind(header: GroupHeaderItem) {
            // header_count is filled with the item count and the total count, and the action
            // toggle is shown only when the header asks for it.
            titleView.text =
                titleView.context.getString(R.string.header_count, header.itemCount, header.totalCount)
            toggleView.visibility = if (header.isActionVisible) View.VISIBLE else View.GONE
        }

        private fun invokeHeaderClick(view: View) {
            headerClickListener?.onHeaderClick()
        }
    }

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The whole row is clickable, and a click does nothing when no action listener was
            // given.
            itemView.setOnClickListener(::invokeActionClick)
        }

        private fun invokeActionClick(view: View) {
            actionClickListener?.invoke()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The branches are checked in order and the first matching class wins. All other items get
        // MediaAdapter's view type.
        return when (getItem(position)) {
            is TimeLineGroupItem -> TYPE_GROUP
            is GroupHeaderItem -> TYPE_GROUP_HEADER
            is ListItem -> TYPE_ACTION
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Both the holder and the item type must match. Action rows and any mismatch fall through
        // to MediaAdapter's binding.
        if (holder is GroupViewHolder && item is TimeLineGroupItem) {
            holder.bind(item)
        } else if (holder is HeaderViewHolder && item is GroupHeaderItem) {
            holder.bind(item)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These view types must differ from every type MediaAdapter returns, or its items would be
        // built with these holders.
        return when (viewType) {
            TYPE_GROUP -> {
                GroupViewHolder(layoutInflater.inflate(R.layout.item_time_line_group, parent, false))
            }

            TYPE_GROUP_HEADER -> {
                HeaderViewHolder(layoutInflater.inflate(R.layout.item_time_line_header, parent, false))
            }

            TYPE_ACTION -> {
                val view = layoutInflater.inflate(SimpleR.layout.item_list_action, parent, false)
                ActionViewHolder(view)
            }

            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    companion object {
        private const val TYPE_GROUP = 1

        private const val TYPE_GROUP_HEADER = 2

        private const val TYPE_ACTION = 19
    }
}
