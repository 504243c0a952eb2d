/*
 * Lists viewModel.snapshotItems as rows that preview an item when tapped, with no editing.
 * getItemViewType returns each item's flag, and onCreateViewHolder turns -1 into an AdViewHolder
 * and every other value into a VideoInfoBinding row, so onBindViewHolder branches on the holder's
 * class. Previews are chosen by flag: 0 plays video, 1 opens MusicStoreDialog2, and anything else
 * is shown as an image.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import ads.AdViewHolder
import app.binding.VideoInfoBinding
import app.dialog.ImageDialog
import app.dialog.MusicStoreDialog2
import app.dialog.VideoPlayerDialog
import helpers.isFastClick as tryClickDebounce
import com.fenvaro.videotoolbase.data.ImageItem2 as ImageItem
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.ViewIds2
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel

class VideoAdapter(
    private val viewModel: VideoToolViewModel,
    val lifecycle: Lifecycle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VideoViewHolder(val binding: VideoInfoBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mediaItem: MediaItem2) {
            binding.apply {
                setVideo(mediaItem)
                setContext(root.context)

                // 使用独立的方法来处理点击事件
                setListener { view ->
                    handleMenuClick(view, mediaItem)
                }

                executePendingBindings()
            }
        }

        /**
         * isFastClick is imported under the name tryClickDebounce, and a true result returns early
         * so no dialog opens.
         */
        private fun handleMenuClick(view: View, mediaItem: MediaItem2) {
            if (tryClickDebounce(view)) return
            when (view.id) {
                ViewIds2.previewArea, ViewIds2.previewButton -> {
                    val context = view.context
                    // 0：视频；1：音频；其余按图片处理
                    when (mediaItem.flag) {
                        0 -> {
                            VideoPlayerDialog(
                                context,
                                mediaItem.filePath,
                                mediaItem.title,
                                mediaItem.durationOrigin,
                                this@VideoAdapter.lifecycle,
                                null
                            ).show()
                        }

                        1 -> {
                            MusicStoreDialog2(mediaItem, context).show()
                        }

                        else -> {
                            // Any flag other than 0 or 1 is cast to ImageItem2, so items reaching
                            // this branch must be of that type or the cast throws
                            // ClassCastException.
                            ImageDialog(context, mediaItem as ImageItem, null).show()
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdViewHolder -> {
                holder.bind()
            }

            else -> {
                // Non-ad holders are always VideoViewHolder because onCreateViewHolder creates
                // only these two kinds.
                val mediaItem = viewModel.snapshotItems[position]
                (holder as VideoViewHolder).bind(mediaItem)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val mediaItem = viewModel.snapshotItems[position]
        // Position-to-type depends on the flag alone, so an item whose flag is -1 gets an ad row.
        return mediaItem.flag
    }

    override fun getItemCount(): Int {
        return viewModel.snapshotItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> {
                // Ad rows get the adapter's lifecycle and viewModel.adState() when they are
                // created, and their bind() takes no item.
                AdViewHolder.create(parent.context, lifecycle, viewModel.adState())
            }

            else -> {
                val binding =
                    VideoInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                VideoViewHolder(binding)
            }
        }
    }

    companion object
}
