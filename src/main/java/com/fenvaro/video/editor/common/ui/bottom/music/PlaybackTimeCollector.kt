/*
 * Applies each playback position to the recording screen. It updates the time label, and when the
 * user is not dragging the seekbar it also moves the timeline and extends the recorded region.
 * Recording stops near the end of the media, or as soon as the user seeks during a recording.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.controller.PlaybackPosition
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackTimeCollector(
    private val fragment: MusicRecordFragment
) : FlowCollector<PlaybackPosition> {

    override suspend fun emit(value: PlaybackPosition) {
        handlePlaybackTime(value)
    }

    private suspend fun handlePlaybackTime(playbackPosition: PlaybackPosition) {
        val position = playbackPosition.position
        val duration = playbackPosition.duration

        // The position is divided by 1000 before formatting, so the label gets a value one unit
        // scale coarser than the player's position.
        fragment.binding.labelText.text = TimeUtils.formatDuration(position / 1000, true)

        if (!fragment.isSeeking()) {
            fragment.binding.timelineSeekbar.setTimeLineProgress(position)
            if (fragment.playerViewModel().isRecording()) {
                // While recording, the covered region's end follows the playhead, so the cover
                // grows with each emitted position.
                fragment.binding.timelineSeekbar.timeLineCoverEndTimeUs = position
            }

            // Stops within 50,000 units of the end; with a duration of 10,000,000 recording stops
            // at any position from 9,950,000 on.
            if (position >= duration - 50_000) {
                fragment.playerViewModel().stopRecording()
            }
        } else if (fragment.playerViewModel().isRecording()) {
            fragment.playerViewModel().stopRecording()
        }
    }
}
