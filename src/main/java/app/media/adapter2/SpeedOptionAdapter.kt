/*
 * Lists three fixed frame-rate choices and highlights the row whose value equals the view model's
 * fps. Tapping a row stores its value in fps and sends payload 0 to the previously matching row
 * and the tapped row. For payload 0, the payload overload of onBindViewHolder updates only
 * isSelected; empty payloads fall back to the full bind.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSpeedBinding
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ui.helpers.ThemeUtils

class SpeedOptionAdapter(val viewModule: VideoToolViewModel) :
    RecyclerView.Adapter<SpeedOptionAdapter.OptionViewHolder>() {

    companion object {
        /**
         * Pairs of frame-rate value and label string resource; row position indexes this list
         * directly.
         */
        private val speedOptions: List<Pair<Int, Int>> =
            listOf(Pair(5, StringRes.speed_5),
                Pair(10, StringRes.speed_10),
                Pair(15, StringRes.speed_15))

        val options: List<Pair<Int, Int>>
            get() = speedOptions
    }

    override fun getItemCount(): Int = speedOptions.size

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
        // Only the first payload is inspected; an fps value matching no entry, such as null,
        // leaves every row unselected.
        if (payloads[0] as Int == 0) {
            holder.binding.optionView.isSelected =
                viewModule.fps.value == options[position].first
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val binding = ItemSpeedBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return OptionViewHolder(binding)
    }

    inner class OptionViewHolder(val binding: ItemSpeedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModule: VideoToolViewModel, position: Int) {
            with(binding.optionView) {
                isSelected = viewModule.fps.value == options[position].first
                setText(options[position].second)
                setOnClickListener { view ->
                    ThemeUtils.tryClickDebounce(view)
                    // Example: fps is 15 and the 5 row is tapped; oldPose becomes 2, fps becomes
                    // 5, and rows 2 and 0 are refreshed. Tapping the already selected row notifies
                    // that row twice.
                    var oldPose = -1
                    for ((index: Int, element) in options.withIndex()) {
                        if (element.first == viewModule.fps.value) {
                            oldPose = index
                            break
                        }
                    }
                    // Uses the holder's position at click time, not the position captured when
                    // bound.
                    viewModule.fps.value = options[bindingAdapterPosition].first
                    if (oldPose != -1) notifyItemChanged(oldPose, 0)
                    notifyItemChanged(bindingAdapterPosition, 0)
                }
            }
            // Applies pending data-binding changes immediately instead of on the next frame.
            binding.executePendingBindings()
        }
    }
}
