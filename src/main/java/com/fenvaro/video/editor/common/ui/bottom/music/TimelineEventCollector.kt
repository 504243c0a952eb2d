/*
 * Keeps the fragment's timeline overlays and its two lookup maps in step with clip commands. Add
 * and upsert commands create an overlay and record it in both maps; update commands edit the
 * matching overlay in place; remove commands delete it and swap the record controls back.
 * overlayPathMap links an overlay uuid to a clip key, and audioItemMap links a clip key to its
 * clip data, so both maps must change together.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import jalnetro.ClipCommand
import jalnetro.EditCommand
import kotlinx.coroutines.flow.FlowCollector
import app.layer.AudioClip
import app.overlay.OverlayItem
import kotlin.math.min

class TimelineEventCollector (
    private val fragment: MusicRecordFragment,
) : FlowCollector<ClipCommand> {
    override suspend fun emit(value: ClipCommand) {
        handleTimelineEvent(value)
    }

    private suspend fun handleTimelineEvent(event: ClipCommand) {
        when (event.action) {
            EditCommand.ActionType.AddAction,
            is EditCommand.ActionType.UpsetAction -> {
                // Overlay ends are clamped to the timeline length: a clip ending at 12,000,000 µs
                // on a 10,000,000 µs timeline draws only to 10,000,000.
                val max = fragment.binding.timelineSeekbar.timeLinesDuration
                val item = event.data as AudioClip
                val overlayItem = OverlayItem(
                    item.title,
                    item.layerStartUs,
                    min(item.layerEndUs, max),
                    item.timelineColor
                ).apply {
                    stretchStart = item.startUs
                    stretchEnd = item.endUs
                    trimTime = item.durationUs
                }
                fragment.overlayPathMap[overlayItem.uuid] = event.key.value
                fragment.audioItemMap[event.key.value] = event.data
                fragment.binding.timelineSeekbar.addTimeLineOverlay(overlayItem)
                fragment.binding.timelineSeekbar.resetTimeLineCover()
                // The buttons stay enabled while at least one overlay exists.
                fragment.setButtonsEnabled(fragment.binding.timelineSeekbar.timeLineOverlays.isNotEmpty() )
            }

            EditCommand.ActionType.UpdateAction -> {
                val max = fragment.binding.timelineSeekbar.timeLinesDuration
                // overlayPathMap is keyed by overlay uuid, so the clip key is resolved back to its
                // uuid here.
                val overlayUUID = fragment.overlayPathMap.getKey(event.key.value)
                val item = fragment.binding.timelineSeekbar.timeLineOverlays.find {
                    it.uuid == overlayUUID
                } ?: return
                fragment.audioItemMap[event.key.value] = event.data
                (event.data as AudioClip).run {
                    item.startTime = layerStartUs
                    item.endTime = min(layerEndUs, max)
                    item.stretchStart = startUs
                    item.stretchEnd = endUs
                    item.layer = timelineColor
                }
                // The overlay fields were changed in place, so the seekbar has to be redrawn
                // explicitly.
                fragment.binding.timelineSeekbar.invalidate()
            }

            EditCommand.ActionType.RemoveAction -> {
                val overlayUUID = fragment.overlayPathMap.getKey(event.key.value)
                // A null uuid means no overlay was drawn for this key, but its clip entry is still
                // removed below.
                if (overlayUUID != null) {
                    fragment.binding.timelineSeekbar.removeTimeLineOverlayById(overlayUUID)
                    fragment.overlayPathMap.remove(overlayUUID)
                }
                fragment.audioItemMap.remove(event.key.value)
                fragment.setButtonsEnabled(fragment.binding.timelineSeekbar.timeLineOverlays.isNotEmpty())
                val activeOverlay = fragment.binding.timelineSeekbar.activeTimeLineOverlay
                val hasActiveOverlay = activeOverlay != null
                // The overlay controls and the record controls swap: one shows while the other is
                // hidden but keeps its layout space.
                fragment.binding.recordOverlayLayout.isVisible = hasActiveOverlay
                fragment.binding.recordLayout.isInvisible = hasActiveOverlay
            }
        }
    }
}
