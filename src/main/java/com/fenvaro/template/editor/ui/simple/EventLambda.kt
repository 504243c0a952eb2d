/*
 * Collects the export events into an EventCollector bound to the fragment, suspending until the
 * flow ends or the scope is cancelled.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.CoroutineScope

private class EventLambda(private val fragment: SimpleTemplateFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.templateViewModel.exportEvents.collect(EventCollector(fragment))
    }
}
