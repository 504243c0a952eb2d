/*
 * Pushes each playback position into the fragment's fields, time label and seekbar, and ends
 * recording when playback nears the end.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.controller.PlaybackPosition
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(
    private val fragment: MusicBottomFragment
) : FlowCollector<PlaybackPosition> {
    override suspend fun emit(value: PlaybackPosition) {
        handleProgress(value)
    }

    // Handles progress updates
    private suspend fun handleProgress(position: PlaybackPosition) {
        fragment.currentPosition = position.position
        fragment.duration = position.duration
        // Position is in microseconds, matching timeLineCoverEndTimeUs, so dividing by 1000 passes
        // milliseconds to the formatter.
        fragment.binding.timeText.text = TimeUtils.formatDuration(fragment.currentPosition / 1000, true)
        // Update the seek bar and other UI elements based on the current position
        if (!fragment.isDragging) {
            fragment.binding.timelineSeekbar.setTimeLineProgress(fragment.currentPosition)
            if(fragment.musicViewModel.isRecording()){
                fragment.binding.timelineSeekbar.timeLineCoverEndTimeUs = fragment.currentPosition
               // Recording stops within 50,000 µs of the end, so with a duration of 10,000,000 it
               // stops once the position reaches 9,950,000.
               if(fragment.currentPosition>=fragment.duration-50000){
                   fragment.musicViewModel.stopRecording()
               }
            }
        }
    }
}
