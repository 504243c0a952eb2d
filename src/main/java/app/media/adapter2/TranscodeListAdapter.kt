/*
 * Shows the media items being transcoded, with an ad row for any item whose flag is -1, and lets
 * the user stop a running item. The full bind draws title, duration, progress and status. The
 * payload overload redraws only the parts named by the TRANSCODE_* keys, falling back to a full
 * bind when no payload is given. The list is held by reference, defaulting to the view model's
 * clonedItems, so whoever changes it must also notify this adapter. A tap on a running item either
 * cancels that item alone or, for two specific action codes, asks for confirmation before
 * cancelling the whole job and leaving the screen.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaItemBinding
import app.dialog.MessageDialog
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.TranscodeStatus
import com.fenvaro.videotoolui.ColorRes
import com.fenvaro.videotoolui.DrawableRes
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.ui.viewmodels.MediaActionViewModel
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ads.AdViewHolder
import ui.helpers.LiveDataLists
import ui.helpers.ThemeUtils

/**
 * transcodeList is a shared reference, not a snapshot: clearing clonedItems empties this adapter
 * when the default is used.
 */
class TranscodeListAdapter(
    val baseViewModel: VideoToolViewModel,
    val transcodeViewModel: MediaActionViewModel,
    private val lifecycle: Lifecycle,
    private val transcodeList: List<MediaItem2> = baseViewModel.clonedItems,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Payload keys read by the partial onBindViewHolder; each selects which views of a row get
     * redrawn.
     */
    companion object {
        const val TRANSCODE_TOGGLE = 0
        const val TRANSCODE_DEFAULT = 1
        const val TRANSCODE_OUTPUT = 2
        const val TRANSCODE_FORMAT = 3
    }

    override fun getItemCount(): Int = transcodeList.size

    /**
     * The item's flag doubles as view type: -1 yields an ad holder, and any other value yields the
     * same transcode row.
     */
    override fun getItemViewType(position: Int): Int {
        return transcodeList[position].flag
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdViewHolder) {
            holder.bind()
        } else {
            (holder as TranscodeViewHolder).bind(baseViewModel, transcodeList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) {
            AdViewHolder.create(parent.context, lifecycle, baseViewModel.getAdsProvider())
        } else {
            val binding = MediaItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TranscodeViewHolder(binding)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Ad rows have no partial update, so they always go through the full bind path, as do
        // calls without payloads.
        if (payloads.isEmpty() || holder is AdViewHolder) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val transcodeViewHolder = holder as TranscodeViewHolder
        val item = transcodeList[position]
        // Every payload is handled in order; values other than the four keys are ignored.
        for (payload in payloads) {
            if (payload == TRANSCODE_FORMAT) {
                transcodeViewHolder.binding.subtitleText.text =
                    item.title + "." + baseViewModel.getOutPutFormatByAction(item.postfix)
            } else if (payload == TRANSCODE_TOGGLE) {
                with(transcodeViewHolder.binding) {
                    // Progress is a fraction scaled to percent and truncated: 0.456 gives 45 and
                    // the text "45%".
                    progressBar.progress = (item.transcodeProgress * 100).toInt()
                    titleText.text = "" + progressBar.progress + "%"
                }
            } else if (payload == TRANSCODE_OUTPUT) {
                // Always uses the speed duration text, whereas the full bind picks the gif variant
                // when the output format is gif.
                transcodeViewHolder.binding.durationText.text = item.durationSpeedString
            } else if (payload == TRANSCODE_DEFAULT) {
                with(transcodeViewHolder.binding) {
                    progressBar.progress = (item.transcodeProgress * 100).toInt()
                    titleText.text = "" + progressBar.progress + "%"
                    // Same visibility table as bind; a change to one should be made in the other
                    // too.
                    when (item.transcodeStatus) {
                        TranscodeStatus.INIT, TranscodeStatus.STARTED -> {
                            progressBar.visibility = View.VISIBLE
                            titleText.visibility = View.VISIBLE
                            actionButton.visibility = View.VISIBLE
                            actionButton.setImageResource(DrawableRes.ic_pause)
                            marqueeText.visibility = View.INVISIBLE
                        }

                        TranscodeStatus.FINISH -> {
                            progressBar.visibility = View.INVISIBLE
                            titleText.visibility = View.INVISIBLE
                            actionButton.visibility = View.VISIBLE
                            actionButton.setImageResource(DrawableRes.ic_play)
                            marqueeText.visibility = View.INVISIBLE
                        }

                        TranscodeStatus.CANCELED -> {
                            progressBar.visibility = View.INVISIBLE
                            titleText.visibility = View.INVISIBLE
                            actionButton.visibility = View.INVISIBLE
                            marqueeText.visibility = View.VISIBLE
                            marqueeText.setText(android.R.string.cancel)
                            marqueeText.setTextColor(
                                androidx.core.content.ContextCompat.getColor(
                                    root.context,
                                    ColorRes.colorBlueMask
                                )
                            )
                        }

                        TranscodeStatus.FAILED -> {
                            progressBar.visibility = View.INVISIBLE
                            titleText.visibility = View.INVISIBLE
                            actionButton.visibility = View.INVISIBLE
                            marqueeText.visibility = View.VISIBLE
                            marqueeText.setText(StringRes.ga_transcode_failed)
                            marqueeText.setTextColor(
                                androidx.core.content.ContextCompat.getColor(
                                    root.context,
                                    ColorRes.colorWarningMask
                                )
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    inner class TranscodeViewHolder(val binding: MediaItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Sets the binding variables, wires the tap handler, then writes text, progress and status
         * visuals directly.
         */
        fun bind(viewModel: VideoToolViewModel, item: MediaItem2) {
            binding.mediaItem = item
            binding.context = binding.root.context
            binding.clickListener = View.OnClickListener { view ->
                ThemeUtils.tryClickDebounce(view)
                // Only rows that are still initialising or running react to taps; finished,
                // cancelled and failed rows ignore them.
                when (item.transcodeStatus) {
                    TranscodeStatus.INIT, TranscodeStatus.STARTED -> {
                        val gaStartAction = viewModel.actionCode
                        // For these two action codes, stopping discards the whole job, so a
                        // confirmation dialog is routed through transcodeViewModel.setDialog
                        // rather than shown directly.
                        if (gaStartAction == 12802 || gaStartAction == 12803) {
                            transcodeViewModel.setDialog(
                                MessageDialog.createDialog(view.context,
                                    view.context.getString(StringRes.ga_cancelwithoutsave),
                                    object : MessageDialog.Listener {
                                        override fun onNegative() {
                                            transcodeViewModel.setDialog(null)
                                        }
                                        // Order matters: cancel the job, empty the backing list
                                        // and notify the adapter while the screen is still
                                        // attached, clear the live list, navigate up, then drop
                                        // the dialog. Every listener path ends by clearing the
                                        // dialog.
                                        override fun onPositive() {
                                            transcodeViewModel.cancel()
                                            viewModel.clonedItems.clear()
                                            notifyDataSetChanged()
                                            LiveDataLists.clearLiveList(
                                                viewModel,
                                                viewModel.liveItems
                                            )
                                            view.findNavController().navigateUp()
                                            transcodeViewModel.setDialog(null)
                                        }
                                        override fun onDismiss() {
                                            transcodeViewModel.setDialog(null)
                                        }
                                    })
                            )
                        } else {
                            // Otherwise only this item is cancelled and it is appended to
                            // backupItems.
                            item.cancelTranscode()
                            LiveDataLists.addToLiveList(baseViewModel,
                                baseViewModel.backupItems,
                                item)
                        }
                        // Payload 1 is TRANSCODE_DEFAULT, repainting progress and status. In the
                        // dialog branch this runs right after the dialog is set, before the user
                        // answers.
                        notifyItemChanged(bindingAdapterPosition, 1)
                    }
                    else -> {}
                }
            }
            // Output extension derived from the item's postfix; "gif" also switches the duration
            // string.
            val postfix = baseViewModel.getOutPutFormatByAction(item.postfix)
            binding.subtitleText.text = item.title + "." + postfix
            binding.durationText.text =
                if ("gif" == postfix) item.durationGifString else item.durationSpeedString
            binding.progressBar.progress = (item.transcodeProgress * 100).toInt()
            binding.titleText.text = "" + binding.progressBar.progress + "%"
            // Statuses other than the four handled leave visibility as it was on the recycled
            // view.
            when (item.transcodeStatus) {
                TranscodeStatus.INIT, TranscodeStatus.STARTED -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.titleText.visibility = View.VISIBLE
                    binding.actionButton.visibility = View.VISIBLE
                    binding.actionButton.setImageResource(DrawableRes.ic_pause)
                    binding.marqueeText.visibility = View.INVISIBLE
                }

                TranscodeStatus.FINISH -> {
                    binding.progressBar.visibility = View.INVISIBLE
                    binding.titleText.visibility = View.INVISIBLE
                    binding.actionButton.visibility = View.VISIBLE
                    binding.actionButton.setImageResource(DrawableRes.ic_play)
                    binding.marqueeText.visibility = View.INVISIBLE
                }

                TranscodeStatus.CANCELED -> {
                    binding.progressBar.visibility = View.INVISIBLE
                    binding.titleText.visibility = View.INVISIBLE
                    binding.actionButton.visibility = View.INVISIBLE
                    binding.marqueeText.visibility = View.VISIBLE
                    binding.marqueeText.setText(android.R.string.cancel)
                    binding.marqueeText.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            binding.root.context,
                            ColorRes.colorBlueMask
                        )
                    )
                }

                TranscodeStatus.FAILED -> {
                    binding.progressBar.visibility = View.INVISIBLE
                    binding.titleText.visibility = View.INVISIBLE
                    binding.actionButton.visibility = View.INVISIBLE
                    binding.marqueeText.visibility = View.VISIBLE
                    binding.marqueeText.setText(StringRes.ga_transcode_failed)
                    binding.marqueeText.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            binding.root.context,
                            ColorRes.colorWarningMask
                        )
                    )
                }

                else -> {}
            }
            // Pushes the mediaItem and context variables into the layout now, so recycled rows
            // don't briefly show the previous item.
            binding.executePendingBindings()
        }
    }
}
