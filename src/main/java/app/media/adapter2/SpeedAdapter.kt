/*
 * Renders playback speed presets plus a trailing custom entry, reflecting and editing the view
 * model's speedRate. A row is selected when speedRate is within 0.01 of its preset; the custom row
 * takes the selection when no preset matches and then shows the actual speed with an edit icon.
 * Preset taps write speedRate directly, while the custom row goes through SpeedDialog. Either way
 * the affected rows are refreshed with payload 0, which the payload overload handles by restyling
 * only the label and selection. speedRate must hold a value before any bind or tap, since every
 * read uses !!.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSpeedBinding
import app.dialog.SpeedDialog
import com.fenvaro.videotoolui.DrawableRes
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import kotlin.math.abs
import ui.helpers.formatFloat
import ui.helpers.tryClickDebounce

class SpeedAdapter(
    private val viewModel: VideoToolViewModel
) : RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder>() {

    companion object {
        /**
         * The last entry must stay the custom one. Its 0f is never written to speedRate, and every
         * lookup skips it by its string id, so a speedRate of 0 cannot select it as a preset.
         */
        private val sSpeeds = listOf(
            0.5f to StringRes.speed_0_5x,
            1.0f to StringRes.speed_1x,
            1.5f to StringRes.speed_1_5x,
            2.0f to StringRes.speed_2x,
            0f to StringRes.speed_custom
        )

        /**
         * getSpeeds and SPEEDS return the same list instance.
         */
        fun getSpeeds() = sSpeeds

        /** The presets (the speed grid sizes its spans by them). */
        val SPEEDS: List<Pair<Float, Int>> get() = sSpeeds
    }

    override fun getItemCount(): Int = getSpeeds().size
    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) = holder.bind(viewModel, position)

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int, payloads: MutableList<Any>) {
        // Chỉ cập nhật trạng thái chọn và nhãn của mục khi có payload
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and it must be an Int; a payload other than 0 leaves
            // the row untouched.
            val action = payloads[0] as Int
            if (action == 0) {
                val binding = holder.binding
                val speeds = getSpeeds()
                val currentSpeed = viewModel.speedRate.value!!
                
                // This is the same selection rule as the full bind, so partial and full binds
                // agree. For example, a speedRate of 1.25 matches no preset, so only the custom
                // row at index 4 is selected.
                val isSelected = if (position == speeds.size - 1) {
                    !speeds.any { (v, id) -> abs(v - currentSpeed) < 0.01 && id != StringRes.speed_custom }
                } else {
                    abs(speeds[position].first - currentSpeed) < 0.01
                }
                
                binding.speedText.isSelected = isSelected
                
                // Nếu là mục custom và đang được chọn, hiển thị tốc độ (vd: 1.1X)
                if (position == speeds.size - 1 && isSelected) {
                    binding.speedText.text = formatFloat(currentSpeed) + "X"
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.speedText, 0, 0, DrawableRes.ic_speed_edit, 0)
                } else {
                    binding.speedText.setText(speeds[position].second)
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.speedText, 0, 0, 0, 0)
                }
            }
        } else {
            // With no payload, the base implementation calls the two-argument onBindViewHolder,
            // the full bind that also sets the click listener.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        val binding = ItemSpeedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SpeedViewHolder(binding)
    }

    inner class SpeedViewHolder(val binding: ItemSpeedBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModule: VideoToolViewModel, position: Int) = with(binding) {
            val speeds = getSpeeds()
            val currentSpeed = viewModule.speedRate.value!!
            
            // Mục cuối (custom) được chọn khi tốc độ hiện tại không khớp mốc cố định nào
            val isSelected = if (position == speeds.size - 1) {
                !speeds.any { (v, id) -> abs(v - currentSpeed) < 0.01 && id != StringRes.speed_custom }
            } else {
                abs(speeds[position].first - currentSpeed) < 0.01
            }
            
            speedText.isSelected = isSelected
            // This reads back the isSelected value set just above, so it equals the
            // custom-and-selected test in the payload path.
            if (position == speeds.size - 1 && speedText.isSelected) {
                speedText.text = formatFloat(currentSpeed) + "X"
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(speedText, 0, 0, DrawableRes.ic_speed_edit, 0)
            } else {
                speedText.setText(speeds[position].second)
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(speedText, 0, 0, 0, 0)
            }
            
            speedText.setOnClickListener { onItemClick(this@SpeedViewHolder, viewModule, this@SpeedAdapter, binding, it) }
            executePendingBindings()
        }

        private fun onItemClick(
            holder: SpeedViewHolder,
            viewModule: VideoToolViewModel,
            adapter: SpeedAdapter,
            binding: ItemSpeedBinding,
            view: View
        ) {
            view.tryClickDebounce()
            val position = holder.bindingAdapterPosition
            val speeds = getSpeeds()
            // Any index below the last is a preset row; the last index is the custom row.
            if (position < speeds.size - 1) {
                // Khi chọn tốc độ cố định, cập nhật ViewModel và thông báo thay đổi
                val currentSpeed = viewModule.speedRate.value!!
                // The row selected now is found before speedRate changes, and no match maps to the
                // custom row. Example: with speedRate at 1.25, tapping 2x gives oldPosition 4,
                // sets speedRate to 2.0 and refreshes rows 4 and 3, so the custom row reverts to
                // its plain label.
                val oldPosition = speeds.indexOfFirst { (v, id) -> abs(v - currentSpeed) < 0.01 && id != StringRes.speed_custom }.let { if (it == -1) getSpeeds().size - 1 else it }
                viewModule.speedRate.value = speeds[holder.bindingAdapterPosition].first
                adapter.notifyItemChanged(oldPosition, 0)
                adapter.notifyItemChanged(holder.bindingAdapterPosition, 0)
            } else {
                // Mở Dialog tùy chỉnh tốc độ nếu chọn mục "Custom"
                SpeedDialog(binding.root.context, viewModule.speedRate.value!!, object : SpeedDialog.SpeedListener {
                    // Live changes and cancel are ignored; only a confirmed speed updates
                    // speedRate.
                    override fun onSpeedChanged(speed: Float) {}
                    override fun onCancel() {}
                    override fun onConfirm(speed: Float) {
                        // Tìm vị trí của tốc độ cũ và tốc độ mới
                        val speeds = getSpeeds()
                        // Both lookups run before speedRate.value = speed writes the new value; afterwards the
                        // old speed could no longer be found. -1 means no preset matched.
                        val oldPosition = speeds.indexOfFirst { (v, id) -> abs(v - viewModule.speedRate.value!!) < 0.01 && id != StringRes.speed_custom }
                        // Worked case: confirming 1.5 when speedRate is 1.0 gives oldPosition 1
                        // and newPosition 2. Confirming 1.3 instead gives a newPosition of -1, and
                        // the custom row's own refresh below then shows 1.3 with the edit icon.
                        val newPosition = speeds.indexOfFirst { (v, id) -> abs(v - speed) < 0.01 && id != StringRes.speed_custom }
                        
                        viewModule.speedRate.value = speed
                        if (oldPosition != -1) adapter.notifyItemChanged(oldPosition, 0)
                        if (newPosition != -1) adapter.notifyItemChanged(newPosition, 0)
                        // The custom row is refreshed in every case, so it switches between its
                        // static label and the formatted speed whichever way the value moved.
                        adapter.notifyItemChanged(holder.bindingAdapterPosition, 0)
                    }
                }).show()
            }
        }
    }
}
