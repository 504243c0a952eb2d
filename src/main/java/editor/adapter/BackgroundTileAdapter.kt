/*
 * Shows each CoBackground as a tile filled with a top-to-bottom gradient of its gradientColors,
 * and passes a tapped item to the selected callback. It shares BackgroundDiffCallback, but
 * payloads fall through to a full bind because only the two-argument bind is overridden.
 */
package editor.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FrameShapeImageBinding
import com.fenvaro.video.editor.data.bean.remote.CoBackground

class BackgroundTileAdapter(private val selected: (CoBackground) -> Unit) :
    ListAdapter<CoBackground, BackgroundTileAdapter.TileViewHolder>(BackgroundDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TileViewHolder(FrameShapeImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        holder.bindBackground(getItem(position))
    }

    inner class TileViewHolder(val binding: FrameShapeImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindBackground(background: CoBackground) {
            // A new drawable is made on each bind, so a recycled tile shows only the current
            // item's colors.
            binding.shapeImage.setImageDrawable(
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    background.gradientColors.toIntArray()
                )
            )
            binding.shapeImage.setOnClickListener {
                val position = bindingAdapterPosition
                // The holder may be detached or waiting for layout, and then there is no item to
                // pass.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = getItem(position)
                selected.invoke(item)
            }
        }
    }
}
