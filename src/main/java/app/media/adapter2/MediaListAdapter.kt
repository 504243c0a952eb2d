/*
 * Shows the items in viewModel.selectedArt.value as RecyclerView rows, choosing an ad row or a
 * media row from each item's flag. The viewModel's loading value works as the selection-mode
 * switch, and pendingDeletes holds the checked items. A long-press enters that mode and sends
 * payload "0" to every row. Taps, check boxes and the row menu then edit pendingDeletes, open
 * viewers or dialogs, or navigate. Rename and delete are only reported to the optional
 * ItemActionListener, so with a null listener those actions do nothing after confirmation.
 */
package app.media.adapter2

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import ads.AdViewHolder
import app.binding.SelectableItemBinding
import app.dialog.EditTextDialog
import app.dialog.ImageDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog.MusicStoreDialog2
import app.dialog.VideoPlayerDialog
import com.fenvaro.audiotool.commonlib.utils.IntentUtils
import com.fenvaro.videotoolbase.data.ImageItem2
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.AttrIds
import com.fenvaro.videotoolui.RawIds
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.StyleIds
import com.fenvaro.videotoolui.ViewIds2
import com.fenvaro.videotoolui.ui.viewmodels.MediaStoreViewModel
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ui.helpers.ThemeUtils

/**
 * The adapter keeps no list of its own: the count, view types and bound items are all read from
 * viewModel.selectedArt.value on each call, so the caller must notify the adapter whenever that
 * value changes.
 */
class MediaListAdapter(
    val viewModel: MediaStoreViewModel,
    val baseViewModel: VideoToolViewModel,
    val lifecycle: Lifecycle,
    val listener: ItemActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are callbacks for the two menu actions that change stored media. The adapter only
     * reports the item and a position and leaves the actual change and the list refresh to the
     * implementer.
     */
    interface ItemActionListener {
        fun onRenameItem(newTitle: String, item: MediaItem2, position: Int)
        fun onDeleteItem(item: MediaItem2, position: Int)
    }

    companion object {
        /**
         * This view type is returned when the list or the item is missing. Any view type other
         * than AD_TYPE produces a MediaViewHolder.
         */
        private const val UN_AD_TYPE = 1
        /**
         * An item whose flag equals -1 is shown as an ad row.
         */
        private const val AD_TYPE = -1
    }

    /**
     * Returns zero when there is no selection or no item list, so the RecyclerView shows as empty.
     */
    override fun getItemCount(): Int {
        return viewModel.selectedArt.value?.items?.size ?: 0
    }

    /**
     * The item's flag is returned directly as the view type, so only -1 makes an ad row. For
     * example, a flag of 1 gives view type 1, which falls into the else branch of
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return viewModel.selectedArt.value?.items?.get(position)?.flag ?: UN_AD_TYPE
    }

    /**
     * Full bind: ad holders bind themselves, and a media row skips binding if the data or item is
     * no longer there.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdViewHolder) {
            holder.bindAd()
        } else {
            val data = viewModel.selectedArt.value ?: return
            val item = data.items?.get(position) ?: return
            (holder as MediaViewHolder).bind(viewModel, item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == AD_TYPE) {
            // Ad holders need the adapter's lifecycle and the ad state from baseViewModel.
            AdViewHolder.create(parent.context, lifecycle, baseViewModel.adState())
        } else {
            // attachToParent is false because the RecyclerView attaches the row view itself.
            val binding = SelectableItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            MediaViewHolder(binding)
        }
    }

    /**
     * Partial bind, reached when a change is notified with a payload. An empty payload list or an
     * ad row falls back to the full bind through super.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty() || holder is AdViewHolder) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        val mediaHolder = holder as MediaViewHolder
        val data = viewModel.selectedArt.value ?: return
        val item = data.items?.get(position) ?: return

        // "0": selection mode toggled, "1": check state, "2": file name
        for (payload in payloads) {
            // Payloads other than these three strings are ignored and change nothing in the row.
            when (payload) {
                "0" -> {
                    // This applies the same visibility rule as bind, but without re-running the
                    // data binding or replacing the listeners.
                    if (viewModel.loading.value == true) {
                        mediaHolder.binding.button.visibility = View.INVISIBLE
                        mediaHolder.binding.checkBox.visibility = View.VISIBLE
                    } else {
                        mediaHolder.binding.button.visibility = View.VISIBLE
                        mediaHolder.binding.checkBox.visibility = View.INVISIBLE
                    }
                }
                "1" -> {
                    // The checked state comes from membership in pendingDeletes, which compares
                    // items with equals. A missing list leaves the box unchecked.
                    mediaHolder.binding.checkBox.isChecked = viewModel.pendingDeletes.value?.contains(item) == true
                }
                "2" -> {
                    mediaHolder.binding.titleText.text = item.fileName
                }
            }
        }
    }

    /**
     * The holder is an inner class so it can use the adapter's lifecycle, listener, baseViewModel
     * and notifyItemRangeChanged.
     */
    inner class MediaViewHolder(val binding: SelectableItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are replaced on every bind, so a recycled holder acts on the item it currently
         * shows.
         */
        fun bind(viewModel: MediaStoreViewModel, item: MediaItem2) {
            binding.video = item
            binding.context = binding.root.context
            binding.listener = View.OnClickListener { view ->
                ThemeUtils.tryClickDebounce(view)
                when (view.id) {
                    // bindingAdapterPosition is read at click time and is RecyclerView.NO_POSITION
                    // (-1) if the row has been removed.
                    ViewIds2.menuButton -> showPopupMenu(view, item, bindingAdapterPosition)
                    ViewIds2.itemLayout -> {
                        // In selection mode a tap toggles the row: an unchecked row is added to
                        // pendingDeletes and then shown as checked. Outside selection mode the tap
                        // opens the item's viewer.
                        if (viewModel.loading.value == true) {
                            updateSelection(!binding.checkBox.isChecked, item)
                            binding.checkBox.isChecked = !binding.checkBox.isChecked
                        } else {
                            showDetailDialog(view.context, item)
                        }
                    }
                }
            }

            // A long-press starts selection mode with only this item selected. Returning true
            // consumes the event. A long-press made while already selecting is consumed and does
            // nothing.
            binding.root.setOnLongClickListener {
                if (viewModel.loading.value == true) return@setOnLongClickListener true

                // The existing list is emptied in place and then assigned back, so the emptied
                // list is published again as the current value.
                viewModel.pendingDeletes.value?.let {
                    it.clear()
                    viewModel.pendingDeletes.value = it
                }
                viewModel.loading.value = true
                // Every row gets payload "0", so the partial bind swaps the menu button for the
                // check box without a full rebind. The range is zero when there are no items.
                notifyItemRangeChanged(0, viewModel.selectedArt.value?.items?.size ?: 0, "0")
                updateSelection(true, item)
                binding.checkBox.isChecked = true
                true
            }

            // This listener fires on user taps and also when isChecked is set in code, so each
            // checked change is copied into pendingDeletes.
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                updateSelection(isChecked, item)
            }

            // While loading is true the row is in selection mode. INVISIBLE keeps both views'
            // space, so the row does not reflow on toggle.
            if (viewModel.loading.value == true) {
                binding.button.visibility = View.INVISIBLE
                binding.checkBox.visibility = View.VISIBLE
            } else {
                binding.button.visibility = View.VISIBLE
                binding.checkBox.visibility = View.INVISIBLE
            }

            binding.checkBox.isChecked = viewModel.pendingDeletes.value?.contains(item) == true
            binding.executePendingBindings()
        }

        /**
         * Copies pendingDeletes, edits the copy and assigns it back, so observers receive a new
         * list. The same item is never added twice, and removing an absent item changes nothing.
         * If pendingDeletes has no value the call does nothing, so that list must exist before
         * selection can work.
         */
        private fun updateSelection(add: Boolean, item: MediaItem2) {
            val newPendingDeletes = viewModel.pendingDeletes.value?.toMutableList() ?: return
            if (add) {
                if (!newPendingDeletes.contains(item)) newPendingDeletes.add(item)
            } else {
                newPendingDeletes.remove(item)
            }
            viewModel.pendingDeletes.value = newPendingDeletes
        }

        /**
         * Chooses the viewer by flag: 0 plays a video and 1 opens the music dialog. Any other
         * value is cast to ImageItem2, so items with those flags must be ImageItem2 instances.
         */
        private fun showDetailDialog(context: Context, item: MediaItem2) {
            when (item.flag) {
                0 -> {
                    VideoPlayerDialog(
                        context,
                        item.filePath,
                        item.title,
                        item.durationOrigin,
                        lifecycle,
                        null
                    ).show()
                }
                1 -> {
                    MusicStoreDialog2(item, context).show()
                }
                else -> {
                    ImageDialog(context, item as ImageItem2, null).show()
                }
            }
        }

        fun showPopupMenu(view: View, item: MediaItem2, position: Int) {
            // The themed wrapper gives the popup its style without changing the row's own context.
            val wrapper = ContextThemeWrapper(view.context, StyleIds.fourthStyle)
            val popupMenu = PopupMenu(wrapper, view, Gravity.END)
            popupMenu.menuInflater.inflate(RawIds.resId, popupMenu.menu)

            // Items with flag 2 get no edit entry, so the menuEdit branch below never sees flag 2.
            if (item.flag == 2) {
                popupMenu.menu.removeItem(ViewIds2.menuEdit)
            }

            popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                       //删除
                        ViewIds2.menuDelete -> showDeleteDialog(view, item, position)
                        //重命名
                        ViewIds2.menuRename -> showRenameDialog(view, item)
                        ViewIds2.menuOpen -> IntentUtils.open(
                            view.context,
                            item.uri,
                            item.inputMimeType,
                            IntentUtils.Type.def,
                            view.context.getString(StringRes.openTitle)
                        )
                        // Puts the item into the shared VideoToolViewModel, both as history and as
                        // a one-entry media list, before navigating so the destination can read
                        // it. actionCode is set to 12545 first and replaced with 12801 on the
                        // non-video path.
                        ViewIds2.menuEdit -> {
                            baseViewModel.history.value = item
                            baseViewModel.mediaItems.value = mutableListOf(item)
                            baseViewModel.actionCode = 12545
                            // Flag 0 goes to the video destination. Any other flag that reaches
                            // this point goes to the media destination.
                            if (item.flag == 0) {
                                Navigation.findNavController(view).navigate(
                                    ViewIds2.videoDestination, null,
                                    NavOptions.Builder()
                                        .setEnterAnim(AttrIds.thirdAttr)
                                        .setExitAnim(AttrIds.secondAttr)
                                        .setPopEnterAnim(AttrIds.firstAttr)
                                        .setPopExitAnim(AttrIds.fourthAttr)
                                        .build()
                                )
                            } else {
                                baseViewModel.actionCode = 12801
                                Navigation.findNavController(view).navigate(
                                    ViewIds2.mediaDestination, null,
                                    NavOptions.Builder()
                                        .setEnterAnim(AttrIds.thirdAttr)
                                        .setExitAnim(AttrIds.secondAttr)
                                        .setPopEnterAnim(AttrIds.firstAttr)
                                        .setPopExitAnim(AttrIds.fourthAttr)
                                        .build()
                                )
                            }
                        }
                        ViewIds2.menuInfo -> MessageDialog2(item, view.context).show()
                        // 详情
                        ViewIds2.menuDetail -> showDetailDialog(view.context, item)
                    }
                    // Returning true marks every menu click as handled, including ids that have no
                    // branch here.
                    return true
                }
            })
            popupMenu.show()
        }

        fun showDeleteDialog(view: View, item: MediaItem2, position: Int) {
            MessageDialog.createDialog(
                view.context,
                view.context.getString(StringRes.deleteMessage),
                object : MessageDialog.Listener {
                    override fun onDismiss() {}
                    override fun onPositive() {
                        // Delete reports the position captured when the popup opened, while rename
                        // reads bindingAdapterPosition at confirm time. Nothing happens when no listener is set.
                        listener?.onDeleteItem(item, position)
                    }

                    override fun onNegative() {}
                }
            ).show()
        }

        /**
         * The current title fills the dialog, and the item's directory and postfix are passed
         * along. The confirmed title is not applied in this class: the listener must rename the
         * item and refresh the row, for example with payload "2".
         */
        fun showRenameDialog(view: View, item: MediaItem2) {
            EditTextDialog(
                item.title,
                view.context,
                object : EditTextDialog.Callback {
                    override fun onConfirm(title: String) {
                        listener?.onRenameItem(title, item, bindingAdapterPosition)
                    }

                    override fun onCancel() {}
                }, -1, item.fileDir, item.postfix, true
            ).show()
        }
    }
}
