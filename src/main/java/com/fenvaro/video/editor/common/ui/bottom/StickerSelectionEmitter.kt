/*
 * Applies live-sticker commands to the fragment's timeline seekbar. It shares the overlay-id map
 * with the text-clip path but keeps its data in the sticker-overlay map. An add or upsert for an
 * unlinked key creates and links an overlay. For a key that is already linked, it instead selects
 * that overlay, publishes it as the selected sticker, binds the overlay controls and positions the
 * player. Remove and update follow the same map and overlay bookkeeping as edits.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.view.View
import app.layer.LiveStickerParameter
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedStickerKey
import jalnetro.EditCommand
import jalnetro.OverlayCommand
import kotlinx.coroutines.flow.FlowCollector

class StickerSelectionEmitter(private val fragment: StickerTextBottomFragment) : FlowCollector<OverlayCommand> {
    override suspend fun emit(value: OverlayCommand) {
        handleSelection(value)
    }

    suspend fun handleSelection(command: OverlayCommand) {
        val binding = fragment.getBinding()
        when (command.action) {
            is EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                // containsValue searches the key ids, because the map's keys are overlay uuids.
                val isContains = fragment.getOverlayIds().containsValue(command.key.id)
                if (!isContains){
                    val overlay = fragment.createStickerOverlayFrom(command.data as LiveStickerParameter)
                    fragment.getOverlayIds().put(overlay.uuid, command.key.id)
                    fragment.getStickerOverlays()[command.key.id] = command.data
                    binding.timelineSeekbar.addTimeLineOverlay(overlay)
                }else {// 贴纸已存在：选中并定位
                    // If the uuid or its seekbar overlay cannot be found, the command is dropped
                    // and no new overlay is created.
                    val id = fragment.getOverlayIds().getKey(command.key.id)
                    if (id != null) {
                        val selectedOverlay = binding.timelineSeekbar.timeLineOverlays.firstOrNull { it.uuid == id }
                        if (selectedOverlay != null) {
                            binding.timelineSeekbar.setActiveTimeLineOverlay(selectedOverlay)
                            fragment.getStickerViewModelFrom().emitState(SelectedStickerKey(command.key.id))
                            binding.totalTimeText.visibility = View.INVISIBLE
                            fragment.bindOverlayControlsFrom(selectedOverlay)

                            // Seeks only when the playhead is outside the overlay's range. With
                            // startTime 2000 and endTime 5000, progress 6000 seeks to 2000, while
                            // progress 3000 keeps the position and pauses playback if it is
                            // running.
                            var isSeek = false
                            if (binding.timelineSeekbar.timeLineProgress < selectedOverlay.startTime
                                || binding.timelineSeekbar.timeLineProgress > selectedOverlay.endTime) {
                                isSeek = true
                            }
                            val seekPos = if (isSeek) selectedOverlay.startTime else 0L
                            if (isSeek) {
                                fragment.getEditorViewModelFrom().player.seekTo(seekPos)
                            } else {
                                if (fragment.getEditorViewModelFrom().player.isPlaying) {
                                    fragment.getEditorViewModelFrom().player.pause()
                                }
                            }
                            return
                        }
                    }
                }
            }

            is EditCommand.ActionType.RemoveAction -> {
                // For a linked key, the overlay, its stored sticker data and the uuid link are all
                // removed together.
                val id = fragment.getOverlayIds().getKey(command.key.id)
                if (id != null) {
                    binding.timelineSeekbar.removeTimeLineOverlayById(id)
                    fragment.getStickerOverlays().remove(command.key.id)
                    fragment.getOverlayIds().remove(id)
                }
            }

            is EditCommand.ActionType.UpdateAction -> {
                // Moves the linked overlay's start and end in place, redraws the seekbar and asks
                // the sticker view model to refresh.
                val id = fragment.getOverlayIds().getKey(command.key.id)
                if (id != null) {
                    binding.timelineSeekbar.timeLineOverlays
                        .firstOrNull { it.uuid == id }
                        ?.apply {
                            startTime = (command.data as LiveStickerParameter).startTime
                            endTime = (command.data as LiveStickerParameter).endTime
                            binding.timelineSeekbar.invalidate()
                            fragment.getStickerViewModelFrom().emitRefresh()
                        }
                }
                // The sticker data is stored under the key even when no overlay is linked to it.
                fragment.getStickerOverlays()[command.key.id] = command.data
            }
        }
    }
}
