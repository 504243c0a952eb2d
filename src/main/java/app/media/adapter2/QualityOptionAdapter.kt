/*
 * Lists a fixed set of output-scale choices and highlights the row whose scale equals the view
 * model's videoSizeScale. A tap writes the tapped row's scale into videoSizeScale, then notifies
 * both the row that matched before and the tapped row with payload 0. The payload overload of
 * onBindViewHolder handles that by recomputing only isSelected, so text and listener are not
 * rebound.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemScaleBinding
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ui.helpers.ThemeUtils

class QualityOptionAdapter(val viewModule: VideoToolViewModel) :
    RecyclerView.Adapter<QualityOptionAdapter.OptionViewHolder>() {

    companion object {
        /**
         * Each pair is a scale factor and the string resource for its label; row position indexes
         * this list, so its order is display order and getItemCount follows its size.
         */
        private val scaleOptions: List<Pair<Float, Int>> =
            listOf(Pair(1.0f, StringRes.scale_100),
                Pair(0.5f, StringRes.scale_50),
                Pair(0.2f, StringRes.scale_20))

        val options: List<Pair<Float, Int>>
            get() = scaleOptions
    }

    override fun getItemCount(): Int = scaleOptions.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(viewModule, position)
    }

    override fun onBindViewHolder(
        holder: OptionViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Only the first payload is read, and it is cast to Int; selection uses exact Float
        // equality, so a stored 0.5f matches only the 0.5f entry.
        if (payloads[0] as Int == 0) {
            holder.binding.optionView.isSelected =
                (viewModule.videoSizeScale.value == options[position].first)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val binding = ItemScaleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return OptionViewHolder(binding)
    }

    /**
     * Inner so the click handler can call the adapter's notifyItemChanged.
     */
    inner class OptionViewHolder(val binding: ItemScaleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModule: VideoToolViewModel, position: Int) {
            with(binding.optionView) {
                isSelected = (viewModule.videoSizeScale.value == options[position].first)
                setText(options[position].second)
                // Worked case: videoSizeScale is 0.5f and the 20% row is tapped; the loop finds
                // oldPose 1, the value becomes 0.2f, and rows 1 and 2 get payload 0. If nothing
                // matched, oldPose stays -1 and only the tapped row refreshes.
                setOnClickListener { view ->
                    ThemeUtils.tryClickDebounce(view)
                    var oldPose = -1
                    for ((index: Int, element) in options.withIndex()) {
                        if (element.first == viewModule.videoSizeScale.value) {
                            oldPose = index
                            break
                        }
                    }
                    // bindingAdapterPosition is read at click time instead of the bind-time
                    // position, so the scale written is the holder's current row.
                    viewModule.videoSizeScale.value = options[bindingAdapterPosition].first
                    if (oldPose != -1) notifyItemChanged(oldPose, 0)
                    notifyItemChanged(bindingAdapterPosition, 0)
                }
            }
            binding.executePendingBindings()
        }
    }
}
