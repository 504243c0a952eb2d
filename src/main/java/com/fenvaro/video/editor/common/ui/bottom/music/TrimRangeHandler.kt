/*
 * Handles a finished recording, given as a path and a duration. It first restores the recording
 * controls and turns playback off. It then discards the recording, converts it, or adds it as a
 * clip. Null results are ignored. A duration below 500000 is rejected with a toast. A nonzero
 * global effect sends the recording to convertAudioOf. Otherwise a new audio clip is added to the
 * editor.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.EditorDrawables
import jalnetro.EditCommand
import kotlinx.coroutines.flow.FlowCollector
import app.layer.AudioClip
import app.video.key.HistoryKey

class TrimRangeHandler(private val fragment: MusicRecordFragment) :
    FlowCollector<Pair<String, Long>?> {
    override suspend fun emit(value: Pair<String, Long>?) {
        if (value == null) return
        if (fragment.showVoiceHint)
            fragment.binding.voiceEffectHintTextView.visibility = View.VISIBLE
        // The controls are re-enabled before the length check, so they come back even when the
        // recording is discarded.
        fragment.binding.timelineSeekbar.setTouchEnable(true)
        fragment.binding.voiceEffectImageView.visibility = View.VISIBLE
        fragment.binding.revokeImageView.visibility = View.VISIBLE

        fragment.binding.container.isEnabled = true
        fragment.binding.firstButton.isEnabled = true
        fragment.binding.thirdButton.isEnabled = true

        fragment.binding.thirdButton.text = ""
        fragment.binding.thirdButton.setIconResource(EditorDrawables.recordIcon)
        fragment.sharedViewModelOf.emitEnabled(true)
        fragment.editorControllerOf.player.setPlayable(false)
        // Recordings shorter than 0.5 s are discarded
        if (value.second < 500000L) {
            fragment.binding.timelineSeekbar.resetTimeLineCover()
            Toast.makeText(fragment.requireContext(), "The selected position is invalid", Toast.LENGTH_SHORT)
                .show()
            return
        }
        // This path adds no clip here; only the path and duration are passed on for conversion.
        if (fragment.globalEffect != 0) {
            fragment.convertAudioOf(value.first, value.second)
            return
        }
        // The clip is built from the recorded path with 0 and the duration. It is placed at the
        // timeline cover's start time and drawn in the record clip color.
        val audioClip = AudioClip(
            HistoryKey(),
            value.first,
            0,
            value.second,
            fragment.binding.timelineSeekbar.timeLineCoverStartTimeUs,
            value.second,
            timelineColor = ContextCompat.getColor(fragment.requireContext(), ColorRes.recordClipColor),
            audioType = 2
        )
        fragment.editorControllerOf.applyAudioAction(
            audioClip,
            EditCommand.ActionType.AddAction
        )
    }
}
