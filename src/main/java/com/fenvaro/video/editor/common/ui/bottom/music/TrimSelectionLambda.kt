package com.fenvaro.video.editor.common.ui.bottom.music

import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import jalnetro.EditCommand
import app.canvas.EditFeature
import app.layer.AudioClip
import app.video.key.HistoryKey
import app.video.key.RecordTarget

import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.StringRes

internal suspend fun trimSelectionLambda(fragment: MusicBottomFragment) {
    // Every emission restores the non-recording UI, whether or not a clip is added.
    fragment.musicViewModel.recordingLevel.collect { trimResult ->
        fragment.binding.timelineSeekbar.setTouchEnable(true)
        fragment.binding.confirmButton.isEnabled = true
        fragment.binding.labelText.visibility = View.VISIBLE
        // The hint reappears only while the music_volume_hint preference is true, which is the
        // default.
        if (fragment.sharedPrefs.getBoolean("music_volume_hint", true)) {
            fragment.binding.infoText.visibility = View.VISIBLE
        }
        fragment.binding.closeButton.visibility = View.VISIBLE
        fragment.binding.muteButton.visibility = View.VISIBLE
        fragment.binding.counterText.setText(StringRes.defaultCounter)
        fragment.recordingViewBinding.actionButton.text = ""
        fragment.recordingViewBinding.actionButton.setIconResource(EditorDrawables.recordIcon)

        TransitionManager.go(fragment.optionsMainScene)
        fragment.playbackViewModel.emitEnabled(true)
        
        // Reverses the setPlayable(true) made when the countdown completed.
        fragment.editorViewModel.timeRangeProvider.setPlayable(false)

        if (trimResult != null) {
            // first is the path and second the duration in µs. Results under 500_000 µs (0.5 s)
            // add no clip, reset the cover and show a toast.
            if (trimResult.second < 500_000L) {
                fragment.binding.timelineSeekbar.resetTimeLineCover()
                Toast.makeText(
                    fragment.requireContext(),
                    "The selected position is invalid", 
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val historyKey = HistoryKey()
                // The clip covers the whole file from offset 0 and starts where the timeline cover
                // was anchored. Type 2 is the value RecordingStateCollector looks for when finding
                // the last recorded clip.
                val audioLayer = AudioClip(
                    key = historyKey, 
                    path = trimResult.first, 
                    startUs = 0L, 
                    endUs = trimResult.second, 
                    layerStartUs = fragment.binding.timelineSeekbar
                        .timeLineCoverStartTimeUs, 
                    durationUs = trimResult.second,
                    timelineColor = ContextCompat.getColor(
                        fragment.requireContext(), 
                        ColorRes.editorAccent
                    ), 
                    audioType = 2
                )
                fragment.editorViewModel.applyAudioAction(
                    audioLayer,
                    EditCommand.ActionType.AddAction,
                    RecordTarget.SubStack(
                        EditFeature.MUSIC.title
                    )
                )
            }
        } else {
            // A null result adds nothing and only clears the cover.
            fragment.binding.timelineSeekbar.resetTimeLineCover()
        }
    }
}
