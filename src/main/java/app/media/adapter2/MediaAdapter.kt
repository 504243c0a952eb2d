/*
 * Shows the MutableList held in viewModel.mediaItems as ItemVideoBinding rows that can be removed
 * with an undo snackbar, dragged into a new order and opened. Every read and write goes straight
 * to that list inside the LiveData, so the adapter keeps no copy, and each change is followed by a
 * matching notify call to keep row positions in step with the list. Clicks branch on
 * viewModel.actionCode and the item's flag. Flag 0 items either navigate to the video edit
 * destination or open VideoPlayerDialog. Other items go to the list edit destination, an
 * EditTextDialog or MusicStoreDialog2. Title and size changes are sent as payloads 0 and 1 to the
 * partial bind, which refreshes only those fields.
 */
package app.media.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.adjust.AdjustFragment.ItemTouchCallback
import app.binding.ItemVideoBinding
import app.dialog.EditTextDialog
import app.dialog.MusicStoreDialog2
import app.dialog.VideoPlayerDialog
import ui.helpers.ThemeUtils.tryClickDebounce
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolui.AttrIds
import com.fenvaro.videotoolui.ColorRes
import com.fenvaro.videotoolui.DrawableRes
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.ViewIds2
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import com.google.android.material.snackbar.Snackbar
import java.util.Collections

/**
 * Implements ItemTouchCallback, so swipe and drag gestures come in through onItemSwiped and
 * onItemMove below.
 */
class MediaAdapter(
    private val viewModel: VideoToolViewModel,
    val lifecycle: Lifecycle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchCallback {

    inner class MediaViewHolder(val binding: ItemVideoBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Sets the binding variables and listeners again on every full bind, so a recycled row
         * always holds the current item. executePendingBindings applies them at once rather than
         * on the next frame.
         */
        fun bind(viewModel: VideoToolViewModel, mediaItem: MediaItem2) {
            binding.run {
                setVideoItem(mediaItem)
                setContext(root.context)

                setClickListener { view ->
                    handleItemClick(viewModel, mediaItem, view)
                }
                moreButton.setOnClickListener { view ->
                    onDeleteClick(viewModel, mediaItem, binding, view)
                }

                // 按操作模式和媒体类型选择按钮图标
                val iconResId = when {
                    // The actionCode test comes first, so under 12802 every row shows modeIcon
                    // whatever its flag. Otherwise flag 0 gets videoIcon and any other flag gets
                    // otherMediaIcon.
                    viewModel.actionCode == 12802 -> DrawableRes.modeIcon
                    mediaItem.flag == 0 -> DrawableRes.videoIcon
                    else -> DrawableRes.otherMediaIcon
                }
                playButton.setImageResource(iconResId)

                // sizeText is only made visible here and never hidden. Its text is set only for
                // MediaItem3 items.
                if (viewModel.actionCode == 12548) {
                    sizeText.visibility = View.VISIBLE
                    if (mediaItem is MediaItem3) {
                        sizeText.text = mediaItem.scaledOutPutSize().toDisplayString()
                    }
                }
                executePendingBindings()
            }
        }

        /**
         * Both ids share one binding click listener, so the view id decides the action, and any
         * other id does nothing. Under 12800, tapping the row previews the item instead of opening
         * it. Under 12802 the open button does nothing.
         */
        private fun handleItemClick(vm: VideoToolViewModel, item: MediaItem2, view: View) {
            tryClickDebounce(view)
            when (view.id) {
                ViewIds2.itemContainer -> {
                    if (vm.actionCode == 12800) {
                        showItemInfo(view.context, item)
                    } else {
                        openItem(vm, view, item)
                    }
                }

                ViewIds2.openButton -> {
                    if (vm.actionCode != 12802) {
                        openItem(vm, view, item)
                    }
                }
            }
        }

        private fun onDeleteClick(vm: VideoToolViewModel, item: MediaItem2, binding: ItemVideoBinding, view: View) {
            tryClickDebounce(view)
            // The position is read before the removal because the undo action below reinserts the
            // item at this captured index.
            val currentPosition = bindingAdapterPosition // 在删除前先获取一次位置

            // 执行删除
            vm.mediaItems.value?.remove(item)
            // postValue re-posts the same mutated list, so observers are told later on the main
            // thread, while notifyItemRemoved updates the rows immediately.
            vm.mediaItems.postValue(vm.mediaItems.value)
            notifyItemRemoved(currentPosition)

            // 显示撤销操作的 Snackbar
            val snackbar = Snackbar.make(binding.root, StringRes.itemRemoved, Snackbar.LENGTH_SHORT).also {
                // Undo reinserts the same item object at the captured index, re-posts the list and
                // announces an insert at that index.
                it.setAction(android.R.string.cancel) {
                    vm.mediaItems.value?.add(currentPosition, item)
                    vm.mediaItems.postValue(vm.mediaItems.value)
                    notifyItemInserted(currentPosition)
                }
                val textColor = ContextCompat.getColor(binding.root.context, ColorRes.snackbarAction)
                it.setActionTextColor(textColor)
            }
            snackbar.show()
        }

        /**
         * Under 12802 or 12803 the item is stored in viewModel.history and the app navigates to
         * the list edit destination. Otherwise the title is edited in place, and notifyItemChanged
         * with payload 0 makes the partial bind update only titleText.
         */
        private fun showRenameDialog(viewModel: VideoToolViewModel, view: View, mediaItem: MediaItem2) {
            when (viewModel.actionCode) {
                12802, 12803 -> {
                    viewModel.history.setValue(mediaItem)
                    val options = NavOptions.Builder().setEnterAnim(AttrIds.thirdAttr).setExitAnim(AttrIds.secondAttr).setPopEnterAnim(AttrIds.firstAttr).setPopExitAnim(AttrIds.fourthAttr).build()
                    val nav = Navigation.findNavController(view)
                    // runCatching swallows any exception from navigate, so a failed navigation
                    // leaves the current screen as it is.
                    runCatching {
                        nav.navigate(ViewIds2.listEditDestination, null, options)
                    }
                }

                else -> {
                    EditTextDialog(
                        mediaItem.title, view.context,
                        object : EditTextDialog.CallBack {
                            override fun onConfirm(title: String) {
                                mediaItem.title = title
                                this@MediaAdapter.notifyItemChanged(this@MediaViewHolder.bindingAdapterPosition, 0)
                            }

                            override fun onCancel() {}
                        }
                    ).show()
                }
            }
        }

        /**
         * A flag 0 item is stored in viewModel.history and opens the video edit destination with
         * the same animations as the list edit route. Any other flag goes to showRenameDialog,
         * which picks its own path by actionCode.
         */
        private fun openItem(viewModel: VideoToolViewModel, view: View, mediaItem: MediaItem2) {
            if (mediaItem.flag == 0) {
                viewModel.history.setValue(mediaItem)
                val options = NavOptions.Builder().setEnterAnim(AttrIds.thirdAttr).setExitAnim(AttrIds.secondAttr).setPopEnterAnim(AttrIds.firstAttr).setPopExitAnim(AttrIds.fourthAttr).build()
                val nav = Navigation.findNavController(view)
                runCatching {
                    nav.navigate(ViewIds2.videoEditDestination, null, options)
                }
            } else {
                showRenameDialog(viewModel, view, mediaItem)
            }
        }

        /**
         * Flag 0 plays the file in VideoPlayerDialog, which is tied to the adapter's lifecycle.
         * Every other flag opens MusicStoreDialog2.
         */
        private fun showItemInfo(context: Context, mediaItem: MediaItem2) {
            if (mediaItem.flag == 0) {
                VideoPlayerDialog(context, mediaItem.filePath, mediaItem.title, mediaItem.durationOrigin, this@MediaAdapter.lifecycle, null).show()
            } else {
                MusicStoreDialog2(mediaItem, context).show()
            }
        }
    }

    /**
     * With no payloads, the default implementation calls the two-argument bind below for a full
     * rebind. Otherwise only the fields named by each payload change, and a null list returns
     * without touching the row. For example, notifyItemChanged(3, 0) rewrites just the title of
     * row 3 and keeps its listeners and icon.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val localHolder = holder as MediaViewHolder
        val item = viewModel.mediaItems.value?.get(position) ?: return

        // 0：标题已更新；1：输出尺寸已更新
        for (payload in payloads) {
            when (payload) {
                0 -> {
                    localHolder.binding.titleText.text = item.title
                }

                1 -> {
                    if (item is MediaItem3) {
                        localHolder.binding.sizeText.text = item.scaledOutPutSize().toDisplayString()
                    }
                }
            }
        }
    }

    /**
     * onCreateViewHolder ignores viewType, yet distinct flags still keep recycled holders in
     * separate pools.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 因为两种类型的binding都是 ItemVideoBinding，所以可以简化Holder的返回
        val binding =
            ItemVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = viewModel.mediaItems.value?.get(position) ?: return
        (holder as MediaViewHolder).bind(viewModel, item)
    }

    /**
     * Returns the item's flag, or -1 when the list is null.
     */
    override fun getItemViewType(position: Int): Int {
        return viewModel.mediaItems.value?.get(position)?.flag ?: -1
    }

    override fun getItemCount(): Int {
        // 直接返回列表大小
        return viewModel.mediaItems.value?.size ?: 0
    }

    /**
     * Swipe to delete.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, position: Int) {
        Logger.e("MediaAdapter", "onSwiped $position")

        // currentList is the same object the LiveData holds, so remove and add change it in place.
        // setValue notifies observers synchronously and must run on the main thread.
        val mediaItemsLiveData = viewModel.mediaItems
        val currentList = mediaItemsLiveData.value ?: return
        val mediaItem = currentList[position]
        currentList.remove(mediaItem)
        // 更新 ViewModel
        viewModel.mediaItems.setValue(currentList)
        // 显示撤销操作的 Snackbar
        val snackbar = Snackbar
            .make(
                viewHolder.itemView,
                StringRes.itemRemoved,
                Snackbar.LENGTH_SHORT
            )
        // Undo reinserts at the swiped position and announces an insert there.
        snackbar.setAction(android.R.string.cancel) {
            currentList.add(position, mediaItem)
            viewModel.mediaItems.setValue(currentList)
            notifyItemInserted(position)
        }
        val textColor = ContextCompat.getColor(viewHolder.itemView.context, ColorRes.snackbarAction)
        snackbar.setActionTextColor(textColor)
        snackbar.show()
        // The removal is announced after the list has changed, so getItemCount already matches the
        // new size.
        notifyItemRemoved(position)
    }

    /**
     * Moves by repeated adjacent swaps so every item between the two positions shifts by one,
     * matching notifyItemMoved. For example, moving 1 to 3 on [A,B,C,D] swaps 1-2 and then 2-3,
     * giving [A,C,D,B]. Moving 3 to 1 swaps 3-2 and then 2-1, giving [A,D,B,C].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Logger.e("MediaAdapter", "onMove $fromPosition to $toPosition")
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                viewModel.mediaItems.value?.let { list ->
                    Collections.swap(list, i, i + 1)
                }
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                viewModel.mediaItems.value?.let { list ->
                    Collections.swap(list, i, i - 1)
                }
            }
        }
        // Only the adapter is told about the move. The list is reordered in place without setValue
        // or postValue, so mediaItems observers get no update.
        notifyItemMoved(fromPosition, toPosition)
    }

    companion object
}
