package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.controller.PlaybackPosition
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drives the editor's progress bar from (position, duration) pairs in microseconds, and the
 * preview's elements from playback positions. Being a collector of Any, it collects both.
 */
class ProgressCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        @Suppress("UNCHECKED_CAST")
        when (value) {
            is Pair<*, *> -> onProgressChanged(value as Pair<Long, Long>)
            is PlaybackPosition -> collectProgress(value)
        }
    }

    fun onProgressChanged(value: Pair<Long, Long>) {
        // Duration is stored before the check, so a non-positive duration is still recorded.
        fragment.durationMs = value.second
        if (fragment.durationMs <= 200_000L)
            return
        val max = fragment.binding.progressBar.max
        val fitDurationMs = value.first - 200_000L
        // Both values are offset by 200_000. For example, 700_000 of 1_200_000 with max 100 gives
        // 50.
        val progress = fitDurationMs.toFloat() * max / (fragment.durationMs - 200_000L)
        fragment.binding.progressBar.progress = progress.toInt()
    }

    private suspend fun collectProgress(value: PlaybackPosition) {
        // The preview's elements take the playhead time (µs) unchecked: each is touchable within its range.
        fragment.binding.elementEditorView.setProgress(value.position)
    }
}
