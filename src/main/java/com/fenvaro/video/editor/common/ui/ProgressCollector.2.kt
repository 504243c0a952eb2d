package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.controller.PlaybackPosition
import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(private val fragment: VideoEditorFragment) : FlowCollector<PlaybackPosition> {

    override suspend fun emit(value: PlaybackPosition) {
        collectProgress(value)
    }

    private suspend fun collectProgress(value: PlaybackPosition) {
        // The position is passed unchecked. The bar's max is not updated from duration here.
        fragment.binding.progressBar.progress = value.position
    }
}
