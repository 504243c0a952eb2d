/*
 * Turns each playback position into the fragment's header time text and seekbar progress, and
 * stores the duration and position on the fragment for other code to read.
 */
package com.fenvaro.video.editor.common.ui.bottom

import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.controller.PlaybackPosition
import kotlinx.coroutines.flow.FlowCollector

class TimerCollector(
    private val fragment: StickerTextBottomFragment
) : FlowCollector<PlaybackPosition> {

    override suspend fun emit(value: PlaybackPosition) {
        updateTimer(value)
    }

    private suspend fun updateTimer(position: PlaybackPosition) {
        // The footer is written only while the stored duration is not yet positive, normally on
        // the first emission. Milliseconds are divided by 1000 before formatting, so a durationMs
        // of 65000 becomes 65 seconds.
        if (fragment.duration <= 0) {
            fragment.binding.footerText.text = TimeUtils.formatDuration(position.durationMs / 1000, true)
        }
        fragment.duration = position.durationMs
        fragment.currentPosition = position.positionMs
        fragment.binding.headerText.text = TimeUtils.formatDuration(fragment.currentPosition / 1000, true)
        // Progress is not pushed while dragging, so the playback position does not override the
        // user's drag.
        if (!fragment.isDragging) {
            fragment.binding.timelineSeekbar.setTimeLineProgress(fragment.currentPosition)
        }
    }
}
