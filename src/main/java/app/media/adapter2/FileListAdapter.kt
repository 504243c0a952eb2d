/*
 * Shows the current album of a MediaStoreViewModel as file rows mixed with ad rows, and records
 * the files the user picks in viewModel.mediaItems. An item's flag of -1 gives an AdViewHolder,
 * and any other value gives a FileItemHolder. While isLoading is true, taps and checkbox changes
 * go through setItemChecked, which writes a new selection list back. Otherwise a tap makes the
 * item the only selection and reports it to FileSelectListener. Rows are matched to selected items
 * by uri.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCheckBinding
import com.fenvaro.audiotool.commonlib.utils.Size2
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolbase.data.MediaStoreViewModel
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ui.helpers.tryClickDebounce
import ads.AdViewHolder

/**
 * Rows come from the current album's items; the checkbox is shown only while viewModel.isLoading is
 * true, which acts as multi-select mode.
 */
class FileListAdapter(
    val viewModel: MediaStoreViewModel,
    private val baseViewModel: VideoToolViewModel,
    private val lifecycle: Lifecycle,
    val listener: FileSelectListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type is the item's flag, so the data decides which rows are ads. When there is no
     * current album it falls back to 1, a normal file row.
     */
    override fun getItemViewType(position: Int): Int {
        val album=viewModel.currentAlbum.value
        return album?.list?.get(position).let {
            if (it is MediaItem2)
                it.flag
            else
                1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type -1 is served by AdViewHolder
        if (viewType == -1) {
            return AdViewHolder.factory.create(
                parent.context,
                lifecycle,
                baseViewModel.adState()
            )
        }
        val binding =
            ItemCheckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FileItemHolder(binding)
    }


    override fun getItemCount(): Int {
        val album=viewModel.currentAlbum.value
        return album?.list?.size ?: 0
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Any holder that is not an ad holder is cast to FileItemHolder, matching
        // onCreateViewHolder. A null item leaves the row as it was last bound.
        if (holder !is AdViewHolder) {
            val item = viewModel.currentAlbum.value?.list?.get(position)
            if (item != null) {
                (holder as FileItemHolder).bind(viewModel, item)
            }
        } else
            holder.bindAd()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list, or an ad row, falls back to RecyclerView's default, which runs
        // the full onBindViewHolder above.
        if (payloads.isEmpty()||holder is AdViewHolder) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder as FileItemHolder
            // Payloads only touch the checkbox. "selected_change" recomputes its checked state by
            // uri against the selection, and "select_mode_change" shows or hides it from
            // isLoading.
            for (payload in payloads) {
                if (payload == "selected_change") {
                    viewModel.mediaItems.value?.let { selectList ->
                        viewModel.currentAlbum.value?.let { album ->
                            holder.binding.checkBox.isChecked =
                                selectList.any { item -> item.uri == album.list[position].uri }
                        }
                    }
                } else if (payload == "select_mode_change") {
                    holder.binding.checkBox.isVisible =
                        viewModel.isLoading.value == true
                }
            }
        }
    }


    interface FileSelectListener {
        fun onItemSelected(item: MediaItem2)
    }

    inner class FileItemHolder(
        val binding: ItemCheckBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModel: MediaStoreViewModel, item: MediaItem2) {
            binding.setVideoItem(item)
            binding.setContext(binding.root.context)
            binding.setClickListener(View.OnClickListener { v ->
                onItemClick(viewModel, this, binding, item, v)
            })
            binding.titleText.text = item.fileName

            // The listener is attached before isChecked is set below. Restoring the checked state
            // on bind therefore also goes through setItemChecked, with a state that already
            // matches the selection.
            binding.checkBox.setOnCheckedChangeListener { _,
                                                          isChecked ->
                onCheckedChange(this, item, isChecked)
            }
            binding.checkBox.isVisible = viewModel.isLoading.value == true
            viewModel.mediaItems.value?.let { selectList ->
                binding.checkBox.isChecked = selectList.any { it.uri == item.uri }
            }

            binding.executePendingBindings()
        }

        private fun onItemClick(
            viewModel: MediaStoreViewModel,
            holder: FileItemHolder,
            binding: ItemCheckBinding,
            item: MediaItem2,
            v: View
        ) {
            // The tap is handled only when tryClickDebounce returns false. If isLoading is null,
            // neither branch runs.
            if (!v.tryClickDebounce()) {
                if (viewModel.isLoading.value == true) {
                    // The selection is updated first. Then toggle() fires the checked listener,
                    // which calls setItemChecked again with the same value. The uri check and the
                    // result of remove stop that second call from adding the item or swapping its
                    // sizes twice.
                    holder.setItemChecked(!binding.checkBox.isChecked, item)
                    binding.checkBox.toggle()
                } else if (viewModel.isLoading.value == false) {
                    // The shared selection list is cleared and refilled in place rather than
                    // replaced, and then the listener receives the item.
                    viewModel.mediaItems.value?.also {
                        it.clear()
                        if (item is MediaItem3) {
                            swapSizesIfRotated(item)
                        }
                        it.add(item)
                    }
                    listener?.onItemSelected(item)
                }
            }
        }

        private  fun onCheckedChange(
            holder: FileItemHolder,
            item: MediaItem2,
            isChecked: Boolean
        ) {
            holder.setItemChecked(isChecked, item)
        }

        /**
         * Works on a copy and assigns it back to mediaItems, and does nothing while mediaItems
         * holds null. Adding is skipped when an item with the same uri is already present, while
         * removal matches by equality.
         */
        fun setItemChecked(isChecked: Boolean, item: MediaItem2) {
            viewModel.mediaItems.value?.let {
                val selected = it.toMutableList()

                if (isChecked) {
                    if (selected.none { it0 -> it0.uri == item.uri } ) {
                        if (item is MediaItem3) {
                            swapSizesIfRotated(item)
                        }
                        selected.add(item)
                    }
                } else {
                    // The swap runs only when the item was actually removed, which undoes the swap
                    // made when it was added.
                    if (selected.remove(item) && item is MediaItem3) {
                        swapSizesIfRotated(item)
                    }
                }
                viewModel.mediaItems.value = selected

            }
        }
    }

    /**
     * For a 90 or 270 degree rotation, swaps width and height of both sizes: an originSize of
     * 1920x1080 becomes 1080x1920, and a second call restores it. Selecting and deselecting
     * therefore each call it once.
     */
    private fun swapSizesIfRotated(item: MediaItem3) {
        if (item.rotateOrigin == 90 || item.rotateOrigin == 270) {
            item.originSize = Size2(item.originSize.height, item.originSize.width)
            item.outPutSize = Size2(item.outPutSize.height, item.outPutSize.width)
        }
    }

    companion object
}
