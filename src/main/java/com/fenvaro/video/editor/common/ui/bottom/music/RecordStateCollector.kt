/*
 * Drives the record screen from countdown states. Start pauses the player and locks the controls.
 * Progress updates the indicator and the number on the button. Canceled restores the idle
 * controls. Completed starts playback and recording with a filter id read from the last clip of
 * audio type 2. Start must come before Completed, because the Start branch disables the record
 * button and the Completed branch re-enables it after a delay.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import android.view.View
import com.fenvaro.video.editor.common.ui.EditorDrawables
import kotlinx.coroutines.flow.FlowCollector

internal class RecordStateCollector(
    private val fragment: MusicRecordFragment
) : FlowCollector<CountdownTimer.CountdownState> {

    override suspend fun emit(value: CountdownTimer.CountdownState) {
        handleRecordState(value)
    }

    private suspend fun handleRecordState(state: CountdownTimer.CountdownState) {
        when (state) {
            CountdownTimer.CountdownState.Start -> {
                val editorController = fragment.editorController()
                // Rewinds to 0 when the playhead is within 50,000 units of the end. The playback
                // collector uses the same margin, so without the rewind it would stop the new
                // recording at once.
                if (editorController.player.currentPosition >= editorController.player.duration - 50 * 1000) {
                    editorController.player.seekTo(0)
                }
                // Playback stays paused during the countdown and only starts in the Completed
                // branch.
                editorController.player.pause()

                if (fragment.showVoiceHint()) {
                    fragment.binding.voiceEffectHintTextView.visibility = View.GONE
                }

                // The branch clears the active overlay, removes the button icon and disables
                // touch, buttons and track editing until the countdown finishes or is canceled.
                fragment.binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                fragment.binding.recordButton.icon = null
                fragment.binding.countDownIndicator.visibility = View.VISIBLE
                fragment.binding.timelineSeekbar.setTouchEnable(false)
                fragment.binding.recordButton.isEnabled = false
                fragment.binding.voiceEffectImageView.visibility = View.INVISIBLE
                fragment.binding.revokeImageView.visibility = View.INVISIBLE
                fragment.binding.container.isEnabled = false
                fragment.binding.firstButton.isEnabled = false
                fragment.trackViewModel().emitEnabled(false)
            }

            is CountdownTimer.CountdownState.Progress -> {
                // The button text changes only on multiples of 33, showing progress / 30: 99 shows
                // "3", 66 shows "2", 33 shows "1" and 0 shows "0".
                if (state.progress % 33 == 0) {
                    fragment.binding.recordButton.text = (state.progress / 30).toString()
                }
                fragment.binding.countDownIndicator.progress = state.progress
            }

            CountdownTimer.CountdownState.Canceled -> {
                if (fragment.showVoiceHint()) {
                    // The hint is shown again only when at least one recorded overlay exists.
                    if (fragment.binding.timelineSeekbar.timeLineOverlays.isNotEmpty()) {
                        fragment.binding.voiceEffectHintTextView.visibility = View.VISIBLE
                    }
                }

                fragment.binding.timelineSeekbar.setTouchEnable(true)
                fragment.binding.voiceEffectImageView.visibility = View.VISIBLE
                fragment.binding.revokeImageView.visibility = View.VISIBLE
                // Edit buttons are enabled only when there is at least one overlay to act on.
                fragment.setButtonsEnabled(fragment.binding.timelineSeekbar.timeLineOverlays.isNotEmpty())
                fragment.binding.container.isEnabled = true
                fragment.binding.firstButton.isEnabled = true
                fragment.binding.recordButton.isEnabled = true
                fragment.binding.recordButton.text = ""
                fragment.binding.recordButton.setIconResource(EditorDrawables.recordIdleIcon)
                fragment.binding.countDownIndicator.visibility = View.INVISIBLE
                fragment.binding.timelineSeekbar.refresh()
                fragment.trackViewModel().emitEnabled(true)
            }

            CountdownTimer.CountdownState.Completed -> {
                fragment.binding.recordButton.text = ""
                fragment.binding.recordButton.setIconResource(EditorDrawables.recordingIcon)
                fragment.binding.countDownIndicator.visibility = View.INVISIBLE

                val editorController = fragment.editorController()
                // This takes the most recently added audio of type 2, or null if there is none,
                // which leaves filterId at 0.
                val imageClip = editorController.editor.audios
                    .lastOrNull { it.audioType == 2 }
                var filterId = 0

                if (imageClip != null) {
                    val itemPath = imageClip.path
                    // Number after the last '+' in the clip name, without its extension
                    val effectName = itemPath.substringBeforeLast('.')
                        .substringAfterLast("+", "")
                    // For example, "/a/clip+7.wav" becomes "/a/clip+7", then "7", so filterId is
                    // 7. A name with no '+' gives an empty string. Non-numeric text is logged and
                    // leaves filterId at 0.
                    if (effectName.isNotEmpty()) {
                        try {
                            filterId = effectName.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }

                // The player is made playable before start so the recording runs against moving
                // playback.
                editorController.player.setPlayable(true)
                editorController.player.start()

                // The cover start is read after start(), so it marks the position where recording
                // actually begins.
                fragment.binding.timelineSeekbar
                    .timeLineCoverStartTimeUs = editorController.player.currentPosition
                fragment.playerViewModel().startRecording(filterId)

                // The record button stays disabled for 500 ms after recording starts and is then
                // re-enabled.
                fragment.binding.recordButton.postDelayed({
                    fragment.binding.recordButton.isEnabled = true
                }, 500)
            }
        }
    }
}
