/*
 * Keeps the fragment's timeline seekbar overlays in step with text commands from the editor. Each
 * command is dispatched on its action: add or upset builds and registers an overlay, remove
 * unregisters it, and update moves an existing overlay's time range. Two fragment maps act as
 * shared state. overlayIds maps an overlay uuid to a command id, and textOverlays maps a command
 * id to that command's data.
 */
package com.fenvaro.video.editor.common.ui.bottom

import app.layer.AudioSegment
import jalnetro.EditCommand
import jalnetro.TextCommand
import kotlinx.coroutines.flow.FlowCollector

class OverlayCollector(
    private val fragment: StickerTextBottomFragment
) : FlowCollector<TextCommand> {
    override suspend fun emit(value: TextCommand) {
        handleOverlayUpdate(value)
    }

    private suspend fun handleOverlayUpdate(command: TextCommand) {
        when (command.action) {
            EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                // The data is cast to AudioSegment, so a command carrying any other type throws
                // ClassCastException here.
                val overlay = fragment.createTextOverlayFrom(command.data as AudioSegment)
                // Record the uuid-to-id mapping before adding the overlay to the seekbar; later
                // remove and update commands find the overlay only through this map.
                fragment.overlayIds[overlay.uuid] = command.key.id
                fragment.textOverlays[command.key.id] = command.data
                fragment.binding.timelineSeekbar.addTimeLineOverlay(overlay)
            }

            EditCommand.ActionType.RemoveAction -> {
                // overlayIds maps an overlay's uuid to its command id, so look it up by value
                val overlayId = fragment.overlayIds.getKey(command.key.id) ?: return
                // When the id is unknown, handling has already ended above. Otherwise the overlay,
                // its uuid mapping and its stored data are dropped together.
                fragment.binding.timelineSeekbar.removeTimeLineOverlayById(overlayId)
                fragment.overlayIds.remove(overlayId)
                fragment.textOverlays.remove(command.key.id)
            }

            EditCommand.ActionType.UpdateAction -> {
                val uuid = fragment.overlayIds.getKey(command.key.id)
                if (uuid != null) {
                    val overlay = fragment.binding.timelineSeekbar.timeLineOverlays
                        .firstOrNull { it.uuid == uuid }
                    if (overlay != null) {
                        // For example, a segment with startMs 2000 and endMs 5000 moves the
                        // overlay to span 2000–5000 ms. The seekbar then redraws and the sticker
                        // view model is told to refresh.
                        overlay.startTime = (command.data as AudioSegment).startMs
                        overlay.endTime = (command.data as AudioSegment).endMs
                        fragment.binding.timelineSeekbar.invalidate()
                        fragment.stickerViewModel.emitRefresh()
                    }
                }

                // The stored data is replaced even when no matching overlay exists, so
                // textOverlays can hold an id that has no seekbar overlay.
                fragment.textOverlays[command.key.id] = command.data
            }
        }
    }
}
