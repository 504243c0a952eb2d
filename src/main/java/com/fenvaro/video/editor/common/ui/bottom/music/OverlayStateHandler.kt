/*
 * Applies a chosen voice effect to a recorded clip by replacing the clip in the editor with an
 * edited copy. A global event stores the effect and icon on the fragment and targets the newest
 * timeline overlay. Any other event targets the active overlay. The overlay's uuid is looked up to
 * a path, and the path is looked up to a clip.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import jalnetro.EditCommand
import app.layer.AudioClip
import kotlinx.coroutines.flow.FlowCollector

class OverlayStateHandler(private val fragment: MusicRecordFragment) :
    FlowCollector<MusicEffectViewModel.MusicEffectEvent> {
    override suspend fun emit(value: MusicEffectViewModel.MusicEffectEvent) {
        val effect = value.effectPair.first
        val effectIcon = value.effectPair.second
        var path: String? = ""
        if (value.isGlobal) {
            fragment.globalEffect = effect.toInt()
            fragment.binding.voiceEffectImageView.setImageResource(effectIcon.toInt())
            val overlays = fragment.binding.timelineSeekbar.timeLineOverlays
            if(overlays.isNotEmpty()){
                path = fragment.overlayPathMapOf.get(overlays[overlays.size-1].uuid)
            }
        } else {
            val overlay = fragment.binding.timelineSeekbar.activeTimeLineOverlay
            if (overlay != null)
                path = fragment.overlayPathMapOf.get(overlay.uuid)
        }
        // If no overlay was found, path stays empty, and when no clip is mapped to it nothing is
        // applied.
        val oldAudioClip = fragment.audioItemMapOf[path]
        if (oldAudioClip != null) {
            val audioClip = AudioClip(oldAudioClip)
            audioClip.effectVoicePath = value.effectPath
            audioClip.effect = value.effectPair.first.toInt()
            // Apply Audio Effect
            val actionPairs = listOf(
                Pair(oldAudioClip, EditCommand.ActionType.RemoveAction),
                Pair(audioClip, EditCommand.ActionType.AddAction)
            )
            // The old clip is removed and its copy added in one call, so it is replaced rather
            // than duplicated.
            fragment.editorControllerOf.applyChanges(actionPairs)
        }
    }
}
