/*
 * Applies each non-null preview layout command to the fragment and defers it until the preview
 * container has finished its layout.
 */
package com.fenvaro.video.editor.common.ui

import jalnetro.EmptyCommand
import kotlinx.coroutines.flow.FlowCollector
import app.layer.Canvas2

class PreviewLayoutCollector(private val fragment: VideoEditorFragment) : FlowCollector<EmptyCommand?> {

    override suspend fun emit(value: EmptyCommand?) {
        collectPreview(value)
    }

    private suspend fun collectPreview(value: EmptyCommand?) {
        // Null commands are skipped and do not change the preview.
        if (value == null) return

        val previewContainer = fragment.binding.previewContainer
        // Apply right away if the container is already laid out, otherwise after its next layout.
        if (previewContainer.isLaidOut && !previewContainer.isLayoutRequested) {
            fragment.applyPreviewLayout(value.data as Canvas2)
        } else {
            // Each deferred command adds its own listener, and that listener removes itself after
            // it runs once.
            previewContainer.addOnLayoutChangeListener(PreviewLayoutChangeListener(fragment, value))
        }
    }
}
