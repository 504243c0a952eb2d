/*
 * Hosts a sticker picker in a bottom panel and turns each pick into editor commands. In
 * onViewCreated, the navigation key picks the mode: edit the sticker segment found under that key,
 * else replace the live sticker found under it, else add new stickers. A tap on a static sticker
 * goes through onStickerClick. A live sticker selection first loads its PAG file to size it, then
 * adds, updates or batch-replaces. Done and back emit an exclude pair for the key and pop the
 * panel; cancel also restores the edited segment or removes every sticker added while the panel
 * was open.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ui.binding2.BottomPanelBinding
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.bottom.sticker.LiveStickerListener
import com.fenvaro.video.editor.common.ui.bottom.sticker.StickerTabFragment
import com.fenvaro.video.editor.common.ui.ext.toLiveStickerModel
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.widget.BottomControlView
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker
import config.EditorConfig
import jalnetro.EditCommand
import javax.inject.Inject
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import kotlinx.coroutines.launch
import app.layer.AudioSegment
import app.layer.LiveStickerParameter
import org.libpag.PAGFile
import sticker.getStickerFilePath
import listener.StickerClickListener
import model.StickerItem2
import stickershop.StickerShopKeys

/**
 * BottomFragment used to display stickers.
 */
class StickerBottomFragment : BaseBottomFragment(), StickerClickListener,
    LiveStickerListener, BottomControlView.ButtonListener {
    /**
     * Supplies stickerParamsKey, which picks the mode, and the optional groupName passed on to the
     * picker.
     */
    val navArgs: StickerBottomFragmentArgs by navArgs()

    /**
     * activityViewModels scopes both view models to the host activity, so the editor state and the
     * exclude-pair events are shared with the activity's other fragments.
     */
    private val editorViewModel by activityViewModels<AppVideoEditorController>()
    private val stickerViewModel by activityViewModels<MusicEffectViewModel>()

    private lateinit var binding: BottomPanelBinding

    /**
     * Set only when the key matches an existing sticker segment; onCancel re-applies this instance
     * as an update.
     */
    private var editingItem: AudioSegment? = null
    /**
     * Looked up only when no segment matched the key, so at most one of editingItem and
     * pendingItem is non-null.
     */
    private var pendingItem: LiveStickerParameter? = null
    /**
     * Filled only in add mode, where a tap keeps the panel open, so several stickers can pile up;
     * onCancel removes each of them.
     */
    private val addedItems = mutableListOf<AudioSegment>()

    /**
     * Resolves live sticker file paths and builds live sticker models.
     */
    @Inject
    lateinit var dataConfig: EditorConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHandleBackPressed(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty key leaves both fields null, which is add mode.
        if (!TextUtils.isEmpty(navArgs.stickerParamsKey)) {
            editingItem =
                editorViewModel.editor.findSticker(HistoryKey(navArgs.stickerParamsKey))

            if (editingItem == null) {
                pendingItem = (editorViewModel.editor.findLiveSticker(
                    HistoryKey(navArgs.stickerParamsKey)
                ))
            }
        }
        binding.bottomControl.listener = this
        // The picker gets the group name and hides the stretch-image option and the shop
        // background card and image; replace swaps out any earlier picker in the container instead
        // of stacking another.
        val stickerFragment = StickerTabFragment()
        val data = Bundle()
        navArgs.groupName?.let {
            data.putString("key-group-name", it)
        }
        data.putBoolean("key-stretch-image-visible", false)
        data.putBoolean(StickerShopKeys.KEY_STICKER_SHOP_BACKGROUND_CARD_VISIBLE, false)
        data.putBoolean(StickerShopKeys.KEY_STICKER_SHOP_BACKGROUND_IMAGE_VISIBLE, false)
        data.putString("key_shop_style_type", "default")
        stickerFragment.arguments = data
        childFragmentManager.beginTransaction().replace(EditorUiIds.bottomFragmentContainer, stickerFragment, "StickerFragment").commit()
    }

    override fun onAddClick() {
    }

    override fun onStickerClick(sticker: StickerItem2?, index: Int) {
        // A null sticker is ignored.
        sticker ?: return
        // A served sticker not on the device yet is downloaded, as the live tab does; once the
        // library's list shows it downloaded, a tap on it goes on.
        if (!sticker.isDownloaded) {
            // Nothing is applied here; the user has to tap again once the download is done.
            DownLoadSingleFileWork.enqueueSingleDownload(requireContext(), sticker)
            return
        }
        when {
            // Add mode: the sticker starts at the playhead.
            editingItem == null && pendingItem == null -> {
                var start: Long = editorViewModel.timeRangeProvider.currentPosition
                var end: Long = editorViewModel.timeRangeProvider.duration
                // Times look like microseconds. With a duration of 10,000,000: a playhead at
                // 1,000,000 gives 1,000,000–4,000,000; at 8,000,000 the 2,000,000 span is kept; at
                // 9,800,000 the start moves back to 9,500,000.
                val timeRangeToOrder: Long = 3000000

                // Close to the end, keep a span of 500000 before the end;
                // otherwise limit the span to timeRangeToOrder.
                if (end - start < 500000) {
                    start = end - 500000
                } else if (end - start >= timeRangeToOrder) {
                    end = start + timeRangeToOrder
                }
                val item = AudioSegment(
                    HistoryKey(),
                    sticker.getLocalPath(),
                    sticker.isMuted,
                    start,
                    end,
                    ContextCompat.getColor(requireContext(), ColorRes.stickerItem)
                )
                // The panel stays open so more stickers can be added, and the list lets cancel
                // undo them all.
                addedItems.add(item)
                editorViewModel.applyStickerAction(item, EditCommand.ActionType.AddAction)
            }

            // Edit mode builds a new segment from editingItem, changes only its path and mute
            // flag, records it under the edit label, and closes.
            editingItem != null -> {
                val updatedItem = AudioSegment(editingItem!!)
                updatedItem.path = sticker.getLocalPath()
                updatedItem.muted = sticker.isMuted
                editorViewModel.applyStickerAction(
                    updatedItem, EditCommand.ActionType.UpdateAction,
                    RecordTarget.SubStack(StringRes.stickerEditRecord)
                )
                onDone()
            }

            else -> {
                // Replace mode: a static sticker takes the pending live sticker's time range and
                // transform. The add is applied without a record target, then the live sticker is
                // removed and recorded under the sticker label.
                val item = AudioSegment(
                    HistoryKey(),
                    sticker.getLocalPath(),
                    sticker.isMuted,
                    pendingItem!!.startTime,
                    pendingItem!!.endTime,
                    ContextCompat.getColor(requireContext(), ColorRes.stickerItem)
                )
                item.transformInfo.copyFrom(pendingItem!!.transformInfo)
                editorViewModel.applyStickerAction(
                    item, EditCommand.ActionType.AddAction
                )
                editorViewModel.applyLiveStickerAction(
                    pendingItem!!, EditCommand.ActionType.RemoveAction,
                    RecordTarget.SubStack(StringRes.stickerRecord)
                )
                onDone()
            }
        }
    }

    override fun onBackClick() {
        onDone()
    }

    /**
     * Emitting the exclude pair before popping gives listeners the key of the sticker this panel
     * handled.
     */
    override fun onDone() {
        if (!TextUtils.isEmpty(navArgs.stickerParamsKey)) {
            stickerViewModel.emitExcludePair(navArgs.stickerParamsKey, true)
        }
        findNavController().popBackStack()
    }

    fun onStickersCleared() {
    }

    override fun onCancel() {
        if (!TextUtils.isEmpty(navArgs.stickerParamsKey)) {
            stickerViewModel.emitExcludePair(navArgs.stickerParamsKey, true)
        }
        // Edit mode puts back the segment held at entry; in add mode each added sticker is
        // removed. In replace mode addedItems is empty, so nothing is applied.
        if (editingItem != null) {
            editorViewModel.applyStickerAction(editingItem!!, EditCommand.ActionType.UpdateAction)
        } else {
            for (item in this@StickerBottomFragment.addedItems) {
                editorViewModel.applyStickerAction(item, EditCommand.ActionType.RemoveAction)
            }
        }
        findNavController().popBackStack()
    }

    override fun onPanelClosed(childFragment: Fragment) {
    }

    /**
     * The callback runs only for a non-null file, inside lifecycleScope, so it is skipped once the
     * fragment's lifecycle has ended.
     */
    fun loadStickerFile(sticker: LiveSticker, onPagLoaded: (LiveSticker, Int, Int) -> Unit) {
        val maxHeight = resources.getDimensionPixelSize(DimenRes.stickerSize)
        PAGFile.LoadAsync(sticker.getStickerFilePath(dataConfig)) {
            val pagW: Int
            val pagH: Int
            // Scale so that the shorter side matches maxHeight
            if (it == null) return@LoadAsync
            // The shorter side is scaled to maxHeight. With maxHeight 120, a 240×480 file gives a
            // scale of 0.5 and a size of 120×240; a 480×240 file gives 240×120.
            val pagScale = maxHeight / minOf(
                1f * it.width(),
                1f * it.height()
            )
            pagW = (it.width() * pagScale).toInt()
            pagH = (it.height() * pagScale).toInt()
            lifecycleScope.launch {
                onPagLoaded.invoke(sticker, pagW, pagH)
            }
        }
    }

    /**
     * Follows the same span rule as a static add, records under the sticker label, and keeps the
     * panel open.
     */
    private fun addNewSticker(sticker: LiveSticker, width: Int, height: Int) {
        var start: Long = editorViewModel.timeRangeProvider.currentPosition
        var end: Long = editorViewModel.timeRangeProvider.duration
        val timeRangeToOrder: Long = 3000000

        // Close to the end, keep a span of 500000 before the end;
        // otherwise limit the span to timeRangeToOrder.
        if (end - start < 500000) {
            start = end - 500000
        } else if (end - start >= timeRangeToOrder) {
            end = start + timeRangeToOrder
        }

        editorViewModel.applyLiveStickerAction(
            sticker.toLiveStickerModel(
                dataConfig,
                width,
                height,
                start,
                end,
                ContextCompat.getColor(requireContext(), ColorRes.stickerItem)
            ),
            EditCommand.ActionType.AddAction, RecordTarget.SubStack(StringRes.stickerRecord)
        )
    }

    /**
     * Turns the edited static segment into a live sticker with the same time range and transform.
     * The old segment is removed without a record target before the upsert is recorded under the
     * edit label.
     */
    private fun updateExistingSticker(sticker: LiveSticker, width: Int, height: Int) {
        val color = ContextCompat.getColor(requireContext(), ColorRes.stickerItem)
        val updated = sticker.toLiveStickerModel(
            dataConfig,
            width,
            height,
            editingItem!!.startMs,
            editingItem!!.endMs,
            color
        )
        updated.transformInfo.copyFrom(editingItem!!.transformInfo)
        editorViewModel.applyStickerAction(editingItem!!, EditCommand.ActionType.RemoveAction)
        editorViewModel.applyLiveStickerAction(
            updated, EditCommand.ActionType.UpsetAction(),
            RecordTarget.SubStack(StringRes.stickerEditRecord)
        )
        onDone()
    }

    /**
     * Keeps the pending sticker's time range and transform, and sends the removal and the upsert
     * in one call under a single record target.
     */
    private fun replaceStickerInBatch(sticker: LiveSticker, width: Int, height: Int) {
        val updated = sticker.toLiveStickerModel(
            dataConfig,
            width,
            height,
            pendingItem!!.startTime,
            pendingItem!!.endTime,
            pendingItem!!.order
        )
        updated.transformInfo.copyFrom(pendingItem!!.transformInfo)
        val pairs = mutableListOf<Pair<LiveStickerParameter, EditCommand.ActionType>>(
            Pair(
                pendingItem!!,
                EditCommand.ActionType.RemoveAction
            ),
            Pair(updated, EditCommand.ActionType.UpsetAction())
        )
        editorViewModel.applyStickerActions(pairs, RecordTarget.SubStack(StringRes.stickerRecord))
        onDone()
    }

    /**
     * Uses the same three-way mode choice as onStickerClick, but every branch waits for the file
     * to load before acting.
     */
    override fun onLiveStickerSelected(sticker: LiveSticker) {
        when {
            editingItem == null && pendingItem == null -> {
                loadStickerFile(sticker) { item, width, height ->
                    addNewSticker(item, width, height)
                }
            }

            editingItem != null -> {
                loadStickerFile(sticker) { item, width, height ->
                    updateExistingSticker(item, width, height)
                }
            }

            else -> {
                loadStickerFile(sticker) { item, width, height ->
                    replaceStickerInBatch(item, width, height)
                }
            }
        }
    }

    companion object {
        private val TAG = StickerBottomFragment::class.java.simpleName
    }

}
