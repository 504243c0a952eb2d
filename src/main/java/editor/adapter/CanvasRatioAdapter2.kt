/*
 * Shows a list of canvas ratio cards and tracks one selected position. Each card is sized from the
 * CanvasRatio's width and height in dp and pushed down so that every card's bottom edge sits 70dp
 * below the top of its slot. Selection can move from outside through selectByRatio, which repaints
 * only the old and new rows with payload 0. It can also move by a tap, which records the position
 * and passes the tapped item to the selected callback.
 */
package editor.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.canvas.CanvasRatio
import app.ui.binding2.LinearCardBinding
import kotlin.math.max

class CanvasRatioAdapter2(private val canvasList: List<CanvasRatio>, private val selected: (CanvasRatio) -> Unit) :
    RecyclerView.Adapter<CanvasRatioAdapter2.CanvasViewHolder>() {

    /**
     * Starts at 0, so the first card shows as selected before any call.
     */
    var selectedPosition = 0
        private set

    /**
     * Picks the first card whose ratio matches. When none matches, indexOfFirst gives -1 and max
     * clamps it to 0, so an unknown ratio such as 5:7 selects the first card. With cards 1:1, 4:3,
     * 16:9 and index 2 already selected, selectByRatio(16, 9) returns early without notifying.
     */
    fun selectByRatio(ratioW: Int, ratioH: Int) {
        val index = max(canvasList.indexOfFirst {
            it.ratioW == ratioW && it.ratioH == ratioH
        }, 0)
        val previousPosition = selectedPosition
        if (index == previousPosition) return
        selectedPosition = index
        // Payload 0 sends both rows down the partial path of the three-argument onBindViewHolder,
        // which only recomputes the selected states.
        notifyItemChanged(previousPosition, 0)
        notifyItemChanged(selectedPosition, 0)
    }

    inner class CanvasViewHolder(val binding: LinearCardBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private val context: Context = binding.root.context

        init {
            binding.contentLayout.setOnClickListener(this)
        }

        fun bind(canvas: CanvasRatio) {
            val rvParams = binding.contentLayout.layoutParams as RecyclerView.LayoutParams
            rvParams.width = dpToPx(context, canvas.width.toFloat())
            rvParams.height = dpToPx(context, canvas.height.toFloat())
            // The top margin is 70dp minus the card height in px, so the card's bottom lands 70dp
            // down. A 40dp card at density 2 gets 140 - 80 = 60px.
            rvParams.setMargins(0, dpToPx(context, 70f) - rvParams.height, 0, 0)
            binding.contentLayout.layoutParams = rvParams
            // Compares against bindingAdapterPosition, so the highlight follows the row's current
            // position rather than the item passed in.
            val isSelected = selectedPosition == bindingAdapterPosition
            binding.contentLayout.isSelected = isSelected
            binding.iconImage.isSelected = isSelected
            binding.textView.isSelected = isSelected
            // A negative iconResId hides the icon. A zero in either ratio part hides the label;
            // otherwise the label reads like 16:9.
            if (canvas.iconResId < 0) binding.iconImage.visibility = View.GONE
            else {
                binding.iconImage.visibility = View.VISIBLE
                binding.iconImage.setImageResource(canvas.iconResId)
            }
            if (canvas.ratioW == 0 || canvas.ratioH == 0) binding.textView.visibility = View.GONE
            else {
                binding.textView.visibility = View.VISIBLE
                binding.textView.text = "${canvas.ratioW}:${canvas.ratioH}"
            }
        }

        override fun onClick(v: View) {
            // Stores the position without notifying any row, and the callback receives the item at
            // that same position.
            selectedPosition = bindingAdapterPosition
            selected.invoke(canvasList[bindingAdapterPosition])
        }
    }

    /**
     * Converts with the display density and truncates toward zero, so 70dp at density 2.625 gives
     * 183.75 and becomes 183.
     */
    private fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()

    override fun getItemCount(): Int = canvasList.size

    override fun onBindViewHolder(holder: CanvasViewHolder, position: Int) {
        holder.bind(canvasList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CanvasViewHolder =
        CanvasViewHolder(LinearCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(
        holder: CanvasViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            // Each payload is cast to Int. Only 0, as sent by selectByRatio, is handled, and it
            // recomputes the selected state of all three views.
            payloads.forEach { payload ->
                when (payload as Int) {
                    0 -> holder.binding.run {
                        contentLayout.isSelected = selectedPosition == position
                        iconImage.isSelected = selectedPosition == position
                        textView.isSelected = selectedPosition == position
                    }
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }
}
