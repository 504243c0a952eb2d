/*
 * Shows background style thumbnails and reports taps on them. ListAdapter holds the items and
 * diffs new lists with BackgroundDiffCallback. onCreateViewHolder inflates the shape-image layout,
 * and onBindViewHolder hands each item to the holder. The holder picks how to paint the image from
 * backgroundType and sets a click that passes the current item to the selected callback.
 */
package editor.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FrameShapeImageOnlyBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import config.EditorConfig
import signature.CoverSignature

/**
 * Lightweight adapter for background style selection.
 */
class BackgroundAdapter2(
    private val config: EditorConfig,
    private val selected: (CoBackground) -> Unit,
) : ListAdapter<CoBackground, BackgroundAdapter2.BackgroundViewHolder>(BackgroundDiffCallback()) {

    inner class BackgroundViewHolder(val binding: FrameShapeImageOnlyBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(background: CoBackground) {
            // Types 1 and 5 load through Glide, and 3 and 4 set a drawable directly. Any other
            // value leaves the image view showing whatever it held before.
            when (background.backgroundType) {

                // Image loaded from its path
                1 -> {
                    with(binding.shapeImage) {
                        Glide.with(this)
                            .load(background.imgPath)
                            .placeholder(EditorDrawables.placeholderIcon)
                            .centerCrop()
                            .into(this)
                    }
                }

                // Vertical gradient background
                4 -> {
                    with(binding.shapeImage) {
                        // Clearing any Glide request on this recycled view first stops an earlier
                        // image load from finishing later and replacing the gradient.
                        Glide.with(this).clear(this)
                        setImageDrawable(
                            GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                background.gradientColors.toIntArray()
                            )
                        )
                    }
                }

                // Image loaded with a cache signature
                5 -> {
                    val image = background.resolveImgPath(config = config)

                    with(binding.shapeImage) {
                        Glide.with(this)
                            .load(image)
                            .signature(CoverSignature(background.coverThumbMd5!!))
                            .placeholder(EditorDrawables.placeholderIcon)
                            .into(this)
                    }
                }

                // Solid color background
                3 -> {
                    Glide.with(binding.shapeImage).clear(binding.shapeImage)
                    // parseColor throws IllegalArgumentException for a string it cannot parse, and
                    // the !! throws on null.
                    binding.shapeImage.setImageDrawable(
                        ColorDrawable(Color.parseColor(background.colorStr!!))
                    )
                }
            }

            // Handle click event
            binding.shapeImage.setOnClickListener {
                // The position is read at click time, not captured in bind, so a holder shifted by
                // a list update still reports its current item. NO_POSITION, seen while the item
                // is being removed or the list recomputed, is ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) selected(getItem(position))
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BackgroundViewHolder {
        val binding = FrameShapeImageOnlyBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BackgroundViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BackgroundViewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position))
    }
}
