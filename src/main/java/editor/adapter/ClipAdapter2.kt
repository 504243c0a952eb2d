/*
 * Keeps an editable copy of the clip list for a strip of video thumbnails and tracks which clip is
 * selected. moveClip, addClip and removeClip change the list and shift selectedPosition so it
 * keeps pointing at the same clip. Each can send the matching insert, move or remove notification,
 * and updateSelection then refreshes the old and new rows with payload 0. With notify = false the
 * structural notification is skipped, but selection refreshes are still sent. A payload bind only
 * shows or hides the selection indicator, while a full bind also loads the thumbnail through Glide
 * from a model chosen by sourceType.
 */
package editor.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import app.canvas.PagThumbnailModel
import app.canvas.UriVideoSource
import app.layer.MediaClip2
import app.ui.binding2.ConstraintDualAltBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * Adapter for the list of video clips.
 * Handles clip add, remove, select and drag-drop sorting.
 */
class ClipAdapter2(
    videoClips: List<MediaClip2>,
    private val selected: (MediaClip2) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var lastUpdateTime = Long.MAX_VALUE

    // Internal clip list for editing
    private val clips: MutableList<MediaClip2> =
        videoClips.toMutableList()

    // Currently selected clip position
    var selectedPosition = -1
        private set

    /**
     * Move a clip from one position to another.
     */
    fun moveClip(fromPosition: Int, toPosition: Int, notify: Boolean = true) {
        // Removing first and then inserting at toPosition shifts the clips in between one step
        // toward fromPosition. With [A,B,C,D], moving 0 to 3 gives [B,C,D,A].
        clips.add(toPosition, clips.removeAt(fromPosition))

        // Keep selected position consistent after the move
        if (fromPosition == selectedPosition) {
            // A clip between the two positions moves one step back toward fromPosition. In the
            // example above, a selected C at 2 ends at 1. Moving 3 to 0 instead pushes a selected
            // clip at 1 to 2.
            selectedPosition = toPosition
        } else if (selectedPosition in (fromPosition + 1)..toPosition) {
            selectedPosition -= 1
        } else if (selectedPosition in toPosition until fromPosition) {
            selectedPosition += 1
        }

        if (notify) {
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * Add clip at target position unless a clip with the same key exists.
     * Appends to the end when the position is past the end.
     */
    fun addClip(
        position: Int,
        clip: MediaClip2,
        notify: Boolean,
    ) {
        val data =
            clips.find { it.key == clip.key }
        // A clip whose key is already in the list is ignored, with no notification or selection
        // change.
        if (data == null) {
            val targetPosition =
                if (position > clips.size) {
                    clips.add(clip)
                    clips.size - 1
                } else {
                    clips.add(position, clip)
                    position
                }

            if (notify) {
                notifyItemInserted(targetPosition)
            }

            // Adjust selection if needed
            if (targetPosition <= selectedPosition &&
                selectedPosition < itemCount - 1
            ) {
                // itemCount already counts the new clip. With three clips and index 1 selected,
                // inserting at 0 gives four clips and 0 <= 1 < 3, so selection moves to 2. With
                // nothing selected (-1) the check fails and selection stays -1.
                updateSelection(selectedPosition + 1)
            } else {
                // Passing the same position still refreshes that row with payload 0.
                updateSelection(selectedPosition)
            }
        }
    }

    /**
     * Get clip by index.
     */
    fun getClip(position: Int): MediaClip2 = clips[position]

    /** Position of the clip with this key, or -1. */
    fun indexOf(key: app.video.key.HistoryKey): Int = clips.indexOfFirst { it.key == key }

    /**
     * Remove clip at given position.
     */
    fun removeClip(position: Int, notify: Boolean) {
        if (position !in clips.indices) return
        clips.removeAt(position)

        if (notify) {
            notifyItemRemoved(position)
        }

        // Adjust selection after removal
        val newSelectedPosition =
            if (position <= selectedPosition && selectedPosition > 0) {
                // Removing at or before the selected position moves selection back one. With index
                // 2 selected, removing 0 selects 1, and removing the selected clip itself selects
                // the clip before it. A selection at 0 stays at 0.
                selectedPosition - 1
            } else {
                selectedPosition
            }

        updateSelection(newSelectedPosition)
    }

    /**
     * Update selected clip position and refresh UI states.
     */
    fun updateSelection(newPosition: Int) {
        // The -1 check skips the refresh when nothing was selected.
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition, 0)
        }

        selectedPosition = newPosition

        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition, 0)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val binding = ConstraintDualAltBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ClipViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it as Int) {
                    0 -> (holder as ClipViewHolder)
                        .binding
                        .imageView
                        .isInvisible =
                        position != selectedPosition
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (holder as ClipViewHolder).bind(clips[position])
    }

    override fun getItemCount(): Int = clips.size

    /**
     * View holder for a single clip item.
     */
    inner class ClipViewHolder(val binding: ConstraintDualAltBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(clip: MediaClip2) {

            binding.contentLayout.setOnClickListener {
                // selected runs before selectedPosition changes, so the callback still sees the
                // previous selection. bindingAdapterPosition is then read at click time, and both
                // the old and new rows are refreshed with payload 0.
                val previousSelected = selectedPosition
                selected(clip)
                selectedPosition = bindingAdapterPosition

                if (previousSelected != -1) {
                    notifyItemChanged(previousSelected, 0)
                }
                notifyItemChanged(selectedPosition, 0)
            }

            // sourceType 2 loads the path directly, and 3 wraps it in PagThumbnailModel. Any other
            // type wraps a file Uri of displayPath in UriVideoSource sized THUMB_SIZE by
            // THUMB_SIZE. skipMemoryCache(true) makes Glide bypass its memory cache for these
            // loads.
            Glide.with(binding.shapeImage.context)
                .load(
                    when (clip.sourceType) {
                        2 -> clip.path
                        3 -> {
                            PagThumbnailModel(
                                clip.path,
                                500_000L
                            )
                        }

                        else -> {
                            UriVideoSource(
                                Uri.fromFile(
                                    File(clip.displayPath)
                                ),
                                500_000L,
                                THUMB_SIZE,
                                THUMB_SIZE
                            )
                        }
                    }
                )
                .apply(RequestOptions.bitmapTransform(CenterCrop()))
                .skipMemoryCache(true)
                .into(binding.shapeImage)

            // Show selection indicator
            binding.imageView.isInvisible =
                bindingAdapterPosition != selectedPosition
        }
    }

    private companion object {
        /** The thumbnails' frame size (px). */
        const val THUMB_SIZE = 160
    }
}
