/*
 * Collects the editor's load events into an InitStateCollector until the flow ends or the scope is
 * cancelled.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.CoroutineScope

private class InitStateLambda(private val fragment: SimpleTemplateFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.editViewModel.events
            .collect(InitStateCollector(fragment))
    }
}
