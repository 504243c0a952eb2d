/*
 * Collects the controller's progress flow into a ProgressCollector and suspends while the flow
 * emits.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.controller.EditorController

class ProgressCoroutine(
    private val editorController: EditorController,
    private val fragment: VideoEditorFragment
) {

    suspend fun collect() {
        editorController.progress.collect(ProgressCollector(fragment))
    }
}
