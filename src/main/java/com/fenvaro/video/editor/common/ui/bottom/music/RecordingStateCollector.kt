package com.fenvaro.video.editor.common.ui.bottom.music

import android.text.TextUtils
import android.view.View

import androidx.transition.TransitionManager

import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.StringRes

import kotlinx.coroutines.flow.FlowCollector

/**
 * Drives the record button and editor controls through the countdown states. Start and Canceled
 * set the same views to opposite states and must be kept in step.
 */
class RecordingStateCollector(
    private val fragment: MusicBottomFragment
) : FlowCollector<CountdownTimer.CountdownState> {
    
    override suspend fun emit(value: CountdownTimer.CountdownState) {
        applyRecordingState(value)
    }
    
    private suspend fun applyRecordingState(newState: CountdownTimer.CountdownState) {
        when (newState) {
            CountdownTimer.CountdownState.Start -> {
                // If the playhead is within 50000 µs (0.05 s) of the end, it seeks to 0 so the
                // recording does not begin at the very end.
                if (fragment.editorViewModel.timeRangeProvider.getCurrentPosition() >= 
                    fragment.editorViewModel.timeRangeProvider.getDuration() - 50000L) {
                    fragment.editorViewModel.timeRangeProvider.seekTo(0L)
                }
                
                fragment.editorViewModel.timeRangeProvider.pause()
                fragment.binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                fragment.binding.timelineSeekbar.setTouchEnable(false)
                fragment.binding.confirmButton.isEnabled = false
                fragment.binding.musicVideoBackgroundMuteBtn.visibility = View.INVISIBLE
                // Hidden only when the preference would have shown it, matching the Canceled
                // branch.
                if (fragment.sharedPrefs.getBoolean("music_volume_hint", true)) {
                    fragment.binding.volumeHintTextView.visibility = View.GONE
                }
                fragment.binding.musicUndoButton.visibility = View.INVISIBLE
                fragment.binding.musicRedoButton.visibility = View.INVISIBLE
                fragment.binding.counterText.setText(StringRes.countdownStart)
                fragment.recordingViewBinding.recordButton.icon = null
                fragment.recordingViewBinding.countDownIndicator.visibility = View.VISIBLE
                fragment.recordingViewBinding.recordButton.isChecked = true
                fragment.playbackViewModel.setControlsEnabled(false)
            }
            is CountdownTimer.CountdownState.Progress -> {
                // The label changes only on multiples of 33 and shows progress / 30. For example,
                // 33 gives 1, 66 gives 2 and 99 gives 3. The indicator below still gets every
                // value.
                if (newState.progress % 33 == 0) {
                    fragment.recordingViewBinding.recordButton.text = (
                        newState.progress / 30
                    ).toString()
                }
                fragment.recordingViewBinding.countDownIndicator.progress = newState.progress
            }
            CountdownTimer.CountdownState.Canceled -> {
                fragment.binding.timelineSeekbar.setTouchEnable(true)
                fragment.binding.timelineSeekbar.resetCover()
                fragment.binding.confirmButton.isEnabled = true
                fragment.binding.musicVideoBackgroundMuteBtn.visibility = View.VISIBLE
                if (fragment.sharedPrefs.getBoolean("music_volume_hint", true)) {
                    fragment.binding.volumeHintTextView.visibility = View.VISIBLE
                }
                fragment.binding.musicUndoButton.visibility = View.VISIBLE
                fragment.binding.musicRedoButton.visibility = View.VISIBLE
                fragment.binding.counterText.setText(StringRes.defaultCounter)
                fragment.recordingViewBinding.recordButton.isChecked = false
                fragment.recordingViewBinding.recordButton.text = ""
                fragment.recordingViewBinding.recordButton.setIconResource(EditorDrawables.recordIcon)
                fragment.playbackViewModel.setControlsEnabled(true)
                TransitionManager.go(fragment.optionsMainScene)
            }
            CountdownTimer.CountdownState.Completed -> {
                fragment.recordingViewBinding.recordButton.text = ""
                fragment.recordingViewBinding.recordButton.setIconResource(EditorDrawables.recordStopIcon)
                fragment.recordingViewBinding.recordButton.isChecked = false
                fragment.recordingViewBinding.recordButton.isEnabled = false
                fragment.recordingViewBinding.countDownIndicator.visibility = View.INVISIBLE
                
                val audioLayers = fragment.editorViewModel.editor.getAudioClips()
                var recordOffsetStartSeconds = 0
                // The number after '+' in the last recorded clip's name
                audioLayers.lastOrNull { it.type == 2 }
                    ?.let { audioLayer ->
                        val duration = audioLayer.name.substringBefore('.').substringAfter("+", "")
                        if (!TextUtils.isEmpty(duration)) {
                            try {
                                recordOffsetStartSeconds = duration.toInt()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }
                    }
                
                // Starts playback first, so the cover is anchored at the playhead after start().
                // trimSelectionLambda later reads that value as the clip's start time.
                fragment.editorViewModel.timeRangeProvider.setPlayable(true)
                fragment.editorViewModel.timeRangeProvider.start()
                fragment.binding.timelineSeekbar.setTimeLineCoverStartTimeUs(fragment.editorViewModel.timeRangeProvider.getCurrentPosition())
                fragment.musicViewModel.setRecordOffset(recordOffsetStartSeconds)
                // The button stays disabled for 500 ms after completion, which ignores taps made
                // right away.
                fragment.recordingViewBinding.recordButton.postDelayed({
                    fragment.recordingViewBinding.recordButton.isEnabled = true
                }, 500L)
            }
        }
    }
}
