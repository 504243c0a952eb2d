/*
 * Applies text-clip edit commands to the fragment's timeline seekbar. Each command's key id is
 * linked to an overlay uuid in the fragment's overlay-id map, which is keyed by uuid and searched
 * in reverse through getKey. The clip data is stored separately in the effect-overlay map under
 * the key id. Add and upsert replace any overlay already linked to the key, remove drops the
 * overlay and both map entries, and update moves the linked overlay's times in place.
 */
package com.fenvaro.video.editor.common.ui.bottom

import app.layer.TextClip
import app.overlay.OverlayItem
import jalnetro.EditCommand
import jalnetro.FilterCommand
import kotlinx.coroutines.flow.FlowCollector

class StickerEditEmitter(private val fragment: StickerTextBottomFragment) : FlowCollector<FilterCommand> {
    override suspend fun emit(value: FilterCommand) {
        handleEdit(value)
    }

    suspend fun handleEdit(command: FilterCommand) {
        val binding = fragment.getBinding()
        when (command.action) {
            is EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                // The data is cast to TextClip four times, so any other payload type throws here.
                val overlay = OverlayItem(
                    (command.data as TextClip).text,
                    (command.data as TextClip).inPoint,
                    (command.data as TextClip).outPoint,
                    (command.data as TextClip).trackIndex
                )
                // The old overlay for this key is removed from the seekbar and unlinked before the
                // new one is linked, so one key never maps to two overlays.
                val oldId = fragment.getOverlayIds().getKey(command.key.id)
                if (oldId != null) {
                    binding.timelineSeekbar.removeTimeLineOverlayById(oldId)
                    fragment.getOverlayIds().remove(oldId)
                }
                fragment.getOverlayIds().put(overlay.uuid, command.key.id)
                fragment.getEffectOverlays()[command.key.id] = command.data
                binding.timelineSeekbar.addTimeLineOverlay(overlay)
            }

            is EditCommand.ActionType.RemoveAction -> {
                // A key that was never linked is ignored, and its stored clip data is left
                // untouched.
                val id = fragment.getOverlayIds().getKey(command.key.id)
                if (id != null) {
                    binding.timelineSeekbar.removeTimeLineOverlayById(id)
                    fragment.getEffectOverlays().remove(command.key.id)
                    fragment.getOverlayIds().remove(id)
                }
            }

            is EditCommand.ActionType.UpdateAction -> {
                // Times are changed on the existing overlay object, so the seekbar needs an
                // explicit invalidate to redraw.
                val id = fragment.getOverlayIds().getKey(command.key.id)
                if (id != null) {
                    binding.timelineSeekbar.timeLineOverlays
                        .firstOrNull { it.uuid == id }
                        ?.apply {
                            startTime = (command.data as TextClip).inPoint
                            endTime = (command.data as TextClip).outPoint
                            binding.timelineSeekbar.invalidate()
                            fragment.getStickerViewModelFrom().emitRefresh()
                        }
                }
                // The clip data is stored under the key even when no overlay is linked to it.
                fragment.getEffectOverlays()[command.key.id] = command.data
            }
        }
    }
}
