/*
 * Shows canvas aspect ratio choices as cards sized to each ratio and tracks one selected index. A
 * tap only reports the tapped ratio to the selected callback. The highlight moves when
 * setSelectedRatio is called: it looks up the matching index and refreshes the old and new rows
 * with payload 0. The payload bind path then toggles only the selected state of the card, icon and
 * text. A full bind also resizes the card and sets its icon and label.
 */
package editor.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.canvas.CanvasRatio
import app.layer.Canvas2
import app.ui.binding2.LinearCardBinding
import com.fenvaro.video.editor.common.ui.StringRes
import kotlin.math.max

/**
 * Adapter for displaying canvas aspect ratio options.
 * Supports single selection and payload-based updates.
 */
class CanvasRatioAdapter(
    private val canvasList: List<CanvasRatio>,
    private val selected: (CanvasRatio) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Currently selected ratio index
    var selectedIndex = 0
        private set

    inner class CanvasRatioViewHolder(val binding: LinearCardBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private val context = binding.root.context

        init {
            binding.contentLayout.setOnClickListener(this)
        }

        fun bind(canvas: CanvasRatio) {
            // Update preview layout size based on ratio
            val layoutParams =
                binding.contentLayout.layoutParams as RecyclerView.LayoutParams

            val width = toPixels(context, canvas.width)
            val height = toPixels(context, canvas.height)
            // Card bottoms line up along a 70dp band. A 40dp tall card gets a 30dp top margin, and
            // a card taller than 70dp gets a negative one.
            val topMargin = toPixels(context, 70f) - height

            layoutParams.width = width
            layoutParams.height = height
            layoutParams.setMargins(0, topMargin, 0, 0)
            binding.contentLayout.setLayoutParams(layoutParams)

            // Update selected UI state
            val isSelected = selectedIndex == bindingAdapterPosition
            binding.contentLayout.setSelected(isSelected)
            binding.iconImage.setSelected(isSelected)
            binding.textView.setSelected(isSelected)

            // Show or hide preview icon
            if (canvas.iconResId < 0) {
                // A negative iconResId means there is no icon, so the icon view is removed from
                // layout.
                binding.iconImage.visibility = View.GONE
            } else {
                binding.iconImage.visibility = View.VISIBLE
                binding.iconImage.setImageResource(canvas.iconResId)
            }

            // Display ratio text
            if (canvas.ratioW == 0 || canvas.ratioH == 0) {
                // A zero in either ratio part shows the originalRatio string instead of "W:H".
                binding.textView.setText(StringRes.originalRatio)
            } else {
                binding.textView.text =
                    "${canvas.ratioW}:${canvas.ratioH}"
            }
        }

        /**
         * Only reports the tapped ratio. selectedIndex and the highlight stay unchanged until
         * setSelectedRatio is called.
         */
        override fun onClick(v: View) {
            // Notify selection change
            selected(canvasList[bindingAdapterPosition])
        }
    }

    /**
     * Set currently selected ratio.
     * Uses payload updates for the old and new selected items.
     */
    fun setSelectedRatio(parameter: Canvas2) {
        val newIndex = indexOfRatio(parameter)
        if (newIndex == selectedIndex) return

        // Refresh old and new selected items
        notifyItemChanged(selectedIndex, 0)
        // The old index is notified before it is overwritten and the new one after, both with
        // payload 0, so only the selected state is rebound.
        selectedIndex = newIndex
        notifyItemChanged(selectedIndex, 0)
    }

    private fun indexOfRatio(displayParams: Canvas2): Int {
        val index = canvasList.indexOfFirst {
            it.ratioW == displayParams.originW &&
                    it.ratioH == displayParams.originH
        }
        // A canvas that matches no option falls back to index 0, so the first option is
        // highlighted.
        return max(index, 0)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val binding = LinearCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CanvasRatioViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Fall back to full bind when no payload exists
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Update selection state
            payloads.forEach {
                // A payload that is not an Int throws ClassCastException here; 0 is the only value
                // this adapter sends.
                when (it as Int) {
                    0 -> {
                        (holder as CanvasRatioViewHolder).binding.apply {
                            val isSelected =
                                selectedIndex == position
                            contentLayout.isSelected = isSelected
                            iconImage.isSelected = isSelected
                            textView.isSelected = isSelected
                        }
                    }
                }
            }
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CanvasRatioViewHolder)
            .bind(canvasList[position])
    }

    override fun getItemCount(): Int = canvasList.size

    /**
     * Convert a dp value to pixels.
     */
    private fun toPixels(context: Context, value: Float): Int {
        // applyDimension scales by display density and toInt truncates. For example, 70dp at
        // density 2.75 gives 192.5, then 192 pixels.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value,
            context.resources.displayMetrics
        ).toInt()
    }
}
