/*
 * Mirrors each playback position onto the fragment's slider, setting the range end to the duration
 * and the value to the position.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.controller.PlaybackPosition
import kotlinx.coroutines.flow.FlowCollector

class SliderCollector(private val fragment: VideoEditorFragment) : FlowCollector<PlaybackPosition> {

    override suspend fun emit(value: PlaybackPosition) {
        collectSlider(value)
    }

    private suspend fun collectSlider(value: PlaybackPosition) {
        val slider = fragment.binding.slider
        // Only a position between 0 and a positive duration passes, so position 120 with duration
        // 100 is dropped, and so is any position with duration 0.
        if (value.position >= 0 && value.duration > 0 && value.position <= value.duration) {
            // Values the slider rejects are ignored.
            try {
                // valueTo is set first so that a value above the old range still fits the new one.
                slider.valueTo = value.duration.toFloat()
                slider.value = value.position.toFloat()
            } catch (ignore: Exception) { }
        }
    }
}
