/*
 * Lists drafts in a RecyclerView with a thumbnail, a formatted date and either a menu button or a
 * checkbox, depending on selection mode. One adapter-wide set holds the selected drafts for all
 * holders, and the selectionEnabled flag decides what a tap does. Mode and select-all changes go
 * out as Bundle payloads through notifyItemRangeChanged, so visible rows only update their
 * checkbox and menu state. Rows that are fully rebound read the same flag and set in bind. Taps
 * and long presses go to the DraftListener or toggle selection.
 */
package videoeditor.videomaker.video.master.ui.draft

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DraftItemBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.data.bean.Draft
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import videoeditor.videomaker.video.master.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * DraftDiffCallback lets submitList compute moves and changes, so rows are rebound only where
 * drafts differ.
 */
class DraftAdapter(context: Context) : ListAdapter<Draft, DraftAdapter.DraftViewHolder>(DraftDiffCallback()) {

    /**
     * Membership uses Draft equality, and every holder reads and writes this one set.
     */
    private val selectedDrafts = mutableSetOf<Draft>() // Keeps track of selected drafts
    /**
     * Despite the name, bind uses this pixel value as the corner radius of the rounded thumbnail.
     */
    private val itemSpacing = context.resources.getDimensionPixelOffset(R.dimen.video_size_7)
    /**
     * While false, a row tap opens the draft through onDraftClick; while true, it toggles that
     * draft's selection.
     */
    private var selectionEnabled = false
    private var listener: DraftListener? = null

    // Drafts currently selected
    val selectedItems: Set<Draft>
        get() = selectedDrafts

    // Listener interface for click and selection events
    interface DraftListener {
        fun onDraftClick(draft: Draft)
        fun onDraftMenuClick(draft: Draft)
        fun onDraftLongPress(draft: Draft)
        fun onSelectionCountChanged(count: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = DraftItemBinding.inflate(layoutInflater, parent, false)
        return DraftViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DraftViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * A non-empty payload list means one of the selection Bundles below, which skips reloading the
     * thumbnail and date.
     */
    override fun onBindViewHolder(holder: DraftViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.bindPayloads(getItem(position), payloads)
        }
    }

    fun setDraftListener(listener: DraftListener) {
        this.listener = listener
    }

    // Enables or disables selection mode
    fun setSelectionEnabled(enabled: Boolean) {
        // Clearing first means both entering and leaving selection mode start with nothing
        // selected.
        selectedDrafts.clear()
        selectionEnabled = enabled
        val bundle = Bundle().apply { putBoolean("selection_enable", enabled) }
        // Sending a payload here routes visible rows to bindPayloads; rows bound later read the
        // updated field in bind.
        notifyItemRangeChanged(0, itemCount, bundle)
    }

    // Selects all drafts
    fun selectAll() {
        // Does nothing outside selection mode; no count callback is sent, so callers read
        // selectedItems for the new size.
        if (!selectionEnabled) return
        for (position in 0 until itemCount) {
            val draft = getItem(position)
            if (!selectedDrafts.contains(draft)) selectedDrafts.add(draft)
        }
        val bundle = Bundle().apply { putBoolean("is_select_all", true) }
        notifyItemRangeChanged(0, itemCount, bundle)
    }

    // Clears all selections
    fun clearSelection() {
        if (!selectionEnabled) return
        selectedDrafts.clear()
        val bundle = Bundle().apply { putBoolean("is_select_all", false) }
        notifyItemRangeChanged(0, itemCount, bundle)
    }

    // DiffCallback to optimize updates
    class DraftDiffCallback : DiffUtil.ItemCallback<Draft>() {
        /**
         * Rows are matched by id, and an equal id with unequal content counts as a changed row
         * that gets rebound.
         */
        override fun areItemsTheSame(oldItem: Draft, newItem: Draft) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Draft, newItem: Draft) = oldItem == newItem
    }

    // ViewHolder for individual draft items
    inner class DraftViewHolder(private val binding: DraftItemBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {

        init {
            binding.root.setOnLongClickListener(this)
            binding.root.setOnClickListener(this)
            binding.draftCheckBok.setOnClickListener(this)
            binding.menuButton.setOnClickListener(this)
        }

        fun bind(draft: Draft) = binding.run {
            Glide.with(thumbnail).load(draft.thumbnail)
                .transform(CenterCrop(), RoundedCorners(itemSpacing))
                .into(thumbnail)
            Calendar.getInstance().apply {
                setTimeInMillis(draft.timestamp)
                // The pattern gives a year.month.day hour:minute date on a 24-hour clock;
                // Locale.US keeps the digits and separators fixed whatever the device language.
                val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US)
                dateText.text = simpleDateFormat.format(this.getTime())
            }
            draftCheckBok.isVisible = selectionEnabled
            // The menu is made invisible rather than gone, so it keeps its space and the row
            // layout does not shift when the checkbox appears.
            menuButton.isInvisible = selectionEnabled
            if (selectionEnabled) draftCheckBok.isChecked = selectedDrafts.contains(draft)
        }

        fun bindPayloads(draft: Draft, payloads: MutableList<Any>) {
            (payloads[0] as? Bundle)?.run {
                keySet().forEach { key ->
                    when(key) {
                        "selection_enable" -> {
                            // This local shadows the field but carries the value
                            // setSelectionEnabled has just stored.
                            val selectionEnabled = getBoolean("selection_enable", false)
                            binding.run {
                                draftCheckBok.isVisible = selectionEnabled
                                menuButton.isInvisible = selectionEnabled
                                if (selectionEnabled) draftCheckBok.isChecked = selectedDrafts.contains(draft)
                                else listener?.onSelectionCountChanged(selectedDrafts.size)
                            }
                        }
                        "is_select_all" -> {
                            binding.draftCheckBok.isChecked = getBoolean("is_select_all", false)
                        }
                    }
                }
            }
        }

        /**
         * The menu button is checked first. Otherwise a root or checkbox tap toggles selection in
         * mode, and the checkbox is set explicitly so it matches the set after its own toggle.
         */
        override fun onClick(v: View) {
            v.run {
                when {
                    id == R.id.menuButton -> listener?.onDraftMenuClick(getItem(bindingAdapterPosition))
                    selectionEnabled -> getItem(bindingAdapterPosition).let { draft ->
                        if (selectedDrafts.contains(draft)) {
                            selectedDrafts.remove(draft)
                            binding.draftCheckBok.isChecked = false
                        } else {
                            selectedDrafts.add(draft)
                            binding.draftCheckBok.isChecked = true
                        }
                        listener?.onSelectionCountChanged(selectedDrafts.size)
                    }
                    else -> listener?.onDraftClick(getItem(bindingAdapterPosition))
                }
            }
        }

        /**
         * In selection mode a long press acts like a tap and consumes the event. Otherwise it
         * notifies onDraftLongPress and vibrates even if the view has haptics off, then returns
         * false, leaving the event unconsumed.
         */
        override fun onLongClick(v: View) = if (selectionEnabled) {
            onClick(v)
            true
        } else {
            listener?.onDraftLongPress(getItem(bindingAdapterPosition))
            v.performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
            )
            false
        }
    }
}
