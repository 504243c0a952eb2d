/*
 * Mirrors successful clip commands onto the fragment's timeline seekbar and two maps: overlayIdMap
 * links overlay uuids to command keys, and overlayMap keeps the latest AudioClip per key. Both
 * maps must change in step with the seekbar's overlay list. Add and upsert rebuild the overlay,
 * remove drops it, and update edits the existing overlay's times in place. Commands in any other
 * state are ignored.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import jalnetro.ClipCommand
import jalnetro.EditCommand
import app.layer.AudioClip
import app.overlay.OverlayItem
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

internal class OverlayStateCollector(
    private val fragment: MusicBottomFragment
) : FlowCollector<ClipCommand> {
    override suspend fun emit(value: ClipCommand) {
        handleOverlayEvent(value)
    }

    private fun handleOverlayEvent(command: ClipCommand) {
        when (command.action) {
            // Add and upsert share one path, and any overlay already tied to this key is replaced,
            // so repeated commands do not stack overlays.
            EditCommand.ActionType.AddAction, is EditCommand.ActionType.UpsetAction -> {
                if (command.state == EditCommand.EditState.SuccessState) {
                    val audioClip=command.data as AudioClip
                    // The end is clamped to the timeline length, so a clip ending at 12,000,000 µs
                    // on a 10,000,000 µs timeline draws to 10,000,000.
                    val videoDuration =
                        fragment.binding.timelineSeekbar.timeLinesDuration
                    var timeLineOverlay = OverlayItem(
                        audioClip.title,
                        audioClip.layerStartUs,
                        min(audioClip.layerEndUs, videoDuration),
                        audioClip.timelineColor,
                    )
                    timeLineOverlay.stretchStart = audioClip.startUs
                    timeLineOverlay.stretchEnd = audioClip.endUs
                    timeLineOverlay.trimTime = audioClip.durationUs
                    val oldUuid=fragment.overlayIdMap.getKey(command.key.value)
                    // Dropping the old overlay first keeps the map and the seekbar from holding a
                    // stale uuid for this key.
                    if (oldUuid != null) {
                        fragment.binding.timelineSeekbar.removeTimeLineOverlayById(oldUuid)
                        fragment.overlayIdMap.remove(oldUuid)
                    }
                    fragment.overlayIdMap[timeLineOverlay.uuid]=command.key.value
                    fragment.binding.timelineSeekbar.addTimeLineOverlay(
                        timeLineOverlay
                    )
                    fragment.binding.timelineSeekbar.resetTimeLineCover()
                    fragment.overlayMap[command.key.value] = command.data as AudioClip
                }
            }

            // Removal clears the seekbar overlay and its uuid entry, and a key with no overlay
            // still has its clip entry removed.
            EditCommand.ActionType.RemoveAction -> {
                if (command.state == EditCommand.EditState.SuccessState) {
                    val uuid=fragment.overlayIdMap.getKey(command.key.value)
                    if (uuid != null) {
                        fragment.binding.timelineSeekbar.removeTimeLineOverlayById(uuid)
                        fragment.overlayIdMap.remove(uuid)
                    }
                    fragment.overlayMap.remove(command.key.value)
                }
            }

            EditCommand.ActionType.UpdateAction -> {
                if (command.state == EditCommand.EditState.SuccessState) {
                    val uuid=fragment.overlayIdMap.getKey(command.key.value)
                    uuid?.let {
                        // If no overlay is found for the key, only overlayMap gets the new clip.
                        val timeLineOverlay = fragment.binding.timelineSeekbar.timeLineOverlays.firstOrNull {
                            it.uuid == uuid
                        }
                        timeLineOverlay?.let { overlay ->
                            overlay.startTime=(command.data as AudioClip).layerStartUs
                            // This uses the same clamp as on add, leaves the stretch and trim
                            // values as they were, and invalidate triggers a redraw.
                            overlay.endTime= min((command.data as AudioClip).layerEndUs, fragment.binding.timelineSeekbar.timeLinesDuration)
                            fragment.binding.timelineSeekbar.invalidate()
                        }
                    }
                    fragment.overlayMap[command.key.value] = command.data as AudioClip
                }
            }
        }
    }

}
