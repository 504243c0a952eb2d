package com.fenvaro.video.editor.common.ui

import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<Pair<Long, Long>> {
    override suspend fun emit(value: Pair<Long, Long>) {
        onProgressChanged(value)
    }

    fun onProgressChanged(value: Pair<Long, Long>) {
        // Duration is stored before the check, so a non-positive duration is still recorded.
        fragment.durationMs = value.second
        if (fragment.durationMs <= 0)
            return
        val max = fragment.binding.progressBar.max
        val fitDurationMs = value.first - 200_000L
        // Both values are offset by 200_000. For example, 700_000 of 1_200_000 with max 100 gives
        // 50.
        val progress = fitDurationMs.toFloat() * max / (fragment.durationMs - 200_000L)
        fragment.binding.progressBar.progress = progress.toInt()
    }
}
