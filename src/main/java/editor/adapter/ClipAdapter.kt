/*
 * Lists media clips as rounded thumbnails, with a marker on the one selected clip. The constructor
 * picks the first selection by matching selectedName to each clip's key, submits the list and
 * reports that clip. After that, selectedPosition is the shared state, and only taps change it. A
 * tap rebinds the old and new rows with payload 0, which updates only the marker. Clips are
 * matched by key and count as changed only when their volume differs.
 */
package editor.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.canvas.PagThumbnailModel
import app.canvas.UriVideoSource
import app.layer.MediaClip2
import app.ui.binding2.ConstraintDualBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import java.io.File

class ClipAdapter(
    clips: List<MediaClip2>,
    selectedName: String?,
    private val onItemSelected: (MediaClip2) -> Unit,
) : ListAdapter<MediaClip2, ClipAdapter.ClipViewHolder>(
    object : DiffUtil.ItemCallback<MediaClip2>() {
        override fun areContentsTheSame(oldItem: MediaClip2, newItem: MediaClip2) =
            oldItem.volume == newItem.volume

        override fun areItemsTheSame(oldItem: MediaClip2, newItem: MediaClip2) =
            TextUtils.equals(oldItem.key.value, newItem.key.value)
    },
) {

    // The adapter position of the marked clip, or -1 when no clip is selected.
    private var selectedPosition = -1

    init {
        if (selectedName != null) {
            // indexOfFirst gives -1 when no key matches, which leaves the list unselected and
            // skips the callback.
            selectedPosition = clips.indexOfFirst { selectedName == it.key.value }
        }
        submitList(clips)
        if (selectedPosition != -1) {
            // The clip is taken from the constructor argument, so the callback runs during
            // construction, before any row is bound.
            onItemSelected.invoke(clips[selectedPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ClipViewHolder(
            ConstraintDualBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )

    override fun onBindViewHolder(holder: ClipViewHolder, position: Int) {
        holder.bindClip(currentList[position])
    }

    override fun onBindViewHolder(
        holder: ClipViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (i in payloads) {
                // Each payload must be an Int or the cast throws. Only code 0, which onClick
                // sends, is acted on.
                i as Int
                if (i == 0) {
                    // INVISIBLE, unlike GONE, keeps the marker's space, so toggling it does not
                    // shift the row's content.
                    holder.binding.imageView.visibility =
                        if (position != selectedPosition) View.INVISIBLE else View.VISIBLE
                }
            }
        }
    }

    inner class ClipViewHolder(val binding: ConstraintDualBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * The clip last bound to this holder. It stays null until the first bind, so a tap before
         * that does nothing.
         */
        private var clip: MediaClip2? = null

        init {
            binding.contentLayout.setOnClickListener(this)
        }

        fun bindClip(clip: MediaClip2) {
            this.clip = clip
            // Source type 2 loads the path directly and type 3 goes through PagThumbnailModel. Any
            // other type goes through UriVideoSource, built from displayPath with THUMB_SIZE for
            // both sides. skipMemoryCache makes every bind load the image again.
            Glide.with(binding.shapeImage)
                .load(
                    when (clip.sourceType) {
                        2 -> clip.path
                        3 -> PagThumbnailModel(clip.path, 500000L)
                        else -> UriVideoSource(
                            Uri.fromFile(File(clip.displayPath)),
                            500000L,
                            THUMB_SIZE,
                            THUMB_SIZE,
                        )
                    },
                )
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(
                                binding.shapeImage.resources.getDimensionPixelSize(DimenRes.cornerRadius),
                            ),
                        )
                    )
                )
                .skipMemoryCache(true)
                .into(binding.shapeImage)

            binding.imageView.visibility =
                if (bindingAdapterPosition == selectedPosition) View.VISIBLE else View.INVISIBLE
        }

        override fun onClick(v: View) {
            if (v === binding.contentLayout) {
                clip?.let {
                    // For example, with row 2 selected, a tap on row 5 sets selectedPosition to 5
                    // and reports the clip. It then notifies rows 2 and 5 with payload 0, so the
                    // marker moves without reloading either thumbnail.
                    val oldPosition = selectedPosition
                    selectedPosition = bindingAdapterPosition
                    onItemSelected(it)
                    if (oldPosition != -1) {
                        notifyItemChanged(oldPosition, 0)
                    }
                    notifyItemChanged(selectedPosition, 0)
                }
            }
        }
    }

    private companion object {
        /** The thumbnails' frame size (px). */
        const val THUMB_SIZE = 160
    }
}
