/*
 * Drives the music panel's recording controls from a countdown flow. Each CountdownState passed to
 * emit goes to one branch of a when that edits the fragment's bindings and view models. Start
 * pauses playback, locks the timeline and hides controls. Progress updates the countdown ring and
 * label. Canceled puts back what Start changed, and Completed starts playback and recording. The
 * collector keeps no state of its own, so every change is made on the fragment.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import android.text.TextUtils
import android.view.View

import androidx.transition.TransitionManager

import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.StringRes

import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds the fragment only to reach its bindings, shared preferences and view models; collection
 * must run where views may be touched.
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
                // If the playhead is within 50000 of the end (e.g. position 9,960,000 of duration
                // 10,000,000), it is moved back to 0 before pausing, so the countdown does not
                // begin at the very end.
                if (fragment.editorViewModel.timeRangeProvider.currentPosition >= 
                    fragment.editorViewModel.timeRangeProvider.duration - 50000L) {
                    fragment.editorViewModel.timeRangeProvider.seekTo(0L)
                }
                
                fragment.editorViewModel.timeRangeProvider.pause()
                fragment.binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                fragment.binding.timelineSeekbar.setTouchEnable(false)
                fragment.binding.confirmButton.isEnabled = false
                fragment.binding.labelText.visibility = View.INVISIBLE
                // The info text is hidden only when the music_volume_hint preference is true or
                // absent; Canceled and trimSelectionLambda show it again under the same check.
                if (fragment.sharedPrefs.getBoolean("music_volume_hint", true)) {
                    fragment.binding.infoText.visibility = View.GONE
                }
                fragment.binding.closeButton.visibility = View.INVISIBLE
                fragment.binding.muteButton.visibility = View.INVISIBLE
                fragment.binding.counterText.setText(StringRes.countdownStart)
                // Clearing the icon leaves the button free for the countdown number that Progress
                // writes as text.
                fragment.recordingViewBinding.actionButton.icon = null
                fragment.recordingViewBinding.progressIndicator.visibility = View.VISIBLE
                fragment.recordingViewBinding.actionButton.isChecked = true
                fragment.playbackViewModel.emitEnabled(false)
            }
            is CountdownTimer.CountdownState.Progress -> {
                // The label changes only on multiples of 33 and shows the integer quotient by 30,
                // e.g. 33 shows 1, 66 shows 2, 99 shows 3; the ring below updates on every value.
                if (newState.progress % 33 == 0) {
                    fragment.recordingViewBinding.actionButton.text = (
                        newState.progress / 30
                    ).toString()
                }
                fragment.recordingViewBinding.progressIndicator.progress = newState.progress
            }
            CountdownTimer.CountdownState.Canceled -> {
                fragment.binding.timelineSeekbar.setTouchEnable(true)
                fragment.binding.timelineSeekbar.resetTimeLineCover()
                fragment.binding.confirmButton.isEnabled = true
                fragment.binding.labelText.visibility = View.VISIBLE
                if (fragment.sharedPrefs.getBoolean("music_volume_hint", true)) {
                    fragment.binding.infoText.visibility = View.VISIBLE
                }
                fragment.binding.closeButton.visibility = View.VISIBLE
                fragment.binding.muteButton.visibility = View.VISIBLE
                fragment.binding.counterText.setText(StringRes.defaultCounter)
                fragment.recordingViewBinding.actionButton.isChecked = false
                // Start set no text itself, but Progress may have left a countdown number on the
                // button, so it is cleared here.
                fragment.recordingViewBinding.actionButton.text = ""
                fragment.recordingViewBinding.actionButton.setIconResource(EditorDrawables.recordIcon)
                fragment.playbackViewModel.emitEnabled(true)
                TransitionManager.go(fragment.optionsMainScene)
            }
            CountdownTimer.CountdownState.Completed -> {
                fragment.recordingViewBinding.actionButton.text = ""
                fragment.recordingViewBinding.actionButton.setIconResource(EditorDrawables.recordStopIcon)
                fragment.recordingViewBinding.actionButton.isChecked = false
                fragment.recordingViewBinding.actionButton.isEnabled = false
                fragment.recordingViewBinding.progressIndicator.visibility = View.INVISIBLE
                
                // The start offset comes from the last clip with audioType 2, the type
                // trimSelectionLambda gives new recordings, e.g. a file named clip+12.m4a gives
                // 12.
                val audioLayers = fragment.editorViewModel.editor.audios
                var recordOffsetStartSeconds = 0
                // The number after '+' in the last recorded clip's name
                audioLayers.lastOrNull { it.audioType == 2 }
                    ?.let { audioLayer ->
                        val duration = java.io.File(audioLayer.path).name.substringBefore('.').substringAfter("+", "")
                        // A name with no '+' yields an empty string, so the offset stays 0; a
                        // non-numeric part is logged and also leaves the offset at 0.
                        if (!TextUtils.isEmpty(duration)) {
                            try {
                                recordOffsetStartSeconds = duration.toInt()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }
                    }
                
                fragment.editorViewModel.timeRangeProvider.setPlayable(true)
                fragment.editorViewModel.timeRangeProvider.start()
                // The timeline cover starts at the playhead read after playback starts;
                // trimSelectionLambda later uses this value as the new clip's layer start.
                fragment.binding.timelineSeekbar.timeLineCoverStartTimeUs = fragment.editorViewModel.timeRangeProvider.currentPosition
                fragment.musicViewModel.startRecording(recordOffsetStartSeconds)
                // The button stays disabled for 500 ms after recording starts, then is re-enabled
                // by a posted callback.
                fragment.recordingViewBinding.actionButton.postDelayed({
                    fragment.recordingViewBinding.actionButton.isEnabled = true
                }, 500L)
            }
        }
    }
}
