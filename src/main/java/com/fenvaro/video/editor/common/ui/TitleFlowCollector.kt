/*
 * Passes each received string straight to the fragment's updateTitle, with no filtering or change.
 */
package com.fenvaro.video.editor.common.ui

import kotlinx.coroutines.flow.FlowCollector

class TitleFlowCollector(private val fragment: VideoEditorFragment) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        collectTitle(value)
    }

    private suspend fun collectTitle(value: String) {
        fragment.updateTitle(value)
    }
}
