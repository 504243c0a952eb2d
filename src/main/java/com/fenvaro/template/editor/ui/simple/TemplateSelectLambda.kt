/*
 * Collects the list view model's deep link results into a TemplateSelectCollector, suspending
 * until the flow ends or the scope is cancelled.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.CoroutineScope

private class TemplateSelectLambda(private val fragment: SimpleTemplateFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.listViewModel.deepLinkResults
            .collect(TemplateSelectCollector(fragment))
    }
}
