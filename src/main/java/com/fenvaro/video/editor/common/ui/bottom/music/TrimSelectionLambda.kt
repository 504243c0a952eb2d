package com.fenvaro.video.editor.common.ui.bottom.music

import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import app.action.MusicAction
import app.canvas.EditFeature
import app.layer.AudioClip
import app.video.key.HistoryKey
import app.video.key.RecordTarget

import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.StringRes

internal suspend fun trimSelectionLambda(fragment: MusicBottomFragment) {
    // Every emission restores the non-recording UI, whether or not a clip is added.
    fragment.musicViewModel.trimFlow.collect { trimResult ->
        fragment.binding.timelineSeekbar.setTouchEnable(true)
        fragment.binding.confirmButton.isEnabled = true
        fragment.binding.musicVideoBackgroundMuteBtn.visibility = View.VISIBLE
        // The hint reappears only while the music_volume_hint preference is true, which is the
        // default.
        if (fragment.sharedPrefs.getBoolean("music_volume_hint", true)) {
            fragment.binding.volumeHintTextView.visibility = View.VISIBLE
        }
        fragment.binding.musicUndoButton.visibility = View.VISIBLE
        fragment.binding.musicRedoButton.visibility = View.VISIBLE
        fragment.binding.counterText.setText(StringRes.defaultCounter)
        fragment.recordingViewBinding.recordButton.text = ""
        fragment.recordingViewBinding.recordButton.setIconResource(EditorDrawables.recordIcon)

        TransitionManager.go(fragment.optionsMainScene)
        fragment.playbackViewModel.setControlsEnabled(true)
        
        // Reverses the setPlayable(true) made when the countdown completed.
        fragment.editorViewModel.timeRangeProvider.setPlayable(false)

        if (trimResult != null) {
            // first is the path and second the duration in µs. Results under 500_000 µs (0.5 s)
            // add no clip, reset the cover and show a toast.
            if (trimResult.second < 500_000L) {
                fragment.binding.timelineSeekbar.resetCover()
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
                    trimStartTimeUs = 0L, 
                    trimDurationUs = trimResult.second, 
                    startTimeUs = fragment.binding.timelineSeekbar
                        .getTimeLineCoverStartTimeUs(), 
                    endTimeUs = trimResult.second,
                    tintColor = ContextCompat.getColor(
                        fragment.requireContext(), 
                        ColorRes.editorAccent
                    ), 
                    type = 2
                )
                fragment.editorViewModel.applyAudioAction(
                    audioLayer,
                    MusicAction.ActionType.AddAction,
                    RecordTarget.SubStack(
                        EditFeature.MUSIC.title
                    )
                )
            }
        } else {
            // A null result adds nothing and only clears the cover.
            fragment.binding.timelineSeekbar.resetCover()
        }
    }
}
