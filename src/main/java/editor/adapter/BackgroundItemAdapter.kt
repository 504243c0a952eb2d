/*
 * Shows one group's backgrounds as cover thumbnails, each with a download marker and a download
 * animation. A full bind loads the cover through Glide, wires the tap and sets both indicators. A
 * bind with payloads from BackgroundDiffCallback redraws only the indicators, and only when the
 * download state changed, so the cover is not loaded again. Taps pass the item at the holder's
 * current position to the selected callback.
 */
package editor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FrameLottieBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import config.EditorConfig

class BackgroundItemAdapter(
    private val config: EditorConfig,
    private val selected: (CoBackground) -> Unit
) :
    ListAdapter<CoBackground, BackgroundItemAdapter.ItemViewHolder>(BackgroundDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(
        FrameLottieBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindBackground(getItem(position))
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payloads, the base method falls through to the two-argument bind, which redraws
        // the whole row.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val coBackground = getItem(position)
            // Every payload is read, and each must be a list from BackgroundDiffCallback or the
            // cast throws. Code 1 (title) leaves the row unchanged.
            val list = payloads.flatMap { it as List<*> }
            // A payload with no codes leaves the row as it is.
            if (list.isNotEmpty()) {
                holder.binding.run {
                    for (i in list) {
                        // Code 0 means downloadState differs, so the marker and the animation are
                        // set from isDownloadable and isDownloading, the same way bindBackground
                        // sets them.
                        if (i == 0) {
                            imageView.visibility = if (coBackground.isDownloadable) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            animationView.visibility = if (coBackground.isDownloading) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            // Visibility is set first because it decides whether playAnimation() or pauseAnimation() is
                            // called.
                            if (animationView.visibility == View.VISIBLE) {
                                animationView.playAnimation()
                            } else {
                                animationView.pauseAnimation()
                            }
                        }
                    }
                }
            }
        }
    }

    inner class ItemViewHolder(val binding: FrameLottieBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindBackground(background: CoBackground) {
            // The signature ties the cache entry to coverThumbMd5, so a new checksum loads the
            // image again even when the path is the same. The !! needs coverThumbMd5 to be
            // non-null.
            Glide
                .with(binding.shapeImage)
                .load(background.getLocalPath(config))
                .signature(
                    ObjectKey(background.coverThumbMd5!!)
                )
                .placeholder(EditorDrawables.defaultBackgroundCover)
                .into(binding.shapeImage)
            // Reading the position at click time keeps a tap correct after items move, and
            // NO_POSITION is ignored.
            binding.shapeImage.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) selected.invoke(getItem(pos))
            }
            binding.imageView.visibility =
                if (background.isDownloadable) View.VISIBLE else View.GONE
            binding.animationView.visibility =
                if (background.isDownloading) View.VISIBLE else View.GONE
            // A holder reused from a row that was downloading would keep playing unless it is
            // paused here.
            if (binding.animationView.visibility == View.VISIBLE) {
                binding.animationView.playAnimation()
            } else {
                binding.animationView.pauseAnimation()
            }
        }
    }
}
