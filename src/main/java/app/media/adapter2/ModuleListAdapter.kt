/*
 * Lists output format names as text rows and marks as selected the row equal to
 * VideoToolViewModel's output format. A tap stores the tapped name as the new output format and
 * posts payload 0 to the old and new rows. The partial bind then only recomputes isSelected,
 * without rebinding text or listeners.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SingleTextBinding
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ui.helpers.tryClickDebounce
import options.SpinnerOptions

class ModuleListAdapter(
    private val viewModule: VideoToolViewModel,
    private val showFavorites: Boolean
) : RecyclerView.Adapter<ModuleListAdapter.ModuleItowHolder>() {

    /**
     * This is a getter, so SpinnerOptions is asked on every access and the adapter keeps no list
     * of its own. The count and the bound names follow whatever SpinnerOptions returns at that
     * moment: favorites or all options, depending on showFavorites.
     */
    private val items: List<String>
        get() = if (showFavorites) SpinnerOptions.favoriteOptions() else SpinnerOptions.allOptions()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleItowHolder {
        val binding =
            SingleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ModuleItowHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ModuleItowHolder, position: Int) {
        holder.bind(viewModule, position)
    }

    override fun onBindViewHolder(
        holder: ModuleItowHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Only the first payload is read, and it must be an Int. A value of 0 refreshes the
        // selected state.
        val payloadType = payloads[0] as Int
        if (payloadType == 0) {
            holder.binding.textView.isSelected = viewModule.getOutputFormat() == items[position]
        }
    }

    inner class ModuleItowHolder(val binding: SingleTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModule: VideoToolViewModel, position: Int) {
            with(binding) {
                textView.isSelected = viewModule.getOutputFormat() == items[position]
                textView.text = items[position]
                textView.setOnClickListener { v ->
                    onItemClick(viewModule, this@ModuleItowHolder, v)
                }
                executePendingBindings()
            }
        }

        private fun onItemClick(
            viewModule: VideoToolViewModel,
            holder: ModuleItowHolder,
            v: View
        ) {
            v.tryClickDebounce()

            // The old index must be taken before setOutputFormat changes the value it is looked up
            // by.
            val oldIndex = items.indexOf(viewModule.getOutputFormat())
            viewModule.setOutputFormat(items[holder.bindingAdapterPosition])

            // 仅更新选中项和旧的选中项
            notifyItemChanged(oldIndex, 0)
            notifyItemChanged(holder.bindingAdapterPosition, 0)

        }
    }

    companion object

}
