/*
 * Shows a row of titles built from String, CoEffectGroup or GroupData items and highlights the one
 * at selectedPosition. A tap forwards the item and its position to onClick without moving the
 * highlight. The caller moves it by calling setSelectedPosition, which sends a Bundle payload to
 * the old and new rows. The payload-aware onBindViewHolder then only toggles isSelected and does
 * not rebind the text. DiffCallback never matches items of different types.
 */
package app.editor.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TitleTextBinding
import com.fenvaro.template.editor.data.GroupData
import com.fenvaro.video.editor.common.ui.utils.throttle
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroup

class SelectionAdapter(private val onClick: (Any, Int) -> Unit) :
    ListAdapter<Any, SelectionAdapter.ViewHolder>(DiffCallback()) {
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    inner class ViewHolder(val binding: TitleTextBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        fun bind(item: Any?, position: Int) {
            // Text and selection are applied on a later UI pass through post, using the position
            // captured at bind time. An item of any other type leaves the recycled view's previous
            // text.
            binding.titleText.post {
                when (item) {
                    is String -> binding.titleText.text = item
                    is CoEffectGroup -> binding.titleText.text = item.title
                    is GroupData -> binding.titleText.text = item.name
                }

                // 设置选中的状态
                binding.titleText.isSelected = position == selectedPosition
            }
        }

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            throttle {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val data = getItem(position)
                    onClick.invoke(data, position)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payload, the base class falls through to the two-argument onBindViewHolder,
            // which does a full bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is inspected, and only the presence of KEY_SELECTED_POSITION
            // matters. The int stored under it is never read, because the state comes from
            // selectedPosition.
            when (payloads[0]) {
                is Bundle -> {
                    val bundle = payloads[0] as Bundle

                    for (key in bundle.keySet()) {
                        when {
                            TextUtils.equals(
                                key,
                                KEY_SELECTED_POSITION
                            ) -> {
                                holder.binding.titleText.isSelected =
                                    position == selectedPosition
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = TitleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    fun setSelectedPosition(position: Int) {
        val lastPosition = selectedPosition
        selectedPosition = position

        val payload = Bundle()
        payload.putInt(KEY_SELECTED_POSITION, position)

        // Notifying both rows clears the old highlight and sets the new one; moving from 0 to 3
        // updates rows 0 and 3 only. If the two positions are equal, the same row is notified
        // twice. The position is not range-checked.
        notifyItemChanged(lastPosition, payload)
        notifyItemChanged(selectedPosition, payload)
    }

    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                oldItem is String && newItem is String -> TextUtils.equals(oldItem, newItem)

                oldItem is CoEffectGroup && newItem is CoEffectGroup ->
                    TextUtils.equals(oldItem.title, newItem.title)

                oldItem is GroupData && newItem is GroupData ->
                    TextUtils.equals(oldItem.name, newItem.name)

                else -> false
            }
        }

        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                // Strings have no separate id, so their value serves as both identity and content.
                oldItem is String && newItem is String -> TextUtils.equals(oldItem, newItem)

                oldItem is CoEffectGroup && newItem is CoEffectGroup ->
                    oldItem.id == newItem.id

                oldItem is GroupData && newItem is GroupData ->
                    oldItem.id == newItem.id

                else -> false
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    companion object {
        const val KEY_SELECTED_POSITION = "selected_position"
    }
}
