/*
 * Turns each music-effect event from a flow into an edit on the fragment's active timeline
 * overlay. The overlay's uuid is looked up in overlayIdMap, and the resulting id in overlayMap, to
 * find the clip. If there is no active overlay, id or clip, the event is dropped.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import app.canvas.EditFeature
import app.layer.AudioClip
import app.video.key.RecordTarget
import app.video.key.HistoryKey
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import jalnetro.EditCommand
import kotlinx.coroutines.flow.FlowCollector

class TimelineOverlayCollector(private val fragment: MusicBottomFragment) : FlowCollector<MusicEffectViewModel.MusicEffectEvent> {
    override suspend fun emit(event: MusicEffectViewModel.MusicEffectEvent) {
        onOverlaySelected(event)
    }

    // Replaces the clip behind the active timeline overlay with a copy that carries the new effect
    private suspend fun onOverlaySelected(event: MusicEffectViewModel.MusicEffectEvent) {
        fragment.binding.timelineSeekbar.activeTimeLineOverlay?.let { overlay ->
            val overlayId = fragment.overlayIdMap[overlay.uuid]
            if (overlayId != null) {
                val audioClip = fragment.overlayMap[overlayId]
                if (audioClip != null) {
                    // The copy gets a fresh HistoryKey and takes everything else from the old clip
                    // before the two effect fields are overwritten.
                    val newStatus = AudioClip(
                        HistoryKey(),
                        audioClip
                    ).apply {
                        effectVoicePath = event.effectPath
                        // Only the first element of effectPair is kept, converted to Int.
                        effect = event.effectPair.first.toInt()
                    }
                    // Removal and addition are passed together in one call, recorded on the music
                    // sub-stack.
                    fragment.editorViewModel.applyChanges(listOf(
                        Pair(audioClip, EditCommand.ActionType.RemoveAction),
                        Pair(newStatus, EditCommand.ActionType.AddAction)
                    ), RecordTarget.SubStack(EditFeature.MUSIC.title))
                }
            }
        }
    }
}
