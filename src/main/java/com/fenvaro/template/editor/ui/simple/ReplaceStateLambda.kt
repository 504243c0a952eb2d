/*
 * Collects the editor's image state into a ReplaceStateCollector, suspending until the flow ends
 * or the scope is cancelled.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.CoroutineScope

private class ReplaceStateLambda(private val fragment: SimpleTemplateFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.editViewModel.imageState
            .collect(ReplaceStateCollector(fragment))
    }
}
