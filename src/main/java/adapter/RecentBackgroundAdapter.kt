package adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FrameShapeImageBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import config.EditorConfig
import editor.adapter.BackgroundDiffCallback

/**
 * The background panel's "recent" row (written for BackgroundBottomFragment; the first commit names
 * it but does not hold it): the backgrounds used last, each shown as what it is, a plain colour
 * (type 3), a gradient (type 4) or its picture (custom pictures and patterns); a tap picks it again.
 */
class RecentBackgroundAdapter(
    private val config: EditorConfig,
    private val selected: (CoBackground) -> Unit
) : ListAdapter<CoBackground, RecentBackgroundAdapter.RecentViewHolder>(BackgroundDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecentViewHolder(FrameShapeImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        holder.bindBackground(getItem(position))
    }

    inner class RecentViewHolder(val binding: FrameShapeImageBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindBackground(background: CoBackground) {
            val image = binding.shapeImage
            when (background.backgroundType) {
                3 -> image.setImageDrawable(ColorDrawable(background.colorStr?.let { Color.parseColor(it) } ?: Color.WHITE))
                4 -> image.setImageDrawable(
                    GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, background.gradientColors.toIntArray())
                )
                else -> Glide.with(image)
                    .load(background.resolveImgPath(config) ?: background.getLocalPath(config))
                    .centerCrop()
                    .into(image)
            }
            image.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) selected.invoke(getItem(pos))
            }
        }
    }
}
