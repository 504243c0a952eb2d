/*
 * Mirrors each emitted FrameUpdateState into the fragment's progress bar and elapsed-time label.
 */
package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel.FrameUpdateState
import kotlinx.coroutines.flow.FlowCollector
import util.TimeFormatter

class ProgressCollector(
    private val fragment: SimpleTemplateFragment
) : FlowCollector<FrameUpdateState> {

    override suspend fun emit(value: FrameUpdateState) {
        updateProgress(value)
    }

    private fun updateProgress(state: FrameUpdateState) {
        with(SimpleTemplateFragment.getBindingStatic(fragment)) {
            // Treats progress as a fraction of the bar: 0.25 with max 1000 gives 250, and toInt
            // truncates any remainder.
            progressBar.progress = (state.progress * progressBar.max).toInt()
            // currentTime is in milliseconds; the formatter takes seconds
            timeText.text = TimeFormatter.formatDuration(state.currentTime / 1000)
        }
    }
}
