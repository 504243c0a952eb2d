/*
 * Collects the editor's play state into an ImageStateCollector, suspending until the flow ends or
 * the scope is cancelled.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.CoroutineScope

private class ImageStateLambda(private val fragment: SimpleTemplateFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.editViewModel.playState
            .collect(ImageStateCollector(fragment))
    }
}
