/*
 * Shows each CoBackground as a card filled with its parsed color, or with the image view visible
 * when it has no color string. Payloads are not handled here, so RecyclerView's default rebinds
 * the whole card. A tap passes the item at the holder's current position to the selected callback.
 */
package editor.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FrameCardBinding
import com.fenvaro.video.editor.data.bean.remote.CoBackground

class BackgroundAdapter(private val selected: (CoBackground) -> Unit) :
    ListAdapter<CoBackground, BackgroundAdapter.BackgroundViewHolder>(BackgroundDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder =
        BackgroundViewHolder(FrameCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BackgroundViewHolder, position: Int) {
        holder.bindBackground(getItem(position))
    }

    inner class BackgroundViewHolder(
        private val binding: FrameCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindBackground(background: CoBackground) {
            binding.imageView.visibility =
                if (background.colorStr == null) View.VISIBLE else View.GONE
            // Color.parseColor throws on a string it cannot parse. The null branch resets the card
            // so that a recycled holder drops the color of an earlier item.
            if (background.colorStr != null) {
                binding.cardView.setCardBackgroundColor(
                    Color.parseColor(background.colorStr!!)
                )
            } else {
                binding.cardView.setCardBackgroundColor(null)
            }

            binding.cardView.setOnClickListener {
                val pos = bindingAdapterPosition
                // NO_POSITION means the holder is not bound to an item right now, so the tap is
                // dropped.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = getItem(pos)
                selected.invoke(item)
            }
        }

    }
}
